package calbelia.mafamily;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import backend.Backend;

/**
 * The app's start (README): the backend stand-in on a free loopback port, then the app from its
 * launcher; each screen that comes to the front is printed (its Activity and texts) and saved as
 * target/screens/NN-Activity.png. Runs for -Dstart.seconds (default 20) of the app's clock.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		Backend backend = Backend.start();
		try {
			AppDriver driver = new AppDriver();
			Activity shown = null;
			int n = 0;
			driver.launch();
			for (long t = 0; t <= Long.getLong("start.seconds", 20) * 1000; t += 500) {
				if (driver.current != shown) {
					shown = driver.current;
					driver.run(300);
					String name = shown.getClass().getSimpleName();
					System.out.println("SCREEN " + shown.getClass().getName() + " " + AppDriver.texts(shown.getWindow().getDecorView()));
					AppDriver.save(shown, new File("target/screens", String.format("%02d-%s.png", ++n, name)));
				}
				driver.run(500);
			}
		} finally {
			backend.stop();
		}
	}
}
