/*
 * Keeps the running Application in a static field set in onCreate, so static helpers can reach it
 * through curApp(). It also wraps one private preferences file, a shared cached thread pool,
 * main-thread toasts and logcat logging. A call to curApp() before onCreate has run gets null.
 * Writes use apply(), so a later read sees the new value at once while the disk write is still
 * queued.
 */
package com.weltaria.common;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The application the manifest names: the app's preferences, thread pool, toasts and log. */
public class UserApp extends Application {
	public static final String TAG = "UserApp";

	private static final String PREF_NAME = "UserApp";

	/**
	 * This stays null until onCreate assigns it.
	 */
	private static UserApp curApp = null;

	/**
	 * A cached pool makes a new thread when none is idle and reuses idle ones.
	 */
	private final ExecutorService threadPool = Executors.newCachedThreadPool();

	public static UserApp curApp() {
		return curApp;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		curApp = this;
	}

	/**
	 * Every helper uses this one file, so string and int values share one key space. Reading a key
	 * with the getter of the other type throws ClassCastException.
	 */
	private static SharedPreferences getSharePref(Context context) {
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public static String getSharePrefParamValue(Context context, String key, String def) {
		return getSharePref(context).getString(key, def);
	}

	public String getSharePrefParamValue(String key, String def) {
		return getSharePrefParamValue(this, key, def);
	}

	public void setSharePrefParamValue(String key, String value) {
		getSharePref(this).edit().putString(key, value).apply();
	}

	public int getSharePrefParamIntValue(String key, int def) {
		return getSharePref(this).getInt(key, def);
	}

	public void setSharePrefParamIntValue(String key, int value) {
		getSharePref(this).edit().putInt(key, value).apply();
	}

	/** The device locale's country code, such as "US". */
	public String getChannelLocal() {
		return Locale.getDefault().getCountry();
	}

	public ExecutorService getThreadPool() {
		return threadPool;
	}

	/** Shows the text as a Toast on the main thread, from any thread. */
	public static void showToastInThread(final Context context, final String text, final boolean isLong) {
		// Each call posts to a new main-looper Handler, so a background thread can show the toast.
		// The context is held until the post runs.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				Toast.makeText(context, text, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
			}
		});
	}

	public static void LogD(String msg) {
		LogD(TAG, msg);
	}

	public static void LogD(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void LogE(String msg) {
		Log.e(TAG, msg);
	}
}
