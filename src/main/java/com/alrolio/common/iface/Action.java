package com.alrolio.common.iface;

import android.app.Activity;

import com.alrolio.common.exception.CommonException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Primitive drives this class. onActionPre runs inside Primitive's constructor on the creating
 * thread, onAction runs on a background thread, and onActionPost runs on the UI thread afterwards.
 * onActionPost always runs, even when onAction failed.
 */
public abstract class Action {
	protected Activity act;
	protected ActionCallBackListener callback;

	public Action(Activity act, ActionCallBackListener callback) {
		this.act = act;
		this.callback = callback;
	}

	/**
	 * 액티비티를 리턴합니다.
	 * 
	 * @return
	 */
	public Activity getActivity() {
		return act;
	}

	/**
	 * 네트워크 작업전 수행할 코드를 기술합니다.
	 * 
	 * @return 서비스 메세지 리소스 ID, SERVICE_RETRIEVING(0)이면 "RES_RETRIEVING", SERVICE_SENDING(1)이면 "RES_SENDING" 메세지를 보여준다.
	 */
	public abstract int onActionPre();

	/**
	 * 네트워크 작업을 수행할 코드를 기술합니다.
	 * 
	 * @param primitive
	 *            네트워크 작업 구분코드를 지정한다.
	 * @param post
	 *            <code>true</code>(post방식) 또는 <code>false</code>(get방식)
	 *            지정한다.
	 * @param params
	 *            네트워크 작업에 필요한 파라미터를 지정한다.
	 * @return 응답 데이터의 내용을 JSONObject로 리턴한다.
	 * @throws CommonException
	 */
	public abstract JSONObject onAction(String primitive, boolean post,
			String... params) throws CommonException;

	/**
	 * 네트워크 작업후 수행할 코드를 기술합니다.
	 * 
	 * @param primitive
	 *            네트워크 작업 구분코드를 지정한다.
	 * @param rtnJson
	 *            응답 데이터의 내용을 JSONObject로 지정한다.
	 * @param ex
	 *            작업중 예외가 발생하면 예외객체는 null이 아니 값이 된다.
	 * @throws CommonException
	 * @throws JSONException
	 */
	public abstract void onActionPost(String primitive, JSONObject rtnJson,
			CommonException ex) throws CommonException, JSONException;

}
