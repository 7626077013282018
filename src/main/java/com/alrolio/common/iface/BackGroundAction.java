package com.alrolio.common.iface;

import android.content.Context;

import com.alrolio.common.exception.CommonException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The defaults do nothing. Without an override, onActionPost receives a null rtnJson and a null
 * ex.
 */
public class BackGroundAction {
	protected Context context;

	public BackGroundAction(Context context){
		this.context = context;
	}
	/**
	 * 네트워크 작업을 수행할 코드를 기술합니다.
	 * 
	 * @param primitive
	 *            네트워크 작업 구분코드를 지정한다.
	 * @param isPost
	 *            <code>true</code>(post방식) 또는 <code>false</code>(get방식)
	 *            지정한다.
	 * @param params
	 *            네트워크 작업에 필요한 파라미터를 지정한다.
	 * @return 응답 데이터의 내용을 JSONObject로 리턴한다.
	 * @throws CommonException
	 */
	public JSONObject onAction(String primitive, boolean isPost,
			String... params) throws CommonException {
		// A subclass that does not override this still reaches onActionPost, with nothing to
		// report.
		return null;
	}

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
	public void onActionPost(String primitive, JSONObject rtnJson,
			CommonException ex) throws CommonException, JSONException {
	}
}
