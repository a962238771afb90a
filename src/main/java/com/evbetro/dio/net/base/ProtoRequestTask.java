/*
 * Ties one request to its activity. The constructor registers the task with the activity's
 * manager, and onPreExecute shows the loading dialog. doInBackground runs the HTTP call and the
 * parse, storing the parsed result. onPostExecute and onCancelled both end the request, which
 * hides the dialog and unregisters the task. Only onPostExecute then dispatches to a handler,
 * chosen by the response's error flag and code.
 */
package com.evbetro.dio.net.base;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.evbetro.dio.activity.base.BaseFragmentActivity;
import com.evbetro.dio.global.Constant;
import com.evbetro.dio.net.proto.base.BaseProto;
import com.evbetro.dio.utils.DioPreferences;
import com.evbetro.dio.utils.Utils;

import org.json.JSONException;

import java.io.IOException;

/**
 * Runs one proto in the background and hands its outcome to the UI thread: onSuccess with the
 * parsed result, onSessionExpired on 96200, onFail on any other error. The default handlers show
 * the loading dialog, toast the error message and open the login page.
 */
public abstract class ProtoRequestTask<T> extends AsyncTask<Void, Void, DaqianResponse> {

	protected BaseProto<T> proto;
	protected Context context;
	/**
	 * Set on the background thread, and only when the response has no error; it stays null on
	 * failure.
	 */
	private T result;

	public ProtoRequestTask(BaseProto<T> proto) {
		this.proto = proto;
		this.context = proto.getContext();
		// Registration happens at construction, so a task that is built but never executed stays
		// listed until cancelRequest.
		ProtoRequestManager manager = requestManager();
		if (manager != null)
			manager.addRequest(this);
	}

	public abstract void onSuccess(T result);

	public void onFail(DaqianResponse response) {
		if (context instanceof BaseFragmentActivity)
			((BaseFragmentActivity) context).makeToast(response.getErrorMsg());
		else
			Toast.makeText(context, response.getErrorMsg(), Toast.LENGTH_LONG).show();
	}

	public void onSessionExpired(DaqianResponse response) {
		// The stored login flag is cleared even when the context cannot show the login page.
		DioPreferences.saveIsLogged(context, false);
		if (context instanceof BaseFragmentActivity) {
			BaseFragmentActivity activity = (BaseFragmentActivity) context;
			activity.makeToast(Constant.MSG_RE_LOGIN);
			activity.mBaseHandler.sendEmptyMessage(BaseFragmentActivity.MSG_SHOW_LOGIN_PAGE);
		}
	}

	@Override
	protected void onPreExecute() {
		if (context instanceof BaseFragmentActivity)
			((BaseFragmentActivity) context).startProgressDialogWithloading();
	}

	// The request is built here, after onPreExecute, which may still change the proto.
	@Override
	protected DaqianResponse doInBackground(Void... params) {
		// With no network the proto is never called; its response object is marked with a client
		// error.
		if (!Utils.isNetworkAvailable(context))
			return errorResponse(Constant.CODE_CLIENT_NETWORK_ERROR, Constant.MSG_CLIENT_NETWORK_UNAVAILABLE);
		try {
			DaqianResponse response = proto.getHttpResponse();
			// Parsing runs only for a successful response.
			if (!response.isError())
				result = proto.getResponse();
			return response;
		} catch (IOException e) {
			// BaseProto has already filled in the network error.
			return proto.getDaqianResponse();
		} catch (JSONException e) {
			// Malformed JSON and rejected arguments both count as a data format error under the
			// server error code.
			return errorResponse(Constant.CODE_SERVER_ERROR, Constant.MSG_DATA_FORMAT_ERROR);
		} catch (IllegalArgumentException e) {
			return errorResponse(Constant.CODE_SERVER_ERROR, Constant.MSG_DATA_FORMAT_ERROR);
		}
	}

	@Override
	protected void onPostExecute(DaqianResponse response) {
		// The dialog closes and the task unregisters before any handler runs, so a handler may
		// start another request.
		endRequest();
		if (!response.isError())
			onSuccess(result);
		else if (response.getErrorCode() == Constant.CODE_SERVER_SESSION_INVALID)
			onSessionExpired(response);
		else
			onFail(response);
	}

	@Override
	protected void onCancelled() {
		// A cancelled task gets cleanup only; AsyncTask does not call onPostExecute for it.
		endRequest();
	}

	private DaqianResponse errorResponse(int code, String msg) {
		// Reuses the proto's own response object, so anything the proto already set, such as
		// resultJson, stays.
		DaqianResponse response = proto.getDaqianResponse();
		response.setError(true);
		response.setErrorCode(code);
		response.setErrorMsg(msg);
		return response;
	}

	private void endRequest() {
		if (context instanceof BaseFragmentActivity)
			((BaseFragmentActivity) context).stopProgressDialog();
		ProtoRequestManager manager = requestManager();
		if (manager != null)
			manager.removeRequest(this);
	}

	private ProtoRequestManager requestManager() {
		// Only an activity context has a manager; other contexts leave the task untracked.
		return context instanceof BaseFragmentActivity ? ((BaseFragmentActivity) context).getRequestManager() : null;
	}
}
