/*
 * Stand-in for Google's GCM client library (com.google.android.gcm), which no package
 * registry serves: the base of the app's push service. It dispatches the registration,
 * unregistration, error and message intents that the device's push service sends.
 */
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService {

	public static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	public static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	public static final String EXTRA_REGISTRATION_ID = "registration_id";
	public static final String EXTRA_UNREGISTERED = "unregistered";
	public static final String EXTRA_ERROR = "error";

	protected GCMBaseIntentService(String... senderIds) {
		super("GCMIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Context context = getApplicationContext();
		if (ACTION_RECEIVE.equals(intent.getAction())) {
			onMessage(context, intent);
		} else if (intent.hasExtra(EXTRA_ERROR)) {
			onError(context, intent.getStringExtra(EXTRA_ERROR));
		} else if (intent.hasExtra(EXTRA_UNREGISTERED)) {
			onUnregistered(context, intent.getStringExtra(EXTRA_UNREGISTERED));
		} else if (intent.hasExtra(EXTRA_REGISTRATION_ID)) {
			onRegistered(context, intent.getStringExtra(EXTRA_REGISTRATION_ID));
		}
	}

	protected abstract void onMessage(Context context, Intent intent);

	protected abstract void onError(Context context, String errorId);

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onUnregistered(Context context, String registrationId);
}
