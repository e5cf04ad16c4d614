package com.brirator;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Does for the tests what Android does for the app: runs the main looper, background tasks and the
 * services the app asks to start.
 */
public final class AppHost {

	private AppHost() {
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** AsyncTasks run their background part at once, on the thread that executes them. */
	public static void runTasksInline() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/** Runs everything the main looper has due. */
	public static void settle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The phone's clock shows this local time: sets the default time zone so (the caller restores it). */
	public static void clockAt(int hour, int minute) {
		long day = 86400000L;
		long offset = Math.floorMod((hour * 60 + minute) * 60000L - System.currentTimeMillis() % day, day);
		TimeZone.setDefault(new SimpleTimeZone((int) (offset > day / 2 ? offset - day : offset), "Test"));
	}

	/** The state a finished sign-up leaves: a user id and registration stage 2. */
	public static void signIn(int userId) {
		app().getSharedPreferences("UserId", Context.MODE_PRIVATE).edit().putInt("USERID", userId).commit();
		app().getSharedPreferences("RegisterProcess", Context.MODE_PRIVATE).edit().putInt("RegStage", 2).commit();
	}

	/** The services of the current application that were started and have not stopped. */
	private static final Map<String, ServiceController<? extends Service>> running =
			new HashMap<String, ServiceController<? extends Service>>();
	private static Application runningIn;
	private static int lastStartId;

	/**
	 * Starts each service the app asked to start, as Android would, until none is left; returns
	 * their classes in order. A start of a service that is still running goes to that instance; an
	 * IntentService handles its intents on its own worker thread while the main thread goes on,
	 * and is destroyed once they are done; other services are destroyed when they stop themselves
	 * or are stopped.
	 */
	public static List<Class<?>> runStartedServices() throws ClassNotFoundException {
		if (runningIn != app()) {
			running.clear();
			runningIn = app();
		}
		List<Class<?>> started = new ArrayList<Class<?>>();
		Intent intent;
		while (true) {
			for (String name : new ArrayList<String>(running.keySet()))
				if (!(running.get(name).get() instanceof IntentService)
						&& shadowOf(running.get(name).get()).isStoppedBySelf())
					running.remove(name).destroy();
			while ((intent = shadowOf(app()).getNextStoppedService()) != null) {
				ServiceController<? extends Service> stopped = running.remove(intent.getComponent().getClassName());
				if (stopped != null)
					stopped.destroy();
			}
			if ((intent = shadowOf(app()).getNextStartedService()) == null) {
				if (!finishIntentServices())
					break;
				continue;
			}
			String name = intent.getComponent().getClassName();
			Class<?> type = Class.forName(name);
			started.add(type);
			ServiceController<? extends Service> service = running.get(name);
			if (service == null)
				service = Robolectric.buildService(type.asSubclass(Service.class), intent).create();
			running.put(name, service.withIntent(intent).startCommand(0, ++lastStartId));
			settle();
		}
		// The activity manager lists the running services, as SignalsHelper.isServiceRunning reads them.
		List<ActivityManager.RunningServiceInfo> services = new ArrayList<ActivityManager.RunningServiceInfo>();
		for (String name : running.keySet()) {
			ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
			info.service = new ComponentName(app(), name);
			info.started = true;
			services.add(info);
		}
		shadowOf(app().getSystemService(ActivityManager.class)).setServices(services);
		return started;
	}

	/** Waits until each running IntentService has handled its intents, then destroys it. */
	private static boolean finishIntentServices() {
		boolean any = false;
		for (String name : new ArrayList<String>(running.keySet())) {
			if (running.get(name).get() instanceof IntentService) {
				Looper worker = ReflectionHelpers.getField(running.get(name).get(), "mServiceLooper");
				shadowOf(worker).idle();
				running.remove(name).destroy();
				settle();
				any = true;
			}
		}
		return any;
	}

	/** The running instance of a service that runStartedServices started, or null. */
	public static <T extends Service> T runningService(Class<T> type) {
		ServiceController<? extends Service> service = running.get(type.getName());
		return service == null ? null : type.cast(service.get());
	}
}
