/*
 * Stand-in for Google's GCM client library (com.google.android.gcm), which no package
 * registry serves. It plays the part of the device's push service: register() issues a
 * registration id on this device and hands it to the app's GCMIntentService, as Google's
 * service would. Nothing is sent anywhere.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public final class GCMRegistrar {

	private static final String PREFS = "com.google.android.gcm";
	private static final String KEY_REG_ID = "regId";

	private GCMRegistrar() {
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/** Issues a registration id for this device and delivers it to the app's GCMIntentService. */
	public static void register(Context context, String... senderIds) {
		String registrationId = "APA91" + UUID.randomUUID().toString().replace("-", "");
		prefs(context).edit().putString(KEY_REG_ID, registrationId).commit();
		deliver(context, GCMBaseIntentService.EXTRA_REGISTRATION_ID, registrationId);
	}

	public static boolean isRegistered(Context context) {
		return prefs(context).getString(KEY_REG_ID, "").length() > 0;
	}

	/** Forgets the registration id and tells the app's GCMIntentService. */
	public static void unregister(Context context) {
		String registrationId = prefs(context).getString(KEY_REG_ID, "");
		prefs(context).edit().remove(KEY_REG_ID).commit();
		deliver(context, GCMBaseIntentService.EXTRA_UNREGISTERED, registrationId);
	}

	private static void deliver(Context context, String extra, String value) {
		Intent intent = new Intent(GCMBaseIntentService.ACTION_REGISTRATION);
		intent.setClassName(context, context.getPackageName() + ".GCMIntentService");
		intent.putExtra(extra, value);
		context.startService(intent);
	}
}
