package com.telvarix.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.telvarix.AsyncTaskCompleteListener;
import com.library.APIRequest;
import com.library.ServiceResponse;

public class ISendAsyncTask extends AsyncTask<APIRequest, Void, ServiceResponse> {
    private ServiceResponse serviceResponse;
    private AsyncTaskCompleteListener<ServiceResponse> asyncCallback = null;
    private ProgressDialog progressDialog;
    private Context context;
    private String callBack = null;
    private boolean isHide;
    private String loadingMessage;

    public ISendAsyncTask(Context ctx) {
        context = ctx;
        progressDialog = new ProgressDialog(context);
    }

    public ISendAsyncTask(Context ctx, String fun, AsyncTaskCompleteListener<ServiceResponse> callback,
                          String loadingMessage) {
        context = ctx;
        callBack = fun;
        asyncCallback = callback;
        this.loadingMessage = loadingMessage;
        progressDialog = new ProgressDialog(context);
    }

    public void setProgressDialog(boolean hide) {
        this.isHide = hide;
    }

    @Override
    protected void onPostExecute(ServiceResponse result) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (asyncCallback != null) {
            asyncCallback.onTaskComplete(result, callBack);
        }
    }

    @Override
    protected ServiceResponse doInBackground(APIRequest... param) {
        if (param != null) {
            serviceResponse = param[0].getStreaming();
        }
        return serviceResponse;
    }

    @Override
    protected void onPreExecute() {
        if (!isHide) {
            progressDialog.setMessage(loadingMessage);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }
}
