package com.brirator;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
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

	/** The state a finished sign-up leaves: a user id and registration stage 2. */
	public static void signIn(int userId) {
		app().getSharedPreferences("UserId", Context.MODE_PRIVATE).edit().putInt("USERID", userId).commit();
		app().getSharedPreferences("RegisterProcess", Context.MODE_PRIVATE).edit().putInt("RegStage", 2).commit();
	}

	/**
	 * Starts each service the app asked to start, as Android would, until none is left; returns
	 * their classes in order.
	 */
	public static List<Class<?>> runStartedServices() throws ClassNotFoundException {
		List<Class<?>> started = new ArrayList<Class<?>>();
		Intent intent;
		while ((intent = shadowOf(app()).getNextStartedService()) != null) {
			Class<?> type = Class.forName(intent.getComponent().getClassName());
			started.add(type);
			if (IntentService.class.isAssignableFrom(type))
				Robolectric.buildIntentService(type.asSubclass(IntentService.class), intent).create().handleIntent();
			else
				Robolectric.buildService(type.asSubclass(Service.class), intent).create().startCommand(0, 1);
			settle();
		}
		return started;
	}
}
