/*
 * Shows a non-cancelable indeterminate progress dialog and POSTs the stored JSON to the first URL
 * through APIRequest on a background thread. It then dismisses the dialog and passes the
 * ServiceResponse and the callBack tag to the listener. Network and HTTP failures arrive inside
 * the ServiceResponse rather than as exceptions.
 */
package com.telvarix.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.telvarix.AsyncTaskCompleteListener;
import com.library.APIRequest;
import com.library.ServiceResponse;

import java.net.URL;

/**
 * POSTs a JSON body to the API and hands the answer to the listener, as
 * {@link ISendAsyncTask} does for a GET.
 */
public class StartFreeTrialAsyncTask extends AsyncTask<URL, Void, ServiceResponse> {
	private AsyncTaskCompleteListener<ServiceResponse> asyncCallback;
	private ProgressDialog progressDialog;
	/**
	 * Returned unchanged to the listener, such as "DeleteScheduleLoad" from the schedule list, so
	 * one listener can tell its requests apart.
	 */
	private String callBack;
	private String loadingMessage;
	private String json;

	public StartFreeTrialAsyncTask(Context ctx, String callBack, AsyncTaskCompleteListener<ServiceResponse> callback,
			String loadingMessage, String json) {
		this.callBack = callBack;
		this.asyncCallback = callback;
		this.loadingMessage = loadingMessage;
		this.json = json;
		progressDialog = new ProgressDialog(ctx);
	}

	@Override
	protected void onPreExecute() {
		progressDialog.setMessage(loadingMessage);
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	@Override
	protected ServiceResponse doInBackground(URL... urls) {
		// Only urls[0] is used; a null json still makes a POST, just one with no body.
		return new APIRequest(urls[0].toString(), json).getStreaming();
	}

	@Override
	protected void onPostExecute(ServiceResponse result) {
		progressDialog.dismiss();
		asyncCallback.onTaskComplete(result, callBack);
	}
}
