package calbelia.mafamily.act.ads;

import calbelia.mafamily.utils.SPUtils;

public class ADConstants {

	/**
	 * Stores in SP "IsShowAD" whether ads are shown, which is whether the GDT SDK path is on
	 * (RealAD.isGDT), and returns it. WelcomeActivity reads the stored flag to choose the splash
	 * ad.
	 */
	public static boolean getIsShowAD() {
		boolean show = RealAD.isGDT;
		SPUtils.setIsShowAD(show);
		return show;
	}
}
