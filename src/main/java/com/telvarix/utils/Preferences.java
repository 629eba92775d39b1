/*
 * Gives static access to one private SharedPreferences file: user data under keys the caller
 * chooses, plus the username and the push notification flag. Every setter commits synchronously on
 * the calling thread. Missing strings read as "", missing ints as 0, and a missing notification
 * flag as true.
 */
package com.telvarix.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * The signed-in customer's data and the app settings, kept in SharedPreferences.
 */
public class Preferences {

	/**
	 * Renaming this file starts from an empty store; data written under the old name is no longer
	 * read.
	 */
	private static final String PREFS_NAME = "LoadSender";
	private static final String KEY_USERNAME = "Username";
	private static final String KEY_NOTIFICATION = "Notification";

	private static SharedPreferences get(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Reading a key that was stored as an int throws ClassCastException, so read with the getter
	 * that matches the setter used.
	 */
	public static String getUserData(Activity activity, String key) {
		return get(activity).getString(key, "");
	}

	/**
	 * commit writes to disk before returning, so a read right after this call sees the new value.
	 */
	public static void setUserData(Activity activity, String key, String value) {
		get(activity).edit().putString(key, value).commit();
	}

	public static int getIntUserData(Activity activity, String key) {
		return get(activity).getInt(key, 0);
	}

	/**
	 * Same key space as the String overload; a later write of either type replaces the earlier
	 * value.
	 */
	public static void setUserData(Activity activity, String key, int value) {
		get(activity).edit().putInt(key, value).commit();
	}

	public static String getUsername(Context context) {
		return get(context).getString(KEY_USERNAME, "");
	}

	public static void setUsername(Context context, String username) {
		get(context).edit().putString(KEY_USERNAME, username).commit();
	}

	/** Push notifications are on until the customer turns them off. */
	public static boolean getNotification(Context context) {
		return get(context).getBoolean(KEY_NOTIFICATION, true);
	}

	public static void setNotification(Context context, boolean notification) {
		get(context).edit().putBoolean(KEY_NOTIFICATION, notification).commit();
	}
}
