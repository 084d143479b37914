package calbelia.mafamily.act.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.widget.CheckBox;
import calbelia.mafamily.AppDriver;

import com.calbelia.mafamily.R;

/** The app's start: FS and the launcher from the manifest, the splash routing to the intro, the agreement. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {

	@Test
	public void launcherRoutesToTheIntroWithoutAStoredLogin() {
		AppDriver driver = new AppDriver();
		assertTrue(driver.app instanceof FS);
		assertTrue(driver.launch() instanceof WelcomeActivity);
		assertNotNull(driver.runUntil(ViewPagerActivity.class, 5000));
	}

	@Test
	public void agreeingOpensTheLoginScreenAndRefusingStays() {
		AppDriver driver = new AppDriver();
		driver.launch();
		ViewPagerActivity intro = driver.runUntil(ViewPagerActivity.class, 5000);
		CheckBox agree = (CheckBox) intro.findViewById(R.id.disclaimerCB);
		agree.setChecked(false);
		intro.findViewById(R.id.tv_vp_login).performClick();
		driver.run(200);
		assertEquals(intro, driver.current);
		assertEquals(intro.getString(R.string.view_disclaimer), ShadowToast.getTextOfLatestToast());

		agree.setChecked(true);
		intro.findViewById(R.id.tv_vp_login).performClick();
		assertNotNull(driver.runUntil(LoginRegActivity.class, 2000));
	}
}
