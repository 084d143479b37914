package cn.smssdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.mob.tools.log.NLog;

/** The SMS SDK's event store on SQLite, and its logger with its collector. */
@RunWith(RobolectricTestRunner.class)
public class SmsSdkUtilsTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void eventsAreStoredUpdatedAndDeleted() {
		DbManager db = DbManager.getInstance(context);
		ContentValues event = new ContentValues();
		event.put("type", "verify");
		event.put("time_stamp", 1000L);
		event.put("data", new byte[] { 1, 2, 3 });
		assertTrue(db.insert("event_db", event) > 0);
		event.put("type", "voice");
		event.put("time_stamp", 2000L);
		db.insert("event_db", event);

		ContentValues flag = new ContentValues();
		flag.put("flag", 1);
		assertEquals(1, db.update("event_db", flag, "type=?", new String[] { "voice" }));
		Cursor c = db.query("event_db", new String[] { "type", "flag" }, "flag=?", new String[] { "1" }, "time_stamp");
		assertTrue(c.moveToFirst());
		assertEquals("voice", c.getString(0));
		assertEquals(1, c.getCount());
		c.close();
		assertEquals(2, db.delete("event_db", null, null));
	}

	@Test
	public void preparedLogIsTheSdksLogger() {
		NLog log = SMSLog.prepare(context, 130, "appkey");
		assertSame(log, SMSLog.getInstance());
		log.d("sent %s", "code");
	}
}
