/*
 * Receives push-service callbacks and turns them into app-visible events. Registration IDs are
 * broadcast under Constants.DISPLAY_MESSAGE_ACTION, and errors are broadcast as an empty message.
 * An incoming push becomes a status-bar notification that opens the send screen when
 * Constants.isLogin is set, or the login screen otherwise. A helper reports whether the most
 * recent task's top activity belongs to this package.
 */
package com.telvarix;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.google.android.gcm.GCMBaseIntentService;
import com.telvarix.activity.LoginActivity;
import com.telvarix.activity.SendNowStepOneActivity;
import com.telvarix.utils.Constants;

import java.util.List;

public class GCMIntentService extends GCMBaseIntentService {
	static final String LOG_TAG = "GCMIntentService";
	public GCMIntentService() {
		// The base service is built with Constants.PUSH_KEY as its sender ID.
		super(Constants.PUSH_KEY);
	}

	@Override
	public void onError(Context context, String errorId) {
		// The error ID is dropped, so receivers only see an empty message and cannot tell errors
		// apart.
		displayMessage(context, "");

	}

	/**
	 * @param context
	 *            application's context.
	 * @param message
	 *            message to be displayed.
	 */
	private void displayMessage(Context context, String message) {
		// Every broadcast from this service uses the same action and extra key, so one receiver
		// handles registration IDs and error signals alike.
		Intent intent = new Intent(Constants.DISPLAY_MESSAGE_ACTION);
		intent.putExtra(Constants.EXTRA_MESSAGE, message);
		context.sendBroadcast(intent);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onMessage(Context context, Intent intent) {
		// The push text arrives in the "message" extra and is used as both the ticker and the
		// notification body.
		String message = intent.getExtras().getString("message");
		NotificationManager nManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notify = new Notification(R.drawable.app_icon, message,
				System.currentTimeMillis());
		Intent notificationIntent;
		// The target screen is chosen from the global login flag at the moment the push arrives,
		// not when the user taps it.
		if (Constants.isLogin) {
			notificationIntent = new Intent(context,
					SendNowStepOneActivity.class);
		} else {
			notificationIntent = new Intent(context, LoginActivity.class);
		}
		notify.flags |= Notification.FLAG_AUTO_CANCEL;
		notify.defaults |= Notification.DEFAULT_SOUND;
		notify.defaults |= Notification.DEFAULT_VIBRATE;
		// Request code 0 and notification ID 0 are fixed, so each new push replaces the previous
		// notification and its pending intent.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
				notificationIntent, PendingIntent.FLAG_IMMUTABLE);
		notify.setLatestEventInfo(context, Constants.APP_NAME, message,
				pendingIntent);
		nManager.notify(0, notify);
	}

	@Override
	public void onRegistered(Context context, String registrationId) {
		displayMessage(context, registrationId);
	}

	@Override
	public void onUnregistered(Context context, String registrationId) {
	}

	  public  boolean isApplicationBroughtToBackground(Context ctx) { 
		  ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE); 
		    // Only the single most recent task is fetched. The result is true when that task's top
		    // activity has this app's package name, and false when there is no task.
		    List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1); 
		    if (!tasks.isEmpty()) { 
		        ComponentName topActivity = tasks.get(0).topActivity; 
		        if (topActivity.getPackageName().equals(ctx.getPackageName())) { 
		            return true; 
		        } 
		    } 
		    return false; 
		} 
	  }
