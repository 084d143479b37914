package calbelia.mafamily;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import calbelia.mafamily.act.main.FrameworkActivity;
import calbelia.mafamily.act.main.LoginRegActivity;
import calbelia.mafamily.act.main.ViewPagerActivity;

import com.calbelia.mafamily.R;

/**
 * Does the host's part for the app under Robolectric: starts the launcher that the manifest names,
 * runs the main looper and its timers, and brings each Activity the app starts to the front.
 */
public class AppDriver {

	public final Application app = RuntimeEnvironment.getApplication();
	public Activity current;
	private final List<Activity> started = new ArrayList<Activity>();

	/** The manifest's launcher Activity, created, started and resumed. */
	public Activity launch() {
		return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
	}

	/** Signs in from the app's start: intro, LoginRegActivity's SMS code (read by the app), home. */
	public FrameworkActivity signIn(String phone) {
		launch();
		ViewPagerActivity intro = runUntil(ViewPagerActivity.class, 5000);
		if (intro != null) {
			intro.findViewById(R.id.tv_vp_login).performClick();
		}
		LoginRegActivity login = runUntil(LoginRegActivity.class, 5000);
		((EditText) login.findViewById(R.id.et_codelogin_tel)).setText(phone);
		login.findViewById(R.id.tv_getCode).performClick();
		return runUntil(FrameworkActivity.class, 20000);
	}

	public Activity start(Intent intent) {
		try {
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
			current = controller.get();
			started.add(current);
			return current;
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Runs the app for ms of its clock (real threads get real time too), following started Activities. */
	public Activity run(long ms) {
		for (long t = 0; t < ms; t += 100) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			follow();
		}
		return current;
	}

	/** Runs until an Activity of the given class is in front, for at most ms. */
	public <T extends Activity> T runUntil(Class<T> type, long ms) {
		for (long t = 0; t < ms && !type.isInstance(current); t += 100) {
			run(100);
		}
		return type.isInstance(current) ? type.cast(current) : null;
	}

	private void follow() {
		Intent next;
		while ((next = shadowOf(app).getNextStartedActivity()) != null) {
			if (next.getComponent() != null && isActivity(next.getComponent().getClassName())) {
				start(next);
			}
		}
	}

	private static boolean isActivity(String name) {
		try {
			return Activity.class.isAssignableFrom(Class.forName(name));
		} catch (ClassNotFoundException e) {
			return false;
		}
	}

	public List<Activity> started() {
		return started;
	}

	/** The texts of the shown TextViews (buttons included), in layout order. */
	public static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		collect(view, out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}

	/** A real rendering of the Activity's window as a PNG. */
	public static void save(Activity activity, File png) throws IOException {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
