/*
 * Sends a Parameters object to the server over HttpURLConnection and returns the reply as a
 * JSONObject. The request overloads fill in defaults and end in the eight-argument request, which
 * checks connectivity and builds the URL or form body from URL-encoded JSON. It then reads the
 * whole response, parses it and checks errCode. Failures surface as CommonException with codes
 * E001 to E004 or the server's own code. Timeouts are static and shared by all instances, and
 * HTTPS defaults are set process-wide.
 */
package com.alrolio.common.iface;

import android.content.Context;
import android.net.NetworkInfo;
import android.util.Log;

import com.alrolio.common.ConfigData;
import com.alrolio.common.exception.CommonException;
import com.alrolio.common.util.CommonUtil;
import com.alrolio.common.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.security.SecureRandom;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;

import org.json.JSONObject;

public class RequestIF {
	public static final String POST = "POST";
	public static final String GET = "GET";

	/**
	 * Timeouts are in seconds and are multiplied by 1000 when applied to the connection; because
	 * they are static, a change affects every instance.
	 */
	public static int CONN_TIMEOUT = 15; // sec
	public static int CONN2_TIMEOUT = 10; // sec
	public static int READ_TIMEOUT = 15; // sec

	private Context context = null;

	/**
	 * Captured before the static block replaces the default verifier, so the custom verifier
	 * delegates to the platform's original verifier and not to itself.
	 */
	private static final HostnameVerifier DEFAULT_HOSTNAME_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

	static {
		// Any exception is swallowed, so class loading continues even if installing the HTTPS
		// defaults fails; the constructor repeats the same call with a fresh SSLContext.
		try {
			trustHttpsCertificates();
		} catch (Exception e) {
		}
	}

	public RequestIF(Context context) {
		this.context = context;
		try {
			trustHttpsCertificates();
		} catch (Exception e) {
		}
	}

	public static void setConnTimeout(int connTimeout) {
		// Values below 1 are ignored, so setConnTimeout(0) leaves the current value.
		if (connTimeout >= 1) {
			CONN_TIMEOUT = connTimeout;
		}
	}

	public static void setReadTimeout(int readTimeout) {
		if (readTimeout >= 1) {
			READ_TIMEOUT = readTimeout;
		}
	}

	public String getUri(Parameters params) throws CommonException {
		return getUri(params, "");
	}

	public String getUri(Parameters params, String serviceFile) throws CommonException {
		if (params == null) {
			throw new CommonException("Parameter is NULL!");
		}
		return ConfigData.PROTOCOL + "://" + ConfigData.HOST + ":" + ConfigData.PORT + serviceFile + "?" + params.toString(true);
	}
	
	public static boolean isConnectionTimeout(SocketTimeoutException stex) {
		Logger.log(Log.DEBUG, "SocketTimeoutException", "["+stex.getMessage()+"]");
		// A null message, or one containing "Socket is not connected", counts as a connect
		// timeout; the caller maps true to E003 and false to E004.
		return ( stex.getMessage() == null || stex.getMessage().indexOf("Socket is not connected") != -1);
	}

	public JSONObject request(Parameters params) throws CommonException {
		// The shortest overload posts to ConfigData.HOST with an empty primitive and serviceFile,
		// KAH false, encrypt true and tnkad false.
		return request(params, true);
	}

	/**
	 * [네트워크] <br>
	 * 네트워크로 요청을 전달 한다.
	 * 
	 * @param params
	 *            네트워크 요청에 사용될 파라미터를 전달한다.
	 * @param isPost
	 *            Post방식 여부를 전달한다.
	 * @return 네트워크 응답 데이터를 리턴한다.
	 * @throws CommonException
	 */

	public JSONObject request(Parameters params, boolean isPost) throws CommonException {
		return request(params, isPost, "");
	}

	public JSONObject request(Parameters params, boolean isPost, String serviceFile) throws CommonException {
		return request("", params, isPost, serviceFile);
	}

	public JSONObject request(String primitive, Parameters params, boolean isPost, String serviceFile) throws CommonException {
		return request(primitive, params, isPost, serviceFile, ConfigData.HOST, false);
	}

	/**
	 * @param KAH
	 *            true일 경우 URL은 host + serviceFile + EXTENSION 이 되고,
	 *            false일 경우 PROTOCOL://host + EXTENSION 에 serviceFile을
	 *            script 파라미터로 전달합니다.
	 */
	public JSONObject request(String primitive, Parameters params, boolean isPost, String serviceFile, String host, boolean KAH) throws CommonException {
		return request(primitive, params, isPost, serviceFile, host, KAH, true);
	}

	/**
	 * @param encrypt
	 *            현재 요청 처리에 사용되지 않는다.
	 */
	public JSONObject request(String primitive, Parameters params, boolean isPost, String serviceFile, String host, boolean KAH, boolean encrypt) throws CommonException {
		return request(primitive, params, isPost, serviceFile, host, KAH, encrypt, false);
	}

	/**
	 * @param tnkad
	 *            true일 경우 응답 JSONObject의 errCode를 검사하지 않는다.
	 */
	public JSONObject request(String primitive, Parameters params, boolean isPost, String serviceFile, String host, boolean KAH, boolean encrypt, boolean tnkad)
			throws CommonException {
		if (params == null) {
			throw new CommonException("Parameter is NULL!");
		}

		// Fails fast with E001 before any URL is built when neither Wi-Fi nor mobile is available,
		// or when neither is connected or connecting.
		NetworkInfo wifi = CommonUtil.getWifiNetwork(context);
		NetworkInfo mobile = CommonUtil.getMobileNetwork(context);

		if (wifi.isAvailable() == false && mobile.isAvailable() == false) {
			throw new CommonException("Network-Setting is invalid! [available:" + wifi.isAvailable() + "/" + mobile.isAvailable() + "]", "E001");
		}
		if (wifi.isConnectedOrConnecting() == false && mobile.isConnectedOrConnecting() == false) {
			throw new CommonException("Network isn't connected!" + " [connected:" + wifi.isConnected() + "," + wifi.isConnectedOrConnecting() + "/" + mobile.isConnected() + ","
					+ mobile.isConnectedOrConnecting() + "]", "E001");
		}

		HttpURLConnection conn = null;
		URL url;
		InputStream is = null;
		ByteArrayOutputStream baos = null;
		OutputStream os = null;
		JSONObject jsonData = null;

		try {
			StringBuffer body = new StringBuffer();
			String json = params.toJson().toString();
			Logger.log(Log.INFO, "RequestInterface : params", json);
			// 쿼리나 폼 본문에 그대로 실리므로 URL 인코딩한다.
			json = URLEncoder.encode(json, "UTF-8");
			if (KAH) {
				if (!isPost) {
					url = new URL(host + serviceFile + ConfigData.EXTENSION + "?json=" + json);
				} else {
					body.append("json=" + json);
					url = new URL(host + serviceFile + ConfigData.EXTENSION);
				}
			} else {
				if (!isPost) {
					url = new URL(ConfigData.PROTOCOL + "://" + host + ConfigData.EXTENSION + "?script=" + serviceFile + "&json=" + json);
				} else {
					body.append("script=" + serviceFile + "&json=" + json);
					url = new URL(ConfigData.PROTOCOL + "://" + host + ConfigData.EXTENSION);
				}
			}
			Logger.i("RequestInterface : URL", url.toString());

			try {
				conn = (HttpURLConnection) url.openConnection();
				// Seconds become milliseconds; the default 15 gives 15000.
				conn.setConnectTimeout(CONN_TIMEOUT * 1000);
				conn.setReadTimeout(READ_TIMEOUT * 1000);
				conn.setRequestMethod(isPost ? POST : GET);
				conn.setRequestProperty("Cache-Control", "no-cache");
				// DoOutput 설정시 method가 자동으로 POST 설정되므로 POST일 때만 켠다.
				conn.setDoOutput(isPost);
				// InputStream으로 서버로 부터 응답을 받겠다는 옵션.
				conn.setDoInput(true);
				if (isPost) {
					os = conn.getOutputStream();
					os.write(body.toString().getBytes());
					os.flush();

					Logger.log(Log.INFO, "RequestInterface : BODY", body.toString());
				} else {
					Logger.log(Log.INFO, "RequestInterface : BODY", body.toString());
				}
				// Reading the status code completes the request; any status other than 200,
				// including other 2xx codes, raises E002.
				int responseCode = conn.getResponseCode();

				Logger.log(Log.INFO, "RequestInterface : ResponseCode", responseCode + "");
				if (responseCode != HttpURLConnection.HTTP_OK) {
					throw new CommonException("Network Error![RESPONSE_CODE=" + responseCode + "]", "E002");
				}

				is = conn.getInputStream();
				baos = new ByteArrayOutputStream();
				byte[] byteBuffer = new byte[1024];
				byte[] byteData = null;
				int nLength = 0;
				// Copies the stream in 1024-byte chunks until read returns -1, then decodes the
				// whole body as UTF-8.
				while ((nLength = is.read(byteBuffer, 0, byteBuffer.length)) != -1) {
					baos.write(byteBuffer, 0, nLength);
				}
				byteData = baos.toByteArray();

				String response = new String(byteData, "UTF-8");
				// An empty body raises E002; trimming happens later, so a whitespace-only body
				// passes this check.
				if (response == null || response.equals("")) {
					throw new CommonException("Response is NULL!", "E002");
				} else {
					Map<String, List<String>> headers = conn.getHeaderFields();
					Iterator<String> it = headers.keySet().iterator();
					while (it.hasNext()) {
						String key = it.next();
						List<String> values = headers.get(key);
						StringBuffer sb = new StringBuffer();
						for (int i = 0; i < values.size(); i++) {
							sb.append(";" + values.get(i));
						}
						Logger.log(Log.INFO, "RequestInterface : ResponseHeader", key + "="+ sb.toString().substring(1));
					}

					// A body of "  " passes the empty check above but trims to length 0, so the
					// method returns null without parsing.
					response = response.trim();
					// 공백뿐인 응답이면 null을 리턴한다.
					if (response.length() < 1) {
						return jsonData;
					}
					Logger.log(Log.INFO, "RequestInterface : Response", response);
					// Text that is not a JSON object throws JSONException, which the outer catch
					// turns into E003.
					jsonData = new JSONObject(response);

					if (jsonData != null && !tnkad) {
						// Unless tnkad is set, errCode must exist and equal the string "200". A
						// missing key throws JSONException, which becomes E003. Any other value
						// throws with errMsg as the message and errCode as the code.
						String errCode = jsonData.getString("errCode");
						if (!errCode.equals("200")) {
							throw new CommonException(jsonData.getString("errMsg"), errCode);
						}
					}
				}
			} catch (SocketTimeoutException stex) {
				// 타임아웃 정보를 로그로 남긴다.
				isConnectionTimeout(stex);
				// The inner catch only logs the timeout; the outer catch classifies the rethrown
				// exception again.
				throw stex;
			} finally {
				// Runs on success and on every failure; close errors are swallowed so they do not
				// replace the exception in flight, and disconnect releases the connection.
				Logger.log(Log.INFO, "RequestInterface", "FINALLY");
				if (os != null) {
					try {
						os.flush();
						os.close();
					} catch (Exception e) {
					}
				}
				if (is != null) {
					try {
						is.close();
					} catch (Exception e) {
					}
				}
				if (baos != null) {
					try {
						baos.flush();
						baos.close();
					} catch (Exception e) {
					}
				}
				if (conn != null) {
					conn.disconnect();
				}
			}
		} catch (CommonException ce) {
			// CommonExceptions pass through unchanged, so E002 and server errCodes keep their
			// codes; unknown hosts become E001 and any other failure becomes E003.
			throw ce;
		} catch (UnknownHostException uhe) {
			throw new CommonException(uhe, "E001");
		} catch (SocketTimeoutException stex) {
			if (this.isConnectionTimeout(stex)) {
				throw new CommonException(stex, "E003");
			} else {
				throw new CommonException(stex, "E004");
			}
		} catch (Exception e) {
			throw new CommonException(e, "E003");
		}
		return jsonData;
	}

	// 플랫폼 기본 인증서 및 호스트 검증을 사용하도록 기본 HTTPS 설정을 지정한다.
	public static void trustHttpsCertificates() throws Exception {

		// Null key and trust managers make the context use the platform defaults; its factory
		// becomes the default for every HttpsURLConnection opened afterwards in the process.
		SSLContext sc = SSLContext.getInstance("TLS");
		sc.init(null, null, new SecureRandom());
		HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
		HostnameVerifier hv = new HostnameVerifier() {
			public boolean verify(String urlHostName, SSLSession session) {
				// A mismatch between the URL host and the session's peer host is only logged; the
				// result comes from the saved default verifier.
				if (!urlHostName.equalsIgnoreCase(session.getPeerHost())) {
					Logger.log(Log.WARN, "RequestIF", "Warning: URL host '" + urlHostName + "' is different to SSLSession host '" + session.getPeerHost() + "'.");
				}
				return DEFAULT_HOSTNAME_VERIFIER.verify(urlHostName, session);
			}
		};
		HttpsURLConnection.setDefaultHostnameVerifier(hv);

	}
}
