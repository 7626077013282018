/*
 * One run seeds a Robolectric device, launches MainActivity, waits briefly for push registration
 * and then makes the calls Unity makes. It then opens the offerwall against the given server,
 * waits for its list to fill and prints each ad row, followed by every message logged under the
 * "UnityPlayer" tag. Nothing is asserted; the output is for reading.
 */
package com.quarador.casinobeautygirls;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alrolio.common.activity.AlrolioOfferWall;
import com.alrolio.common.activity.TNKAdListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: plays Unity's and the device's part. Android (Robolectric) launches MainActivity,
 * then this calls what Unity calls and opens the offerwall against the server stand-in:
 *   python3 stubs/offerwall_server.py 8080 &
 *   mvn test -Dtest=UnityHostExample [-Dofferwall.url=http://127.0.0.1:8080/]
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

	@Test
	public void run() throws Exception {
		// The url must end with '/', because the icon path is appended to it directly.
		String server = System.getProperty("offerwall.url", "http://127.0.0.1:8080/");
		Application app = RuntimeEnvironment.getApplication();

		// 기기: Play Services 설치, 구글 계정, 전화번호, READ_PHONE_STATE 권한
		PackageInfo gms = new PackageInfo();
		gms.packageName = "com.google.android.gms";
		shadowOf(app.getPackageManager()).installPackage(gms);
		shadowOf(AccountManager.get(app)).addAccount(new Account("player@example.com", "com.google"));
		shadowOf((TelephonyManager) app.getSystemService(TelephonyManager.class)).setLine1Number("01012345678");
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// This waits up to 100 × 50 ms = 5 s for registration, and carries on even if none
		// arrived.
		for (int i = 0; i < 100 && MainActivity.regid.isEmpty(); i++) {
			Thread.sleep(50);
		}

		// Unity가 부르는 순서대로
		main.InAppInit_U("base64PublicKey", true);
		main.InAppBuyItem_U("chip_100");
		// No store resolves the purchase intent here, so once the looper idles the purchase fails.
		idle();
		main.GetGoogleID();
		main.GetPhoneNo();
		main.GetDeviceID();
		main.GetGCMInit();
		main.IsExistApp("com.kakao.talk");
		main.GetBundleVersion();
		main.GetMD5String("app01", "key1", "key2", "user1");
		main.GetReferrerId();
		main.SendUrlLink_U("이 게임 같이 해요!", server + "img/icon/2001.png");
		main.SmsSend("이 게임 같이 해요!");

		AlrolioOfferWall.openOfferwall(server, ".php", "user1", "app01", "충전소");
		idle();
		// Robolectric only records the activities that main starts. The wall is built from the
		// intent that was recorded.
		TNKAdListActivity wall = Robolectric.buildActivity(TNKAdListActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		ListView list = (ListView) wall.findViewById(R.id.friend_list);
		// The list fills asynchronously. The loop polls for up to 200 × 50 ms = 10 s, idling each
		// time so the adapter updates that have been posted can run.
		for (int i = 0; i < 200 && list.getAdapter().getCount() == 0; i++) {
			Thread.sleep(50);
			idle();
		}

		System.out.println("== offerwall: " + ((TextView) wall.findViewById(R.id.txt_title)).getText());
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// A null convertView makes the adapter inflate a fresh row for each index.
			View row = list.getAdapter().getView(i, null, list);
			// Newlines in the points text are replaced so each ad prints on one line.
			System.out.println(text(row, R.id.ad_title) + " | " + text(row, R.id.ad_desc) + " | " + text(row, R.id.ad_point).replace('\n', ' '));
		}
		System.out.println("== Unity received:");
		// ShadowLog keeps every Log call, and the UnityPlayer stub logs each message it is sent
		// under this tag.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityPlayer")) {
			System.out.println(item.msg);
		}
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
