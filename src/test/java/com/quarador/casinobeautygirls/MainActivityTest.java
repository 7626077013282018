/*
 * Robolectric tests that drive MainActivity the way Unity would and compare lastUnityMessage()
 * with the exact gameObject.method(message) text expected. Push registration is checked through
 * the "MainActivity" preferences and the static regid. Billing goes through the IabHelper stub,
 * and a purchase is completed by feeding a store result back to the activity. Sharing is checked
 * through the intents the activity starts. Statics are reset before each test, so no test depends
 * on another's order.
 */
package com.quarador.casinobeautygirls;

import static com.alrolio.common.TestSupport.idleUntil;
import static com.alrolio.common.TestSupport.lastUnityMessage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;

import com.android.util.IabHelper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * These are the three immersive flags. Each check masks the decor's visibility with them, so
	 * any other flags the activity sets do not affect the comparison.
	 */
	private static final int HIDDEN = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

	private Application app;
	private SharedPreferences prefs;

	@Before
	public void setUp() {
		// regid and m_StrGCMInit are static, so they outlive any one activity. They are set back
		// here before each launch, and withoutPlayServicesNothingRegisters relies on regid
		// starting empty.
		app = RuntimeEnvironment.getApplication();
		// This is the file the activity stores the registration id and app version in. The tests
		// seed it and read it here.
		prefs = app.getSharedPreferences("MainActivity", Context.MODE_PRIVATE);
		MainActivity.regid = "";
		MainActivity.m_StrGCMInit = "0";
	}

	/**
	 * Installing "com.google.android.gms" this way is what makes the GooglePlayServicesUtil stub
	 * answer SUCCESS. Without it the stub answers SERVICE_MISSING.
	 */
	private void installPackage(String name) {
		PackageInfo info = new PackageInfo();
		info.packageName = name;
		shadowOf(app.getPackageManager()).installPackage(info);
	}

	private MainActivity launch() {
		// setup() takes the activity through create, start, postCreate, resume and visible, so
		// everything started on launch has already run.
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@Test
	public void launchRegistersForPushAndHidesTheBars() throws Exception {
		installPackage("com.google.android.gms");
		MainActivity act = launch();
		// Registration finishes off the main thread, so the test waits until an id has been stored
		// before reading it.
		idleUntil(() -> !prefs.getString(MainActivity.PROPERTY_REG_ID, "").isEmpty());

		String reg = prefs.getString(MainActivity.PROPERTY_REG_ID, "");
		// This test expects the version saved with a fresh id to be 1. The next test relies on the
		// same value when it makes a stored id stale.
		assertEquals(1, prefs.getInt(MainActivity.PROPERTY_APP_VERSION, 0));
		act.GetGCMInit();
		// GetGCMInit reports the flag and the id joined by '|', here "1|" followed by the id that
		// was stored.
		assertEquals("DeviceInfo.SetGCMInit(1|" + reg + ")", lastUnityMessage());

		View decor = act.getWindow().getDecorView();
		assertEquals(HIDDEN, decor.getSystemUiVisibility() & HIDDEN);
		// The flags are cleared so the test can show that a volume key, and then regaining focus,
		// each hide the bars again.
		decor.setSystemUiVisibility(0);
		act.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, null);
		assertEquals(HIDDEN, decor.getSystemUiVisibility() & HIDDEN);
		decor.setSystemUiVisibility(0);
		act.onWindowFocusChanged(true);
		assertEquals(HIDDEN, decor.getSystemUiVisibility() & HIDDEN);
	}

	@Test
	public void storedRegistrationIsReusedUntilTheVersionChanges() throws Exception {
		installPackage("com.google.android.gms");
		// An id saved with version 1 counts as current, so this launch adopts it without
		// registering.
		prefs.edit().putString(MainActivity.PROPERTY_REG_ID, "stored-id").putInt(MainActivity.PROPERTY_APP_VERSION, 1).commit();
		launch();
		assertEquals("stored-id", MainActivity.regid);

		// Version 2 no longer matches, so the next launch registers again. The test knows that
		// registration has finished when version 1 has been written back.
		prefs.edit().putInt(MainActivity.PROPERTY_APP_VERSION, 2).commit();
		launch();
		idleUntil(() -> prefs.getInt(MainActivity.PROPERTY_APP_VERSION, 0) == 1);
		assertNotEquals("stored-id", prefs.getString(MainActivity.PROPERTY_REG_ID, ""));
	}

	@Test
	public void withoutPlayServicesNothingRegisters() throws Exception {
		launch();
		// With no Play Services package installed, nothing should register. The pause gives any
		// background work time to show itself before the checks.
		Thread.sleep(100);
		assertEquals("", MainActivity.regid);
		assertFalse(prefs.contains(MainActivity.PROPERTY_REG_ID));
	}

	@Test
	public void billingInitBuyAndConsume() throws Exception {
		MainActivity act = launch();
		act.InAppInit_U("base64PublicKey", true);
		assertEquals("AndroidManager.InAppInitResult_J(true)", lastUnityMessage());

		act.InAppBuyItem_U("chip_100");
		shadowOf(Looper.getMainLooper()).idle();
		// No activity yet resolves ACTION_PURCHASE, so the stub ends the purchase at once with
		// BILLING_UNAVAILABLE (3).
		assertEquals("AndroidManager.InAppBuyItemResult_J(" + IabHelper.BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE + ")", lastUnityMessage());

		// A store that sells the item: its answer reaches the helper through onActivityResult.
		ResolveInfo store = new ResolveInfo();
		store.activityInfo = new ActivityInfo();
		store.activityInfo.packageName = "com.android.vending";
		store.activityInfo.name = "Store";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(IabHelper.ACTION_PURCHASE), store);
		act.InAppBuyItem_U("chip_100");
		shadowOf(Looper.getMainLooper()).idle();
		// This is the purchase intent the activity started. receiveResult returns it with the same
		// request code, so the helper accepts the result and the purchase is then consumed.
		Intent request = shadowOf(act).getNextStartedActivityForResult().intent;
		shadowOf(act).receiveResult(request, Activity.RESULT_OK, new Intent()
				.putExtra(IabHelper.RESPONSE_INAPP_PURCHASE_DATA, "{\"orderId\":\"GPA.1\",\"productId\":\"chip_100\"}")
				.putExtra(IabHelper.RESPONSE_INAPP_SIGNATURE, "sig"));

		String message = lastUnityMessage();
		// 36 is the length of "AndroidManager.InAppConsumeResult_J(". Cutting that prefix and the
		// final ')' leaves only the JSON result.
		assertEquals("AndroidManager.InAppConsumeResult_J(", message.substring(0, 36));
		JSONObject result = new JSONObject(message.substring(36, message.length() - 1));
		// 0 is BILLING_RESPONSE_RESULT_OK from the consume step.
		assertEquals(0, result.getInt("Result"));
		assertEquals("GPA.1", result.getString("OrderId"));
		assertEquals("chip_100", result.getString("Sku"));
		assertEquals("sig", result.getString("signature"));
	}

	@Test
	public void deviceFactsReachUnity() {
		// Both accounts are reported in the order they were added, joined by '|'.
		shadowOf(AccountManager.get(app)).addAccount(new Account("a@example.com", "com.google"));
		shadowOf(AccountManager.get(app)).addAccount(new Account("b@example.com", "com.google"));
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setLine1Number("01012345678");
		shadowOf(tm).setDeviceId("351234567890123");
		shadowOf(tm).setSimSerialNumber("8982000000000000001");
		// The permission is granted before launch so the phone number can be read.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
		MainActivity act = launch();

		act.GetGoogleID();
		assertEquals("DeviceInfo.SetGoogleID(a@example.com|b@example.com)", lastUnityMessage());
		act.GetPhoneNo();
		assertEquals("DeviceInfo.SetPhoneNo(01012345678)", lastUnityMessage());
		act.GetDeviceID();
		assertEquals("DeviceInfo.SetDeviceID(ffffffff-9eaf-9658-75cc-669511833716)", lastUnityMessage());
		act.GetBundleVersion();
		assertEquals("DeviceInfo.SetBundleVersion(1.0)", lastUnityMessage());
		act.IsExistApp(app.getPackageName());
		assertEquals("DeviceInfo.SetExistApp(true)", lastUnityMessage());
		// A package that is not installed gives false, where the app's own package gives true.
		act.IsExistApp("com.example.none");
		assertEquals("DeviceInfo.SetExistApp(false)", lastUnityMessage());
	}

	@Test
	public void installReferrerIsKeptUntilRemoved() {
		MainActivity act = launch();
		// The referrer broadcast is aimed at this app, and idling runs its receiver before the
		// referrer is read.
		app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName()).putExtra("referrer", "utm_source=friend"));
		shadowOf(Looper.getMainLooper()).idle();
		act.GetReferrerId();
		assertEquals("DeviceInfo.SetReferrerId(utm_source=friend)", lastUnityMessage());
		// After removal the referrer is reported empty rather than being left out.
		act.GetRemoveReferrerId();
		act.GetReferrerId();
		assertEquals("DeviceInfo.SetReferrerId()", lastUnityMessage());
	}

	@Test
	public void sharingThroughKakaoTalkAndSms() {
		MainActivity act = launch();
		act.SendUrlLink_U("같이 해요", "http://example.com/i.png");
		Uri link = shadowOf(act).getNextStartedActivity().getData();
		assertEquals("kakaolink", link.getScheme());
		assertEquals("같이 해요", link.getQueryParameter("text"));
		assertEquals("http://example.com/i.png", link.getQueryParameter("image"));

		// The KakaoTalk builder rejects an empty image url, so no link activity is started.
		act.SendUrlLink_U("같이 해요", "");
		assertNull(shadowOf(act).getNextStartedActivity());

		// SMS goes out as an mms-sms typed intent, with the text in the "sms_body" extra.
		act.SmsSend("같이 해요");
		Intent sms = shadowOf(act).getNextStartedActivity();
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		assertEquals("같이 해요", sms.getStringExtra("sms_body"));
	}

	@Test
	public void md5StringIsTheChainedHmac() {
		// openssl dgst -md5 -hmac, chained: app01 with key1, that hex with key2, user1 with that hex
		launch().GetMD5String("app01", "key1", "key2", "user1");
		assertEquals("DeviceInfo.SetMD5String(823bcc4add3374425cbe233bd73af36d)", lastUnityMessage());
	}
}
