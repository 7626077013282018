/*
 * Bridges a Unity game to Android services: public methods such as InAppInit_U and the Get methods
 * report their results through UnityPlayer.UnitySendMessage to the AndroidManager or DeviceInfo
 * objects. For in-app billing, InAppInit_U sets up the helper and then consumes owned items.
 * InAppBuyItem_U launches a purchase, and each consumed purchase is reported as JSON by
 * SendConsumeResult. onCreate registers for cloud messaging and caches the registration ID with
 * the app version code in a private preferences file named after this class. The same file holds
 * the referrer ID that ReferrerReceiver writes and GetReferrerId reads.
 */
package com.quarador.casinobeautygirls;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.android.util.IabHelper;
import com.android.util.IabResult;
import com.android.util.Inventory;
import com.android.util.Purchase;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.kakao.KakaoLink;
import com.kakao.KakaoParameterException;
import com.kakao.KakaoTalkLinkMessageBuilder;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.IOException;
import java.util.List;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends UnityPlayerActivity // UnityPlayerActivity 확장
{
	private String TAG = "Unity";	
	// The helper object
    private IabHelper mHelper;
     
    /**
     * onActivityResult hands results to the billing helper only when they carry this request code.
     */
    static final int RC_REQUEST = 10001; // arbitrary request code for the purchase flow
    
	private final String SENDER_ID = "YOUR_GCM_SENDER_ID";
	public static final String PROPERTY_REG_ID = "registration_id";
	public static final String PROPERTY_REFERRER_ID = "referrer_id";
	public static final String PROPERTY_APP_VERSION = "appVersion";
	
	/**
	 * Stays "0" until the background registration succeeds, then becomes "1". It is volatile
	 * because RegistrationThread writes it while GetGCMInit reads it on another thread; regid
	 * below is shared the same way.
	 */
	public static volatile String m_StrGCMInit = "0";
	Context context;
	private GoogleCloudMessaging gcm = null;
	public static volatile String regid = "";
	SharedPreferences prefs;

/**
 * After setup, every owned inapp SKU is consumed. Each consume is reported through
 * mConsumeFinishedListener, and a failed query is reported with a null purchase, so only Result
 * reaches Unity.
 */
IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() 
{
    public void onQueryInventoryFinished(IabResult result, Inventory inventory)
    {
    	if(result.isFailure()) 
    	{
    		//클라에 어떤 에러가 나왔는지 알려준다.
			SendConsumeResult(null, result);
		}
    	else
		{
    		// 소비가 안된 관리 아이템이 있으면 소비시킨다.
    		List<String> inappList = inventory.getAllOwnedSkus("inapp");
    		for(String StrSku : inappList)
    		{
		        Purchase purchase = inventory.getPurchase(StrSku);
		        mHelper.consumeAsync(purchase, mConsumeFinishedListener);
    		}			
		}
    }
  
};

IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener()
{
public void onIabPurchaseFinished(IabResult result, Purchase _pur)
   {
  	// A null purchase sends only the numeric response code to InAppBuyItemResult_J. Otherwise the
  	// purchase is consumed, and the consume callback sends the full report.
  	if (_pur != null)
  	{
  		if(verifyDeveloperPayload(_pur) == false)
  		{
  			 Log.d(TAG,"Error purchasing. Authenticity verification failed.");
  		}
  		mHelper.consumeAsync(_pur, mConsumeFinishedListener);
  	}
  	else
  	{
  		UnityPlayer.UnitySendMessage("AndroidManager", "InAppBuyItemResult_J",String.valueOf(result.getResponse()));
  	}
   }
};

IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener()
{
   public void onConsumeFinished(Purchase pur, IabResult result)
   {
   	    SendConsumeResult(pur,result);
   }
};
	
	public void InAppInit_U(String strPublicKey, boolean bDebug) 
	{
		// mHelper is created only here, and InAppBuyItem_U and onActivityResult dereference it, so
		// this method must run first.
		mHelper = new IabHelper(this,strPublicKey);
		if(bDebug)
		{
			mHelper.enableDebugLogging(true, "IAB");
		}
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() 
		{
			public void onIabSetupFinished(IabResult result) 
			{
				boolean bInit = result.isSuccess();
				if(bInit)
				{
					mHelper.queryInventoryAsync(mGotInventoryListener);
				}
				// Unity receives "true" or "false" right away, while the inventory query runs
				// asynchronously, so consume reports can arrive after this message.
				UnityPlayer.UnitySendMessage("AndroidManager", "InAppInitResult_J",String.valueOf(bInit));
			}
		});
	}
	
	public void InAppBuyItem_U(final String strItemId)
	{
		// The purchase flow is launched on the UI thread with an empty developer payload.
		MainActivity.this.runOnUiThread(new Runnable()	{
		public void run()
		{
			String payload = "";
			mHelper.launchPurchaseFlow(UnityPlayer.currentActivity, strItemId, RC_REQUEST,
					mPurchaseFinishedListener, payload);
		}			
		});
	}
	
	boolean verifyDeveloperPayload(Purchase p)
	{
		 p.getDeveloperPayload();
		 return true;
	}	
	
	
	/**
	 * Result is always present. OrderId, Sku, purchaseData and signature are added only for a
	 * non-null purchase. If a put throws, the partly filled object is still sent.
	 */
	protected void SendConsumeResult(Purchase pur,IabResult result)
	{
		JSONObject jsonObj = new JSONObject();
		
		try 
		{
			jsonObj.put("Result", result.getResponse());
			if(pur != null)
			{
				jsonObj.put("OrderId",  pur.getOrderId());
				jsonObj.put("Sku", pur.getSku());
				jsonObj.put("purchaseData", pur.getOriginalJson());
				jsonObj.put("signature", pur.getSignature());			
			}
		}
		catch (JSONException e) 
		{
			e.printStackTrace();
		} 
		UnityPlayer.UnitySendMessage("AndroidManager", "InAppConsumeResult_J",jsonObj.toString());
	}
	
    @Override protected void onCreate (Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState); // Call the super Unity function
        GCMProc(); 
        SoftwarkeyHide();
    } 

	
	@Override
    public void onDestroy() 
	{
        super.onDestroy();
        
        // The check is needed because mHelper stays null when InAppInit_U was never called.
        if (mHelper != null)
            mHelper.dispose();
        
        mHelper = null;
	}

	
	@Override 
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
	// IabHelper handles all purchase-related events
		switch(requestCode)
		{
			case RC_REQUEST:
			{
				// When the helper does not claim the result, it is passed on to the superclass.
				if (!mHelper.handleActivityResult(requestCode, resultCode, data)) 
				{
					super.onActivityResult(requestCode, resultCode, data);
		        } 
				else 
				{
		            Log.d(TAG, "onActivityResult handled by IABUtil.");
		        }	        
			}
			break;
		}
	}

	
// *** 하드웨어키 이벤트
//소프트웨어 네비게이션 바 숨기기	
	@Override
	public void onWindowFocusChanged (boolean hasFocus)
	{
	  super.onWindowFocusChanged(hasFocus);
	  // The immersive flags are applied again each time focus changes, so the bars are hidden
	  // again when the window regains focus.
	  SoftwarkeyHide();
	}
	
	public boolean onKeyDown(int keycode, KeyEvent e)
	{
	  switch (keycode)
	  {
	  case KeyEvent.KEYCODE_VOLUME_DOWN:
	  case KeyEvent.KEYCODE_VOLUME_UP:
	    SoftwarkeyHide();
	    break;
	  }

	  // Returning false means the key is not consumed here; the volume keys only trigger a
	  // re-hide.
	  return false;
	}
	
	public void SoftwarkeyHide()
	{
		View decorView = UnityPlayer.currentActivity.getWindow().getDecorView();
		
		// Sticky immersive mode hides the status and navigation bars; a swipe shows them only for
		// a short time.
		int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
				  View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
				  View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
				  View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
				  View.SYSTEM_UI_FLAG_FULLSCREEN;
		if(decorView != null)
		{
			decorView.setSystemUiVisibility(uiOptions);
		}
	}
		
	public void GetGoogleID() 
	{
		AccountManager mgr = AccountManager.get(this);
		Account[] accts = mgr.getAccounts();
		int count = accts.length;
		String StrRet = "";
		// Account names are joined with "|": two accounts a and b give "a|b", and no accounts give
		// an empty string.
		for (int i=0; i<count; i++){
			Account acct = accts[i];
			StrRet += acct.name;
			if (i<count-1)
				StrRet += "|";
		}
		
		UnityPlayer.UnitySendMessage("DeviceInfo", "SetGoogleID", StrRet );
	}
	
	public void GetPhoneNo() //전화번호
	{
		TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		// A null number is sent as an empty string.
		String PhoneNumber = tm.getLine1Number();
		String StrRet = "";
		if(PhoneNumber != null)
			StrRet = PhoneNumber;
		
		UnityPlayer.UnitySendMessage("DeviceInfo", "SetPhoneNo", StrRet );
	}	
	
	public void GetDeviceID()
	{
		// This reads the context field set in GCMProc, so it only works after onCreate has run.
		final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

		final String tmDevice, tmSerial, androidId;
		// Concatenating with "" turns a null value into the text "null", so hashCode never sees
		// null.
		tmDevice = "" + tm.getDeviceId();
		tmSerial = "" + tm.getSimSerialNumber();

		androidId = "" + Settings.Secure.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID);

		// The ANDROID_ID hash fills the high 64 bits, and the device hash shifted left 32 and ORed
		// with the SIM serial hash fills the low 64 bits. For example, hashes 1, 2 and 3 give
		// 00000000-0000-0001-0000-000200000003.
		UUID deviceUuid = new UUID(androidId.hashCode(), ((long)tmDevice.hashCode() << 32) | tmSerial.hashCode());

		UnityPlayer.UnitySendMessage("DeviceInfo", "SetDeviceID", deviceUuid.toString());
	}	
		
	public void GetGCMInit() //GCM초기화
	{
		// The message has the form "flag|regid", for example "0|" before registration has
		// finished.
		String info = m_StrGCMInit + "|" + regid;
		UnityPlayer.UnitySendMessage("DeviceInfo", "SetGCMInit", info );
	}	

	protected void GCMProc() //GCM초기화S
	{
		// context is set here and used later by GetDeviceID and RegistrationThread.
		context = getApplicationContext();
		// Check device for Play Services APK.If check succeeds,
		// proceed with GCM registration.
		if (checkPlayServices())
		{
			gcm = GoogleCloudMessaging.getInstance(this);
		    regid = getRegistrationId(context);
			
			// An empty ID means nothing is stored or the app version changed; registration then
			// runs on its own thread.
			if (regid.isEmpty())
				registerInBackground();
		}
		else {
			Log.d(TAG,"이 기기는  Google play Service가 설치 되어있지 않습니다.");
		}
	}

	private boolean checkPlayServices()
	{
		boolean RetVal = false;
		try
		{			
			int resultCode = GooglePlayServicesUtil
					.isGooglePlayServicesAvailable(this);
			// A non-recoverable error finishes the activity. A recoverable one just returns false,
			// and no dialog is shown. onResume repeats this check.
			if (resultCode != ConnectionResult.SUCCESS) {
				if (!GooglePlayServicesUtil.isUserRecoverableError(resultCode)) 
				{
					finish();
				}
			}
			else 
			{
				RetVal = true;
			}
		}
		catch(Exception ex)
		{
			Log.d(TAG, ex.getMessage());
		}
		return RetVal;
	}

	private String getRegistrationId(Context context)
	{
		final SharedPreferences prefs = getGCMPreferences(context);
		String registrationId = prefs.getString(PROPERTY_REG_ID, "");
		if (registrationId.isEmpty()) {
			Log.d(TAG, "Registration not found");
			registrationId = "";
		}
		else {
			// Check if app was updated; if so, it must clear the registration ID
			// since the existing regID is not guaranteed to work with the new
			// app version.
			int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION,
					Integer.MAX_VALUE);
			int currentVersion = getAppVersion(context);
			if (registeredVersion != currentVersion) 
			{
				Log.d(TAG, "App version changed.");
				registrationId = "";
			}
		}
		return registrationId;
	}

	private SharedPreferences getGCMPreferences(Context context) 
	{
		// ReferrerReceiver and the referrer methods use this same file name, so all these keys
		// share one preferences file.
		return getSharedPreferences(MainActivity.class.getSimpleName(),
				Context.MODE_PRIVATE);
	}

	private static int getAppVersion(Context context) 
	{
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
			return packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// should never happen
			throw new RuntimeException("Could not get package name:" + e);
		}
	}

	/**
	 * Registers the application with GCM servers asynchronously.
	 * <p>
	 * Stores the registration ID and the app versionCode in the application's
	 * shared preferences.
	 */
	private void registerInBackground() 
	{
		new RegistrationThread().start();
	}

	class RegistrationThread extends Thread 
	{
		public void run() 
		{
			try 
			{
				// This creates the instance in case GCMProc did not.
				if (gcm == null) 
				{
					gcm = GoogleCloudMessaging.getInstance(context);
				}
				// register blocks on the network, which is why it runs off the UI thread. On
				// IOException nothing is stored and m_StrGCMInit stays "0".
				regid = gcm.register(SENDER_ID);
				m_StrGCMInit = "1";

				sendRegistrationIdToBackend();

				// Persist the regID - no need to register again.
				storeRegistrationId(context, regid);
			} catch (IOException ex) 
			{				 
				Log.d(TAG,"아이디 발급중 에러발생!" + ex.getMessage());
			}			
		}
	}

	public void onResume()
	{
		super.onResume();
		checkPlayServices();
	}
	   
	
	void sendRegistrationIdToBackend() 
	{

	}

	private void storeRegistrationId(Context context, String regId) 
	{
		final SharedPreferences prefs = getGCMPreferences(context);
		int appVersion = getAppVersion(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(PROPERTY_REG_ID, regId);
		editor.putInt(PROPERTY_APP_VERSION, appVersion);
		// commit writes synchronously on this background thread.
		editor.commit();
	}
	//GCM초기화E
	
	public void IsExistApp(String StrPackageName)
	{
		PackageManager pm = getPackageManager();
		
		String StrRet = "false";
		try{
			// An uninstalled package throws, and any exception leaves the result as "false".
			pm.getApplicationInfo(StrPackageName,PackageManager.GET_META_DATA);
			StrRet = "true";
		}
		catch (Exception e) {			
		}
		
		UnityPlayer.UnitySendMessage("DeviceInfo", "SetExistApp", StrRet); //앱존재여부
	}  
	
	public void SendUrlLink_U(String strMessage, String strImgURL)
	{
		try 
		{
			KakaoLink kakaoLink = KakaoLink.getKakaoLink(UnityPlayer.currentActivity);
			KakaoTalkLinkMessageBuilder kakaoTalkLinkMessageBuilder =
			kakaoLink.createKakaoTalkLinkMessageBuilder();
	    	
			// The image is attached at 256 by 256, followed by the text, then the message is sent
			// through KakaoTalk.
			kakaoTalkLinkMessageBuilder.addImage(strImgURL, 256, 256);
			kakaoTalkLinkMessageBuilder.addText(strMessage);
			kakaoLink.sendMessage(kakaoTalkLinkMessageBuilder.build(), UnityPlayer.currentActivity);				
		} 
		catch (KakaoParameterException e)
		{
			e.printStackTrace();
			Log.d(TAG, "-1.Kakao");
		}		
	}
	
	public void GetRemoveReferrerId() //ReferrerId지운다
	{
		// This opens the preferences file that ReferrerReceiver writes.
		final SharedPreferences prefs = UnityPlayer.currentActivity.getSharedPreferences(MainActivity.class.getSimpleName(), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.remove(PROPERTY_REFERRER_ID);
		editor.commit();

		UnityPlayer.UnitySendMessage("DeviceInfo", "SetRemoveReferrerId", "true");
	}
	
	public void GetReferrerId() //ReferrerId얻는다
	{
		String referrerId = "";
		final SharedPreferences prefs = UnityPlayer.currentActivity.getSharedPreferences(MainActivity.class.getSimpleName(), Context.MODE_PRIVATE);
		referrerId = prefs.getString(PROPERTY_REFERRER_ID, "");
		if (referrerId.isEmpty()) 
		{
			Log.d(TAG, "ReferrerId not found");
		}

		UnityPlayer.UnitySendMessage("DeviceInfo", "SetReferrerId", referrerId);
	}
	
	public void SmsSend(String StrMSG) 
	{
	    // Opens an SMS compose screen with the message prefilled.
	    Intent it = new Intent(android.content.Intent.ACTION_VIEW);
	    it.putExtra("sms_body", StrMSG);
	    it.setType("vnd.android-dir/mms-sms");
	    startActivity(it);
	}
	
	public void GetBundleVersion()
	{
		try 
		{
		    PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
		    String version = pInfo.versionName;
		    // Sends versionName. If the lookup fails, no message reaches Unity.
		    UnityPlayer.UnitySendMessage("DeviceInfo", "SetBundleVersion", version);
		} catch (PackageManager.NameNotFoundException e) 
		{
		    e.printStackTrace();
		}
	}	

	public void GetMD5String(String StrAppID, String StrKey1, String StrKey2, String src)
	{
		UnityPlayer.UnitySendMessage("DeviceInfo", "SetMD5String", getHashMD5(StrAppID,StrKey1,StrKey2,src));
	}
	
	private static final char[] hexArray = "0123456789abcdef".toCharArray();
	/**
	 * Runs three HMAC-MD5 rounds. Key1 signs the app ID, and the hex digest is signed with key2.
	 * That second hex digest then becomes the key for src, giving 32 lowercase hex characters. Any
	 * exception returns "".
	 */
	public static String getHashMD5(String StrAppID, String StrKey1, String StrKey2, String src) 
	{
		String result = "";
		  try {
		    SecretKeySpec keySpec = new SecretKeySpec(StrKey1.getBytes("UTF-8"), "HmacMD5");
		    Mac mac = Mac.getInstance(keySpec.getAlgorithm());
		    mac.init(keySpec);
		    byte[] rawHmac = mac.doFinal(StrAppID.getBytes("UTF-8"));
		    
		    String StdKey = bytesToHex(rawHmac);
		    keySpec = new SecretKeySpec(StrKey2.getBytes("UTF-8"), "HmacMD5");
		    mac = Mac.getInstance(keySpec.getAlgorithm());
		    mac.init(keySpec);
		    rawHmac = mac.doFinal(StdKey.getBytes("UTF-8"));
		    
		    StdKey = bytesToHex(rawHmac);
		    
		    keySpec = new SecretKeySpec(StdKey.getBytes("UTF-8"), "HmacMD5");
		    mac = Mac.getInstance(keySpec.getAlgorithm());
		    mac.init(keySpec);
		    rawHmac = mac.doFinal(src.getBytes("UTF-8"));
		    
		    result = bytesToHex(rawHmac);	    
		    
		  } catch (Exception e) {
		    e.printStackTrace();
		  }
		  return result;
	}
	
	private static String bytesToHex(byte[] bytes)
	{
		char[] hexChars = new char[bytes.length * 2];
		for ( int j = 0; j < bytes.length; j++ )
	    {
	        // Masking gives 0 to 255, so byte -1 becomes 255, which is written as "ff"; 0x0A is
	        // written as "0a".
	        int v = bytes[j] & 0xFF;
	        hexChars[j * 2] = hexArray[v >>> 4];
	        hexChars[j * 2 + 1] = hexArray[v & 0x0F];
	    }
	    return new String(hexChars);
	}
}
