package com.baidu.location.data;

/** Stand-in for the Baidu location SDK's CellInfo: the serving cell (MCC, MNC, area code, cell id). */
public class CellInfo {
	public final int mcc;
	public final int mnc;
	public final int lac;
	public final int cid;

	public CellInfo(int mcc, int mnc, int lac, int cid) {
		this.mcc = mcc;
		this.mnc = mnc;
		this.lac = lac;
		this.cid = cid;
	}

	/** A real cell: known country, area and cell id. */
	public boolean isValid() {
		return mcc > 0 && lac >= 0 && cid > 0;
	}

	public boolean isSame(CellInfo other) {
		return mcc == other.mcc && mnc == other.mnc && lac == other.lac && cid == other.cid;
	}

	/** "&cl=mcc|mnc|lac|cid". */
	public String toRequestString() {
		return "&cl=" + mcc + "|" + mnc + "|" + lac + "|" + cid;
	}
}
