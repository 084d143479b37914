package com.baidu.openclient.aidl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.os.Bundle;
import android.os.IBinder;

/** Calls through the AIDL proxies reach Binder stubs in-process, arguments and results intact. */
@RunWith(RobolectricTestRunner.class)
public class OpenClientAidlTest {

	@Test
	public void clientCallsCrossTheBinder() throws Exception {
		IComOpenClient.ComOpenClientStub stub = new IComOpenClient.ComOpenClientStub() {
			@Override
			public String queryInfo(String key) {
				return "info:" + key;
			}

			@Override
			public boolean dispatchCommand(String target, String command, Bundle args) {
				return args != null && command.equals(args.getString("cmd"));
			}

			@Override
			public IBinder asBinder() {
				return this;
			}
		};
		IComOpenClient client = IComOpenClient.ComOpenClientStub.asInterface(stub);
		assertEquals("info:route", client.queryInfo("route"));
		Bundle args = new Bundle();
		args.putString("cmd", "nav");
		assertTrue(client.dispatchCommand("map", "nav", args));
		assertFalse(client.dispatchCommand("map", "nav", null));
	}

	@Test
	public void serviceHandsTheCallbackOverAndItIsCalledBack() throws Exception {
		final List<IBinder> results = new ArrayList<IBinder>();
		final IOpenClientCallback.OpenClientCallbackStub callback = new IOpenClientCallback.OpenClientCallbackStub() {
			@Override
			public void onResult(IBinder binder) {
				results.add(binder);
			}
		};
		IMapOpenService.MapOpenServiceStub service = new IMapOpenService.MapOpenServiceStub() {
			@Override
			public void setCallback(IOpenClientCallback cb) throws android.os.RemoteException {
				cb.onResult(callback);
			}

			@Override
			public IBinder asBinder() {
				return this;
			}
		};
		IMapOpenService.MapOpenServiceStub.asInterface(service).setCallback(callback);
		assertEquals(1, results.size());
		assertSame(callback, results.get(0));
	}
}
