package com.baidu.location.data;

import android.content.Context;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.TelephonyManager;

import com.baidu.location.LocationServiceHost;

import java.util.List;

/**
 * Stand-in for the Baidu location SDK's ConfigProvider: the cell data source, which reads the
 * serving cell from the TelephonyManager of the location service.
 */
public class ConfigProvider {
	private static final CellDataSource CELL_SOURCE = new CellDataSource() {
		@Override
		public CellInfo getCellInfo() {
			Context context = LocationServiceHost.getServiceContext();
			if (context == null) {
				return null;
			}
			try {
				TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				String operator = tm.getNetworkOperator();
				List<android.telephony.CellInfo> cells = tm.getAllCellInfo();
				if (operator == null || operator.length() < 5 || cells == null) {
					return null;
				}
				int mcc = Integer.parseInt(operator.substring(0, 3));
				int mnc = Integer.parseInt(operator.substring(3));
				for (android.telephony.CellInfo cell : cells) {
					if (!cell.isRegistered()) {
						continue;
					}
					if (cell instanceof CellInfoLte) {
						CellIdentityLte id = ((CellInfoLte) cell).getCellIdentity();
						return new CellInfo(mcc, mnc, id.getTac(), id.getCi());
					}
					if (cell instanceof CellInfoWcdma) {
						CellIdentityWcdma id = ((CellInfoWcdma) cell).getCellIdentity();
						return new CellInfo(mcc, mnc, id.getLac(), id.getCid());
					}
					if (cell instanceof CellInfoGsm) {
						CellIdentityGsm id = ((CellInfoGsm) cell).getCellIdentity();
						return new CellInfo(mcc, mnc, id.getLac(), id.getCid());
					}
				}
			} catch (Exception e) {
				// No permission or no telephony: no cell.
			}
			return null;
		}
	};

	public static CellDataSource getCellDataSource() {
		return CELL_SOURCE;
	}
}
