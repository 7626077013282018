/*
 * Robolectric tests for the response rules of the ad list, join and reward actions. Each helper
 * calls the action's onActionPost directly with a parsed JSON response and collects the dao its
 * callback receives. The list test checks which ads are dropped, the kah cap and the installCheck
 * marking. The join and reward test checks which ret_cd values pass and which ones toast. The last
 * test checks that a failed request alerts instead of calling back.
 */
package com.alrolio.common;

import static com.alrolio.common.TestSupport.ad;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;

import com.alrolio.common.activity.TestActivity;
import com.alrolio.common.dao.AdData;
import com.alrolio.common.dao.AdListAction;
import com.alrolio.common.dao.AdListDao;
import com.alrolio.common.dao.AdRequestAction;
import com.alrolio.common.dao.AdRequestDao;
import com.alrolio.common.dao.AdRewardAction;
import com.alrolio.common.exception.CommonException;
import com.alrolio.common.iface.IDao;
import com.alrolio.common.util.PreferenceSettings;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActionRulesTest {
	private Activity act;
	/**
	 * Daos handed to the action callbacks. Each helper clears this list first and reads the first
	 * entry, so each call is expected to call back at least once.
	 */
	private final List<IDao> results = new ArrayList<IDao>();

	@Before
	public void setUp() throws Exception {
		// Resets the preferences singleton so install records from another test do not leak into
		// this one.
		TestSupport.freshPreferences();
		act = Robolectric.buildActivity(TestActivity.class).setup().get();
	}

	private List<String> listed(String response) throws Exception {
		results.clear();
		new AdListAction(act, (code, dao) -> results.add(dao)).onActionPost(AdListDao._PRIMITIVE, new JSONObject(response), null);
		List<String> pkgs = new ArrayList<String>();
		for (AdData d : ((AdListDao) results.get(0)).list) {
			// Appends "!" when installCheck is set, so one string shows both the package and its
			// flag.
			pkgs.add(d.app_pkg + (d.installCheck ? "!" : ""));
		}
		return pkgs;
	}

	@Test
	public void listDropsOwnPackageAndCapsKah() throws Exception {
		PackageInfo installed = new PackageInfo();
		installed.packageName = "k.installed";
		shadowOf(act.getPackageManager()).installPackage(installed);
		PreferenceSettings.getInstance(act).installPack("t.recorded");
		PreferenceSettings.getInstance(act).installPack("t.recorded1");
		PreferenceSettings.getInstance(act).commit();

		// Seven rows are built here. The expected result without kahLimit drops the app's own
		// package and the installed k.installed, keeps only two kah ads (k.a and k.b), marks
		// t.recorded, and leaves t.recorded1 unmarked even though it is recorded too, because its
		// actn_id is "1".
		String ads = ad("tnk", act.getPackageName(), "0") + "," + ad("kah", "k.installed", "0") + "," + ad("kah", "k.a", "0") + ","
				+ ad("kah", "k.b", "0") + "," + ad("kah", "k.c", "0") + "," + ad("tnk", "t.recorded", "0") + "," + ad("tnk", "t.recorded1", "1");
		assertEquals(List.of("k.a", "k.b", "t.recorded!", "t.recorded1"), listed("{\"list\":[" + ads + "]}"));
		// With kahLimit 5, the three kah ads left after k.installed is dropped all fit under the
		// cap.
		assertEquals(List.of("k.a", "k.b", "k.c", "t.recorded!", "t.recorded1"), listed("{\"kahLimit\":5,\"list\":[" + ads + "]}"));
	}

	private AdRequestDao join(String response) throws Exception {
		results.clear();
		new AdRequestAction(act, (code, dao) -> results.add(dao)).onActionPost("AdRequestDao", new JSONObject(response), null);
		return (AdRequestDao) results.get(0);
	}

	private IDao reward(String response) throws Exception {
		results.clear();
		new AdRewardAction(act, (code, dao) -> results.add(dao)).onActionPost("AdRewardDao", new JSONObject(response), null);
		return results.get(0);
	}

	@Test
	public void joinAndRewardAnswers() throws Exception {
		// Both "S" and "T" pass mkt_url through unchanged.
		assertEquals("market://a", join("{\"ret_cd\":\"S\",\"mkt_url\":\"market://a\"}").mkt_url);
		assertEquals("market://b", join("{\"ret_cd\":\"T\",\"mkt_url\":\"market://b\"}").mkt_url);
		// Each pair holds a ret_cd and the toast it must produce. For every pair, join gives an
		// empty mkt_url and reward gives a null dao.
		String[][] codes = { { "E2", "중지된 캠페인 입니다." }, { "E4", "이미 참여했습니다." }, { "E5", "참여 이력이 없습니다." }, { "E6", "참여할 수 없는 기기입니다." } };
		for (String[] c : codes) {
			assertEquals("", join("{\"ret_cd\":\"" + c[0] + "\"}").mkt_url);
			assertEquals(c[1], ShadowToast.getTextOfLatestToast());
			// The toast is reset so that the reward's toast is checked, not the join's leftover
			// one.
			ShadowToast.reset();
			assertNull(reward("{\"ret_cd\":\"" + c[0] + "\"}"));
			assertEquals(c[1], ShadowToast.getTextOfLatestToast());
		}
		assertNotNull(reward("{\"ret_cd\":\"S\"}"));
		assertNotNull(reward("{\"ret_cd\":\"T\"}"));
	}

	@Test
	public void aFailedRequestAlertsInsteadOfCallingBack() throws Exception {
		results.clear();
		// A null response together with an E_NETWORK exception must not reach the callback.
		// Instead it shows the text Errors.E001 in an alert.
		new AdRequestAction(act, (code, dao) -> results.add(dao)).onActionPost("AdRequestDao", null, new CommonException("down", Errors.Status.E_NETWORK));
		assertTrue(results.isEmpty());
		assertEquals(Errors.E001, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
