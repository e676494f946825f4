/*
 * Starts the app under Robolectric the way a launcher does and steps through the activities it
 * opens, on top of a server that exists once per class loader. The main looper is advanced by
 * idling it in real time while the app's worker threads post to it. Activities a screen starts are
 * taken from its recorded intents and built here. launch waits for work left by an earlier start,
 * and close resets the connect flag, so tests can run one after another in the same process.
 */
package cn.DalviTo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ThreadPoolExecutor;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.DalviTo.com.MainActivity;
import cn.DalviTo.com.Main_HomePage;
import standin.DockStandIn;
import standin.ServerStandIn;

/** Runs the app as it starts: the launcher from the manifest, then the activities it opens. */
public class AppHarness {
	static final String ADDRESS = System.getProperty("standin.address", "127.0.0.1");
	/**
	 * The cloud server stand-in every start of this sandbox talks to. The app relays to UDP 8888; a
	 * second sandbox in the same JVM (another Robolectric configuration) finds it taken and has none.
	 */
	public static final ServerStandIn SERVER = server();

	/**
	 * An already set discovery property is kept; otherwise the server address becomes the default.
	 */
	static ServerStandIn server() {
		System.setProperty("smarthome.discovery", System.getProperty("smarthome.discovery", ADDRESS));
		ServerStandIn server;
		try {
			try {
				// If UDP 8888 is taken, the IOException leads to a second try with 0 instead.
				server = new ServerStandIn(0, 8888, new File("target/server-files"));
			} catch (IOException taken) {
				server = new ServerStandIn(0, 0, new File("target/server-files"));
			}
		} catch (IOException e) {
			// Called from a static initializer, so a failure to start stops the class from
			// loading.
			throw new ExceptionInInitializerError(e);
		}
		server.start();
		// Set after start, so the app reads an address and port the server is actually serving.
		System.setProperty("smarthome.server", ADDRESS + ":" + server.getPort());
		return server;
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Idles the main looper for ms while the app's threads post to it. */
	public static void idle(long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		// Runs at least once even for 0 ms. Each pass runs the messages due now and sleeps 20 ms,
		// so worker threads can post more.
		do {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		} while (System.currentTimeMillis() < end);
	}

	/** Waits until activity starts another one and creates it. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity activity, long ms) throws Exception {
		long end = System.currentTimeMillis() + ms;
		Intent intent;
		// getNextStartedActivity consumes the intent it returns, so each started activity is built
		// once; polling stops with an AssertionError after ms.
		while ((intent = shadowOf(activity).getNextStartedActivity()) == null) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError(activity.getClass().getSimpleName() + " started nothing");
			idle(20);
		}
		Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
		// The activity is built here from the recorded intent and taken through setup, so the test
		// holds the instance it drives.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Clicks the view id of activity and creates the activity the click starts. */
	public static <T extends Activity> T click(Activity a, int id) throws Exception {
		a.findViewById(id).performClick();
		return next(a, 3000);
	}

	/** The app's settings file. */
	public static SharedPreferences prefs() {
		// The same file the app keeps its settings in, opened in private mode.
		return app().getSharedPreferences("smarthome_file", 0);
	}

	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Starts the manifest's launcher activity, once an earlier start's background work has ended. */
	@SuppressWarnings("unchecked")
	public static Activity launch() throws Exception {
		// Waits up to 4 s for the home page executor to have no running tasks, so work from the
		// previous test's start does not act on this one.
		ThreadPoolExecutor work = (ThreadPoolExecutor) Main_HomePage.executor;
		for (long end = System.currentTimeMillis() + 4000; work.getActiveCount() > 0 && System.currentTimeMillis() < end;)
			Thread.sleep(20);
		idle(20);
		Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		Class<Activity> cls = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Launches the app against dock (or none) and returns the home screen once it is loaded. */
	public static MainActivity home(DockStandIn dock, String storedPwd) throws Exception {
		if (dock != null && storedPwd != null)
			app().getSharedPreferences("smarthome_file", 0).edit().putString(dock.mac + "pwd", storedPwd).commit();
		// The launcher screen starts the home screen; up to 10 s is allowed for that.
		MainActivity home = next(launch(), 10000);
		// Idles 1800 ms without a dock or 1200 ms with one, so the home screen has loaded before
		// the test uses it.
		idle(dock == null ? 1800 : 1200);
		return home;
	}

	/** A seeded dock stand-in on a free port. */
	public static DockStandIn dock() throws Exception {
		// Port 0 lets the dock take a free port; it is seeded with devices before it starts
		// accepting.
		DockStandIn dock = new DockStandIn(0);
		dock.seedExample();
		dock.start();
		return dock;
	}

	/** Closes the dock and lets the app see the link drop. */
	public static void close(DockStandIn dock) throws InterruptedException {
		if (dock != null)
			dock.close();
		// The idle lets the app notice the drop. The flag is then cleared regardless, so the next
		// test starts disconnected.
		idle(300);
		Main_HomePage.isConnect = false;
	}
}
