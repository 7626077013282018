/*
 * Holds request parameters as string pairs and renders them either as a JSONObject or as a
 * key=value query string, both in insertion order.
 */
package com.alrolio.common.iface;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 요청 파라미터. 넣은 순서대로 보관한다.
 */
public class Parameters {
	/**
	 * LinkedHashMap keeps first-insertion order: putting an existing key replaces its value but
	 * keeps its original position.
	 */
	private LinkedHashMap<String, String> values = new LinkedHashMap<String, String>();

	/**
	 * @param primitive
	 *            요청 구분코드. 값에는 들어가지 않는다.
	 */
	public Parameters(String primitive) {
	}

	public void put(String key, String value) {
		values.put(key, value);
	}

	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		// If a put fails, the JSONException is swallowed and the object keeps only the entries
		// added before the failure.
		try {
			for (Map.Entry<String, String> e : values.entrySet()) {
				json.put(e.getKey(), e.getValue());
			}
		} catch (JSONException e) {
		}
		return json;
	}

	/**
	 * key=value 쌍을 &로 잇는다.
	 * 
	 * @param encode
	 *            <code>true</code>이면 값을 UTF-8로 URL 인코딩한다.
	 */
	public String toString(boolean encode) {
		StringBuffer sb = new StringBuffer();
		for (Map.Entry<String, String> e : values.entrySet()) {
			if (sb.length() > 0) {
				sb.append("&");
			}
			// A null value is never encoded and is appended as the text "null". For example, {a="x
			// y", b=null} with encode gives "a=x+y&b=null".
			String value = e.getValue();
			if (encode && value != null) {
				try {
					// URLEncoder turns a space into '+' and '&' into %26. Keys are never encoded.
					value = URLEncoder.encode(value, "UTF-8");
				} catch (UnsupportedEncodingException ex) {
				}
			}
			sb.append(e.getKey()).append("=").append(value);
		}
		return sb.toString();
	}
}
