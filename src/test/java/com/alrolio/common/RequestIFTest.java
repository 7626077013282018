/*
 * Robolectric tests for RequestIF against a FakeServer. They check the request line and body for
 * POST and GET in both the direct host form and the script form, how errCode in an answer becomes
 * a CommonException, which code each failure maps to, how timeout values are clamped, the
 * no-network check, and the query string getUri builds.
 */
package com.alrolio.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alrolio.common.exception.CommonException;
import com.alrolio.common.iface.Parameters;
import com.alrolio.common.iface.RequestIF;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.net.URLEncoder;

@RunWith(RobolectricTestRunner.class)
public class RequestIFTest {
	private TestSupport.FakeServer server;
	private Context context;
	private Parameters params;

	@Before
	public void setUp() throws Exception {
		server = new TestSupport.FakeServer();
		context = RuntimeEnvironment.getApplication();
		// The extension is appended to the script name, so "svc" is requested as "/svc.php".
		ConfigData.EXTENSION = ".php";
		params = new Parameters("p");
		params.put("adid", "a1");
		params.put("userid", "u1");
	}

	@After
	public void tearDown() throws Exception {
		server.close();
		RequestIF.setReadTimeout(15);
	}

	private JSONObject request(boolean post, boolean kah, String answer) throws CommonException {
		server.answers.put(kah ? "/svc.php" : "/api.php", answer);
		String host = kah ? server.url() : server.url().substring(7) + "api";
		return new RequestIF(context).request("p", params, post, "svc", host, kah, false, true);
	}

	/**
	 * Returns the code of the CommonException the call throws. Any other exception, or no
	 * exception at all, fails the test.
	 */
	private static String code(ThrowingRunnable call) {
		try {
			call.run();
		} catch (CommonException e) {
			return e.getCode();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		fail("no CommonException");
		return null;
	}

	private interface ThrowingRunnable {
		void run() throws Exception;
	}

	@Test
	public void pathAndScriptFormsForPostAndGet() throws Exception {
		params.put("userid", "김 u1&+#");
		// Re-putting userid kept its position after adid. The value's space, '&', '+' and '#' are
		// all percent- or plus-encoded inside the json parameter.
		String json = URLEncoder.encode("{\"adid\":\"a1\",\"userid\":\"김 u1&+#\"}", "UTF-8");
		assertEquals("ok", request(true, true, "{\"r\":\"ok\"}").getString("r"));
		assertEquals("POST /svc.php json=" + json, server.requests.get(0));
		request(false, true, "{}");
		// A GET has an empty body, so the recorded request ends in a space.
		assertEquals("GET /svc.php?json=" + json + " ", server.requests.get(1));
		request(true, false, "{}");
		assertEquals("POST /api.php script=svc&json=" + json, server.requests.get(2));
		request(false, false, "{}");
		assertEquals("GET /api.php?script=svc&json=" + json + " ", server.requests.get(3));
	}

	@Test
	public void errCodeIsCheckedUnlessTnkad() throws Exception {
		// In this form, an errCode such as "E402" becomes the exception's code and errMsg becomes
		// its message.
		server.answers.put("/svc.php", "{\"errCode\":\"E402\",\"errMsg\":\"정보가 일치하지 않습니다.\"}");
		try {
			new RequestIF(context).request("p", params, true, "svc", server.url(), true, false, false);
			fail();
		} catch (CommonException e) {
			assertEquals("E402", e.getCode());
			assertEquals("정보가 일치하지 않습니다.", e.getMessage());
		}
		// errCode "200" is not treated as an error, and the JSON is returned.
		server.answers.put("/svc.php", "{\"errCode\":\"200\",\"n\":1}");
		assertEquals(1, new RequestIF(context).request("p", params, true, "svc", server.url(), true, false, false).getInt("n"));
	}

	@Test
	public void failuresMapToTheirCodes() throws Exception {
		// A whitespace-only body yields null, while an empty body throws E_RESPONSE.
		assertNull(request(true, true, "  \n "));
		assertEquals(Errors.Status.E_RESPONSE, code(() -> request(true, true, "")));
		server.status = 500;
		assertEquals(Errors.Status.E_RESPONSE, code(() -> request(true, true, "{}")));
		server.status = 200;
		// A body that is not JSON maps to "E003".
		assertEquals("E003", code(() -> request(true, true, "not json")));

		RequestIF.setReadTimeout(1);
		// Non-positive values are ignored: READ_TIMEOUT stays 1 and CONN_TIMEOUT stays 15.
		RequestIF.setReadTimeout(0);
		assertEquals(1, RequestIF.READ_TIMEOUT);
		RequestIF.setConnTimeout(-1);
		assertEquals(15, RequestIF.CONN_TIMEOUT);
		server.delayMs = 1500;
		// A 1500 ms delay exceeds the 1 s read timeout. tearDown restores the timeout to 15.
		assertEquals(Errors.Status.E_READ_TIMEOUT, code(() -> request(true, true, "{}")));
	}

	@Test
	public void noNetworkIsE001() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		for (int type : new int[] { ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE }) {
			// With both Wi-Fi and mobile disconnected, the request fails with E_NETWORK before
			// anything is sent.
			shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0, false, NetworkInfo.State.DISCONNECTED));
		}
		assertEquals(Errors.Status.E_NETWORK, code(() -> request(true, true, "{}")));
		assertEquals(0, server.requests.size());
	}

	@Test
	public void getUriJoinsTheParameters() throws Exception {
		params.put("userid", "u 1&");
		assertEquals(ConfigData.PROTOCOL + "://" + ConfigData.HOST + ":" + ConfigData.PORT + "/svc?adid=a1&userid=u+1%26", new RequestIF(context).getUri(params, "/svc"));
		// A null Parameters makes getUri throw a CommonException with the default code.
		assertEquals(Errors.Status.E_NORMAL, code(() -> new RequestIF(context).getUri(null)));
	}
}
