/*
 * Runs a BackGroundAction's onAction on a worker thread with the primitive, the GET/POST flag and
 * the execute arguments, then passes the result and any failure to onActionPost on the UI thread.
 * The ex field carries the failure between the two steps, and no dialog or alert is shown.
 */
package com.alrolio.common.iface;

import android.os.AsyncTask;
import android.util.Log;

import com.alrolio.common.exception.CommonException;
import com.alrolio.common.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class BackAsyncTask extends AsyncTask<String, Void, JSONObject> {
	private BackGroundAction action;
	/**
	 * Defaults to GET; call setPost(true) before execute to send POST.
	 */
	private boolean postFlag = false;
	private String primitive = "";
	private CommonException ex = null;

	/**
	 * BackAsyncTask 생성자. 네트워크 작업 구분코드를 지정한다.
	 * 
	 * @param primitive
	 * @param action
	 */
	public BackAsyncTask(String primitive, BackGroundAction action) {
		this.primitive = primitive;
		this.action = action;
	}

	/**
	 * POST/GET방식 여부를 설정합니다.
	 * 
	 * @param postFlag
	 *            <code>true</code>(post방식) 또는 <code>false</code>(get방식)
	 * @return
	 */
	public BackAsyncTask setPost(boolean postFlag) {
		this.postFlag = postFlag;
		return this;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected JSONObject doInBackground(String... arg0) {
		JSONObject ret = null;
		// On failure ret stays null; non-CommonException errors are wrapped so onActionPost only
		// ever sees a CommonException or null.
		try {
			ret = action.onAction(primitive, postFlag, arg0);
			ex = null;
		} catch (CommonException e) {
			ex = e;
		} catch (Exception e) {
			ex = new CommonException(e);
		}
		return ret;
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);

		try {
			// Errors thrown by the post hook are only logged, with JSON errors logged under code
			// E013.
			action.onActionPost(primitive, result, ex);
		} catch (CommonException e) {
			Logger.log(Log.ERROR, "[BackGroundAction - onPostExecute]", e
					.getMessage());
		} catch (JSONException e) {
			Logger.log(Log.ERROR, "[BackGroundAction - onPostExecute]",
					new CommonException(e, "E013").getMessage());
		}
	}

}
