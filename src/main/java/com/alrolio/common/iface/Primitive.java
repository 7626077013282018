/*
 * Runs an Action's network work as an AsyncTask, optionally behind a non-cancelable progress
 * dialog. The constructor calls onActionPre at once and picks the dialog text from its return
 * value. onPreExecute shows the dialog, doInBackground runs onAction and stores any failure in ex,
 * and onPostExecute dismisses the dialog and passes result and ex to onActionPost. Exceptions from
 * onActionPost are shown to the user as alerts on the Activity.
 */
package com.alrolio.common.iface;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.res.Resources;
import android.os.AsyncTask;

import com.alrolio.common.Errors;
import com.alrolio.common.exception.CommonException;

import org.json.JSONException;
import org.json.JSONObject;

public class Primitive extends AsyncTask<String, Void, JSONObject> {
	public static final int SERVICE_RETRIEVING = 0;
	public static final int SERVICE_SENDING = 1;

	private ProgressDialog progressDlg;
	private Action action;
	private Activity act;
	private boolean pendding = true;
	/**
	 * Defaults to POST, while BackAsyncTask defaults to GET.
	 */
	private boolean postFlag = true;
	private boolean authFlag = true;
	private String serviceMessage = "";
	private String primitive = "";
	private CommonException ex = null;

	/**
	 * 
	 * @param primitive
	 *            네트워크 작업시 사용할 구분코드를 지정한다.
	 * @param action
	 *            통신작업 및 콜백메소드가 있는 클래스
	 * @param pendding
	 *            <code>true</code>(통신시 다이얼로그박스가 보임) 또는
	 *            <code>false</code>(통신시 다이얼로그 박스가 보이지 않음)
	 */
	public Primitive(String primitive, Action action, boolean pendding) {
		this.action = action;
		this.act = action.getActivity();
		this.primitive = primitive;

		Resources res = act.getResources();
		int resId;

		this.pendding = pendding;

		resId = action.onActionPre();
		// The dialog is created even when pendding is false, so the unconditional dismiss in
		// onPostExecute always has an object.
		progressDlg = new ProgressDialog(act);
		if (pendding) {
			switch (resId) {
			case SERVICE_RETRIEVING:
				this.serviceMessage = Errors.getString(act, "RES_RETRIEVING");
				break;
			case SERVICE_SENDING:
				this.serviceMessage = Errors.getString(act, "RES_SENDING");
				break;
			// Any other return value is read as a string resource id; for example, returning
			// R.string.x shows that string. The lookup happens only when pendding is true.
			default:
				this.serviceMessage = res.getString(resId);
				break;
			}
		}
	}

	public Primitive(String primitive, Action action) {
		this(primitive, action, true);
	}

	/**
	 * 네트워크 전송시 인증 정보를 포함할지 여부를 설정합니다.
	 * 
	 * @param auth
	 * @return
	 */
	public Primitive setAuthParam(boolean auth) {
		this.authFlag = auth;
		return this;
	}

	/**
	 * POST/GET방식 여부를 설정합니다.
	 * 
	 * @param postFlag
	 *            <code>true</code>(post방식) 또는 <code>false</code>(get방식)
	 * @return
	 */
	public Primitive setPost(boolean postFlag) {
		this.postFlag = postFlag;
		return this;
	}

	@Override
	protected void onPreExecute() {

		super.onPreExecute();

		if (pendding) {
			progressDlg.setCancelable(false);
			progressDlg.setMessage(serviceMessage);
			progressDlg.show();
		}
	}

	@Override
	protected JSONObject doInBackground(String... arg0) {
		JSONObject ret = null;
		try {
			ret = action.onAction(primitive, postFlag, arg0);
			ex = null;
		} catch (CommonException e) {
			ex = e;
		} catch (Exception e) {
			// Non-CommonException errors are wrapped so onActionPost gets a CommonException or
			// null; ret stays null on failure.
			ex = new CommonException(e);
		}
		return ret;
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);

		progressDlg.dismiss();

		if (ex != null) {
			try {
				// A JSONException from the hook is wrapped with code E013 before being alerted.
				action.onActionPost(primitive, result, ex);
			} catch (CommonException e) {
				e.alert(act);
			} catch (JSONException e) {
				new CommonException(e, "E013").alert(act);
			}
		} else {
			try {
				action.onActionPost(primitive, result, ex);
			} catch (CommonException e) {
				e.alert(act);
			} catch (JSONException e) {
				new CommonException(e, "E013").alert(act);
			}
		}
	}
}
