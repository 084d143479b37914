package calbelia.mafamily.act.ads;

import calbelia.mafamily.utils.SPUtils;

public class ADConstants {

	/**
	 * Whether ads are shown: the stored SP "IsShowAD" switch (off unless set). It is apart from
	 * RealAD.isGDT, which only picks the SDK: WelcomeActivity shows the splash ad when the switch is
	 * on, and with the switch on but isGDT off it routes on after 3 s by itself.
	 */
	public static boolean getIsShowAD() {
		return SPUtils.getIsShowAD();
	}
}
