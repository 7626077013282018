/*
 * End-to-end Robolectric tests of the offerwall against a FakeServer that answers the list, join
 * and reward scripts. open imitates Unity: it sets UnityPlayer.currentActivity, calls
 * AlrolioOfferWall.openOfferwall with the server URL, builds the TNKAdListActivity that the Unity
 * activity started, and waits until the list is fetched and shown. Tests then tap rows or market
 * buttons and check started intents, toasts, stored install records and the JSON each request
 * carried.
 */
package com.alrolio.common;

import static com.alrolio.common.TestSupport.ad;
import static com.alrolio.common.TestSupport.idleUntil;
import static com.alrolio.common.TestSupport.lastUnityMessage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alrolio.common.activity.AlrolioOfferWall;
import com.alrolio.common.activity.TNKAdListActivity;
import com.alrolio.common.activity.TestActivity;
import com.alrolio.common.dao.AdData;
import com.alrolio.common.util.PreferenceSettings;
import com.quarador.casinobeautygirls.R;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;

@RunWith(RobolectricTestRunner.class)
public class OfferwallTest {
	/**
	 * Paths the server answers. openOfferwall receives ".php" as the extension, so requests arrive
	 * with these names.
	 */
	private static final String LIST = "/tnk_adList.php";
	private static final String JOIN = "/tnk_requestJoin.php";
	private static final String REWARD = "/tnk_requestReward.php";

	private TestSupport.FakeServer server;
	private ActivityController<TNKAdListActivity> controller;
	private TNKAdListActivity wall;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		TestSupport.freshPreferences();
		server = new TestSupport.FakeServer();
		// Default answers: a join that succeeds with a market URL, and a reward that succeeds.
		server.answers.put(JOIN, "{\"ret_cd\":\"S\",\"mkt_url\":\"market://details?id=com.example.a\"}");
		server.answers.put(REWARD, "{\"ret_cd\":\"S\"}");
	}

	@After
	public void tearDown() throws Exception {
		// Closing the socket ends the server's accept loop.
		server.close();
	}

	/** Unity opens the offerwall; the list loads from the server. */
	private void open(String title, String... ads) throws Exception {
		// The list answer has no kahLimit, so it holds exactly the rows passed in.
		server.answers.put(LIST, "{\"list\":[" + String.join(",", ads) + "]}");
		UnityPlayer.currentActivity = Robolectric.buildActivity(TestActivity.class).setup().get();
		AlrolioOfferWall.openOfferwall(server.url(), ".php", "user1", "app01", title);
		// openOfferwall starts the offerwall asynchronously, so the test waits until the Unity
		// activity has asked to start it.
		idleUntil(() -> shadowOf(UnityPlayer.currentActivity).peekNextStartedActivity() != null);
		// The offerwall is built from the intent the Unity activity started, so it sees the same
		// extras.
		controller = Robolectric.buildActivity(TNKAdListActivity.class, shadowOf(UnityPlayer.currentActivity).getNextStartedActivity()).setup();
		wall = controller.get();
		list = (ListView) wall.findViewById(R.id.friend_list);
		// Waits for both the single list request and an adapter holding every row. With no rows,
		// the expected count is 0.
		idleUntil(() -> server.requestsTo(LIST).size() == 1 && list.getAdapter().getCount() == ads.length);
	}

	private AdData item(int position) {
		return (AdData) list.getAdapter().getItem(position);
	}

	private View row(int position) {
		return list.getAdapter().getView(position, null, list);
	}

	private void install(String pkg) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		shadowOf(wall.getPackageManager()).installPackage(info);
	}

	private static JSONObject json(String request) throws Exception {
		// The body is "json=" followed by URL-encoded JSON, so the five characters of "json=" are
		// skipped and the rest is decoded.
		return new JSONObject(URLDecoder.decode(request.substring(request.indexOf("json=") + 5), "UTF-8"));
	}

	@Test
	public void openShowsTheTitleAndBackCloses() throws Exception {
		open("");
		// lastUnityMessage reads the log entries for the "UnityPlayer" tag.
		assertEquals("DeviceInfo.openOfferwall()", lastUnityMessage());
		assertEquals(server.url(), ConfigData.ADLIST_URL);
		// With an empty title passed in, "충전소1" is shown.
		assertEquals("충전소1", ((TextView) wall.findViewById(R.id.txt_title)).getText().toString());
		wall.findViewById(R.id.txt_back).performClick();
		assertTrue(wall.isFinishing());
	}

	@Test
	public void listLoadsAfterTheAdvertisingId() throws Exception {
		open("충전소", ad("tnk", "com.example.a", "1"));
		String adid = PreferenceSettings.getInstance(wall).getAdid();
		// The advertising ID is fetched and stored before the list request, so the same value
		// appears in the request's JSON.
		assertFalse(adid.isEmpty());
		JSONObject sent = json(server.requestsTo(LIST).get(0));
		assertEquals("app01", sent.getString("myAppID"));
		assertEquals("user1", sent.getString("userid"));
		assertEquals(adid, sent.getString("adid"));

		View row = row(0);
		assertEquals("앱 com.example.a", ((TextView) row.findViewById(R.id.ad_title)).getText().toString());
		assertEquals("회사", ((TextView) row.findViewById(R.id.ad_desc)).getText().toString());
		assertEquals("설치하면 적립", ((TextView) row.findViewById(R.id.txt_action)).getText().toString());
		// The point amount and its unit are joined by a newline: "300" + "\n" + "칩".
		assertEquals("300\n칩", ((TextView) row.findViewById(R.id.ad_point)).getText().toString());
	}

	@Test
	public void tapExpandsARowAndCollapsesTheOthers() throws Exception {
		open("충전소", ad("tnk", "com.example.a", "1"), ad("tnk", "com.example.b", "0"));
		// Tapping a row whose app is not installed expands it.
		list.performItemClick(row(0), 0, 0);
		assertTrue(item(0).isExpand);
		assertEquals(View.VISIBLE, row(0).findViewById(R.id.layout_expand).getVisibility());
		list.performItemClick(row(1), 1, 1);
		// Expanding one row collapses the row that was open before.
		assertFalse(item(0).isExpand);
		assertTrue(item(1).isExpand);
		assertEquals(View.GONE, row(0).findViewById(R.id.layout_expand).getVisibility());
	}

	@Test
	public void joinOpensTheMarketAndReloadsOnReturn() throws Exception {
		open("충전소", ad("tnk", "com.example.a", "1"));
		// For an uninstalled ad with actn_id "1", the market button sends a join request and then
		// opens the mkt_url from the join answer with ACTION_VIEW.
		row(0).findViewById(R.id.btn_market).performClick();
		idleUntil(() -> shadowOf(wall).peekNextStartedActivity() != null);
		Intent market = shadowOf(wall).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=com.example.a", market.getDataString());
		JSONObject sent = json(server.requestsTo(JOIN).get(0));
		// appid carries the row's app_id, which ad builds as the package's hashCode.
		assertEquals(String.valueOf("com.example.a".hashCode()), sent.getString("appid"));
		assertEquals("tnk", sent.getString("vender"));
		assertEquals(PreferenceSettings.getInstance(wall).getAdid(), sent.getString("adid"));

		// Pausing and resuming the offerwall fetches the list again, making a second list request.
		controller.pause().resume();
		idleUntil(() -> server.requestsTo(LIST).size() == 2);
	}

	@Test
	public void rewardForARecordedInstallClearsItAndReloads() throws Exception {
		// An actn_id "0" ad whose app is both installed and recorded: tapping the row sends a
		// reward request, clears the record and reloads the list.
		open("충전소", ad("tnk", "com.example.a", "0"));
		install("com.example.a");
		PreferenceSettings.getInstance(wall).installPack("com.example.a");
		PreferenceSettings.getInstance(wall).commit();
		list.performItemClick(row(0), 0, 0);
		// The second list request comes after the reward, so waiting for it also waits for the
		// reward to finish.
		idleUntil(() -> server.requestsTo(LIST).size() == 2);
		JSONObject sent = json(server.requestsTo(REWARD).get(0));
		assertEquals(String.valueOf("com.example.a".hashCode()), sent.getString("appid"));
		assertFalse(PreferenceSettings.getInstance(wall).isInstallPack("com.example.a"));
	}

	@Test
	public void marketButtonBranches() throws Exception {
		open("충전소", ad("tnk", "com.example.a", "0"), ad("tnk", "com.example.b", "1"), ad("tnk", "com.example.c", "0"));
		// installed, not recorded: a toast and no request
		install("com.example.a");
		install("com.example.b");
		row(0).findViewById(R.id.btn_market).performClick();
		assertEquals("이미 설치되어 있습니다.", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		// An installed app with actn_id "1" also only toasts.
		row(1).findViewById(R.id.btn_market).performClick();
		assertEquals("이미 설치되어 있습니다.", ShadowToast.getTextOfLatestToast());
		// not installed, actn_id "0": the install is recorded, then joined
		row(2).findViewById(R.id.btn_market).performClick();
		assertTrue(PreferenceSettings.getInstance(wall).isInstallPack("com.example.c"));
		idleUntil(() -> server.requestsTo(JOIN).size() == 1);
		// installed and recorded: the reward
		install("com.example.c");
		// com.example.c is now installed and recorded, so the same button asks for the reward and
		// sends no second join.
		row(2).findViewById(R.id.btn_market).performClick();
		idleUntil(() -> server.requestsTo(REWARD).size() == 1);
		assertEquals(1, server.requestsTo(JOIN).size());
	}

	@Test
	public void rowTapOnAnInstalledAppOnlyToasts() throws Exception {
		open("충전소", ad("tnk", "com.example.a", "0"));
		install("com.example.a");
		list.performItemClick(row(0), 0, 0);
		assertEquals("이미 설치되어 있습니다.", ShadowToast.getTextOfLatestToast());
		// The toast is the only effect: the row does not expand.
		assertFalse(item(0).isExpand);
		// The pause gives any reward request time to reach the server before the test checks that
		// none did.
		Thread.sleep(100);
		assertEquals(0, server.requestsTo(REWARD).size());
	}
}
