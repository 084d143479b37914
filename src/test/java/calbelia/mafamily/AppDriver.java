package calbelia.mafamily;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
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

	/*
	 * Each test is a new process of the app. FS keeps its first instance in a static, and the singletons holding
	 * the first context (preferences, database, UDPSocket's socket and handlers) would outlive a test in this JVM:
	 * they start anew and the test's own application takes FS's place (its onCreate again, as a new process runs it).
	 */
	{
		if (calbelia.mafamily.act.main.FS.getInstance() != app) {
			try {
				for (Class<?> c : new Class<?>[] { calbelia.mafamily.model.UDPSocket.class,
						calbelia.mafamily.db.provider.DBMain.class, com.melvador.android.utils.PreferenceUtils.class,
						calbelia.mafamily.utils.AppDetailsManager.class, calbelia.mafamily.utils.EventCollectingUtils.class,
						calbelia.mafamily.model.TCPSocket.class, calbelia.mafamily.act.chat.ChatMainFragment.class,
						calbelia.mafamily.act.member.MainMemberFragment.class,
						calbelia.mafamily.facesystem.FaceVessel.class, calbelia.mafamily.facesystem.FaceAccessor.class }) {
					for (String name : new String[] { "instance", "_instance", "faceVessel", "accessor" }) {
						try {
							java.lang.reflect.Field f = c.getDeclaredField(name);
							f.setAccessible(true);
							f.set(null, null);
						} catch (NoSuchFieldException e) {
							// the other name
						}
					}
				}
				// HttpUtils' queue: a request still in flight at a test's end would hold up the next test's, and its
				// 10 s timer would fail the next test's head request.
				java.lang.reflect.Method cancel = com.melvador.android.net.HttpUtils.class.getDeclaredMethod("cancelTimeout");
				cancel.setAccessible(true);
				cancel.invoke(null);
				java.lang.reflect.Field queue = com.melvador.android.net.HttpUtils.class.getDeclaredField("arrRequestList");
				queue.setAccessible(true);
				((List<?>) queue.get(null)).clear();
				// the reply of a request still running would be taken for the next test's first request: it ends
				// now and reaches the empty queue
				java.lang.reflect.Field running = com.melvador.android.net.DataService.class.getDeclaredField("executorService");
				running.setAccessible(true);
				java.util.concurrent.ExecutorService last = (java.util.concurrent.ExecutorService) running.get(null);
				com.melvador.android.net.DataService.reset();
				if (last != null) {
					last.awaitTermination(5, java.util.concurrent.TimeUnit.SECONDS);
				}
				shadowOf(Looper.getMainLooper()).idle();
			} catch (ReflectiveOperationException | InterruptedException e) {
				throw new IllegalStateException(e);
			}
			calbelia.mafamily.act.main.FS.mInstance = null;
			app.onCreate();
		}
	}

	/** The manifest's launcher Activity, created, started and resumed. */
	public Activity launch() {
		return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
	}

	/** Signs in from the app's start: intro, LoginRegActivity's SMS code (read by the app), home. */
	public FrameworkActivity signIn(String phone) {
		int from = started.size();
		launch();
		ViewPagerActivity intro = runUntil(ViewPagerActivity.class, 5000);
		if (intro != null) {
			intro.findViewById(R.id.tv_vp_login).performClick();
		}
		LoginRegActivity login = runUntil(LoginRegActivity.class, 5000);
		((EditText) login.findViewById(R.id.et_codelogin_tel)).setText(phone);
		login.findViewById(R.id.tv_getCode).performClick();
		// home, even when the app opens another screen over it at once (LockSettingActivity for a family)
		for (long t = 0; t < 20000 && last(FrameworkActivity.class, from) == null; t += 100) {
			run(100);
		}
		return last(FrameworkActivity.class, from);
	}

	/** The last Activity of the given class started since the from-th start (in front or not), or null. */
	public <T extends Activity> T last(Class<T> type, int from) {
		for (int i = started.size() - 1; i >= from; i--) {
			if (type.isInstance(started.get(i))) {
				return type.cast(started.get(i));
			}
		}
		return null;
	}

	public Activity start(Intent intent) {
		try {
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
			current = controller.get();
			controllers.put(current, controller);
			started.add(current);
			return current;
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	private final Map<Activity, ActivityController<? extends Activity>> controllers = new HashMap<Activity, ActivityController<? extends Activity>>();

	/** Brings a started Activity back to the front, as when the screens over it close: paused, then resumed. */
	public <T extends Activity> T resume(T activity) {
		controllers.get(activity).pause().resume().postResume();
		current = activity;
		return activity;
	}

	/** Runs the app for ms of its clock (real threads get real time too), following started Activities. */
	public Activity run(long ms) {
		for (long t = 0; t < ms; t += 100) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (alarms) {
				fireDueAlarms();
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			follow();
		}
		return current;
	}

	/** When true, run() also sets off the AlarmManager alarms whose time has come (the app's heartbeat etc.). */
	public boolean alarms;

	private void fireDueAlarms() {
		org.robolectric.shadows.ShadowAlarmManager am = shadowOf((android.app.AlarmManager) app.getSystemService(Application.ALARM_SERVICE));
		for (org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm alarm : am.getScheduledAlarms()) {
			boolean rtc = alarm.getType() == android.app.AlarmManager.RTC || alarm.getType() == android.app.AlarmManager.RTC_WAKEUP;
			long now = rtc ? System.currentTimeMillis() : android.os.SystemClock.elapsedRealtime();
			if (alarm.getTriggerAtMs() <= now) {
				am.fireAlarm(alarm);
			}
		}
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
		while ((next = shadowOf(app).getNextStartedService()) != null) {
			startService(next);
		}
		if (destroyFinished) {
			for (Activity a : started) {
				if (a.isFinishing() && !a.isDestroyed()) {
					controllers.get(a).pause().stop().destroy();
				}
			}
		}
	}

	/** When true, a finished Activity is also stopped and destroyed (its onDestroy runs), as the system does. */
	public boolean destroyFinished;

	/** The app's own services (MainService): created on their first start, then given each start command. */
	public final Map<String, Service> services = new HashMap<String, Service>();

	private void startService(Intent intent) {
		if (intent.getComponent() == null) {
			return;
		}
		String name = intent.getComponent().getClassName();
		try {
			Service service = services.get(name);
			if (service == null) {
				service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create().get();
				services.put(name, service);
			}
			service.onStartCommand(intent, 0, 1);
		} catch (ClassNotFoundException e) {
			// not one of the app's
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
