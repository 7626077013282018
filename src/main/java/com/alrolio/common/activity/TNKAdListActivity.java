/*
 * Shows an ad list and turns taps into join or reward requests. onCreate registers a receiver for
 * ACTION_ADID and asks CommonUtil for the advertising id; when that broadcast carries a non-empty
 * id, a list request runs. Every request reports back through actionCallBack, keyed by the tag
 * string given to Primitive: a list result replaces the shown items, a join result opens the
 * market URL and marks the screen for refresh, and a reward result records completion and fetches
 * the id again, which reloads the list.
 */
package com.alrolio.common.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alrolio.common.dao.AdData;
import com.alrolio.common.dao.AdListAction;
import com.alrolio.common.dao.AdListDao;
import com.alrolio.common.dao.AdRequestAction;
import com.alrolio.common.dao.AdRequestDao;
import com.alrolio.common.dao.AdRewardAction;
import com.alrolio.common.iface.ActionCallBackListener;
import com.alrolio.common.iface.IDao;
import com.alrolio.common.iface.Primitive;
import com.alrolio.common.util.CommonUtil;
import com.alrolio.common.util.Logger;
import com.alrolio.common.util.PreferenceSettings;
import com.alrolio.common.widget.OfferwallAdaptor;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;

public class TNKAdListActivity extends Activity implements View.OnClickListener,ActionCallBackListener,AdapterView.OnItemClickListener{
	private String mUserId;
	private String mAppId;
	private ListView listView;
	/**
	 * Cleared and refilled in place rather than replaced, so the object passed to the adapter in
	 * onCreate stays the one being updated.
	 */
	public ArrayList<AdData> mAdList = new ArrayList<AdData>();
	private OfferwallAdaptor mAdapter;
	/**
	 * Package of the latest reward request, read when the AdRewardDao result arrives; a second
	 * request made before that overwrites it.
	 */
	private String mPack;
	private UnityPlayer mUnityPlayer;
	/**
	 * Action passed to CommonUtil.getAdId and the only one mBR handles.
	 */
	public static final String ACTION_ADID = "ACTION_ADID";
	/**
	 * Only writes a log line.
	 */
	public static void show(){			
		Logger.i("TNKAdListActivity","show");					
	}
	/**
	 * Set when a market URL is opened, so returning to this screen in onResume requests the id
	 * again and reloads the list.
	 */
	private boolean refresh = false;
	
	@Override
    protected void onResume() {
        super.onResume();        
        if(refresh){
        	refresh = false;
        	CommonUtil.getAdId(this,ACTION_ADID);
        }
    }
	
	BroadcastReceiver mBR = new BroadcastReceiver() {
	    @Override
	    public void onReceive(Context context, Intent intent) {
	    	if(intent.getAction().equals(ACTION_ADID)){
		    	String adid = intent.getStringExtra("adid");		    	
		    	// ADID가 빈값이면 목록 요청을 하지 않음
		    	if(!CommonUtil.isEmpty(adid)){
		    		String dv = CommonUtil.getDeviceID(context);
		    		// The "AdListDao" tag is what actionCallBack matches on; the arguments go in
		    		// the order app id, user id, advertising id, device id.
		    		new Primitive("AdListDao",new AdListAction(TNKAdListActivity.this, TNKAdListActivity.this)).execute(new String[]{mAppId,mUserId,adid,dv});		    		
		    	}
	    	}
	    }
	};	
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);		
		Logger.i("TNKAdListActivity","onConfigurationChanged");
		
	}
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		Logger.i("TNKAdListActivity","onWindowFocusChanged");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.i("TNKAdListActivity","onCreate");
		// Layouts and views are looked up by name in the host app's package at run time rather
		// than through generated R constants.
		int tnk_adlistID = getResources().getIdentifier("tnk_adlist","layout", getPackageName());
		setContentView(tnk_adlistID);
		mUserId = getIntent().getStringExtra("userId");
		mAppId = getIntent().getStringExtra("appId");
		String offerWallTitle = getIntent().getStringExtra("offerWallTitle");
		int backID = getResources().getIdentifier("txt_back", "id", getPackageName());
		int titleID = getResources().getIdentifier("txt_title", "id", getPackageName());
		TextView back = findViewById(backID);
		TextView title = findViewById(titleID);
		// Falls back to a fixed title when the extra is missing or empty.
		if(CommonUtil.isEmpty(offerWallTitle)){
			title.setText("충전소1");
		}else{
			title.setText(offerWallTitle);
		}
		back.setOnClickListener(this);
		
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_ADID);
		// 리시버 등록
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
			registerReceiver(mBR, filter, Context.RECEIVER_NOT_EXPORTED);
		}else{
			registerReceiver(mBR, filter);
		}
		int friend_listID = getResources().getIdentifier("friend_list", "id", getPackageName());
		int native_ad_list_itemID = getResources().getIdentifier("native_ad_list_item","layout", getPackageName());
		listView = findViewById(friend_listID);
		mAdapter = new OfferwallAdaptor(this, native_ad_list_itemID, mAdList, this);
		
		listView.setAdapter(mAdapter);		
		listView.setOnItemClickListener(this);
		// Clears any stored advertising id before asking for a new one.
		PreferenceSettings.getInstance(this).setAdid("");
		PreferenceSettings.getInstance(this).commit();
		CommonUtil.getAdId(this,ACTION_ADID);		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the registration in onCreate.
		unregisterReceiver(mBR);
	}

	@Override
	public void onClick(View v) {
		int btn_marketID = getResources().getIdentifier("btn_market", "id", getPackageName());
		int txt_backID = getResources().getIdentifier("txt_back","id", getPackageName());
		if(v.getId() == btn_marketID){
			gotoMarket(v);
		}else if(v.getId() == txt_backID){
			this.finish();
		}
	}

	private void gotoMarket(View v) {
		// Relies on the clicked button's tag holding its AdData.
		AdData data = (AdData)v.getTag();		
		boolean isinstall = CommonUtil.isInstallPackage(this, data.app_pkg);
		// For actn_id "0": installed and already recorded in preferences requests the reward,
		// installed but unrecorded only shows a toast, and not installed records the package if
		// needed and then requests a join. Other actn_id values request a join only when the app
		// is not installed.
		if("0".equals(data.actn_id)){
			if(isinstall){
				if(PreferenceSettings.getInstance(this).isInstallPack(data.app_pkg)){		
					requestReward(data.app_id,data.app_pkg);
				}else{				
					Toast.makeText(this, "이미 설치되어 있습니다.", Toast.LENGTH_SHORT).show();					
				}				
				
			}else{
				if(PreferenceSettings.getInstance(this).isInstallPack(data.app_pkg)){
					requestJoin(data.app_id,data.vender);
				}else{
					PreferenceSettings.getInstance(this).installPack(data.app_pkg);
					PreferenceSettings.getInstance(this).commit();
					
					requestJoin(data.app_id,data.vender);		
				}
			}	
		}else{
			if(isinstall){
				Toast.makeText(this, "이미 설치되어 있습니다.", Toast.LENGTH_SHORT).show();
			}else{
				requestJoin(data.app_id,data.vender);
			}
		}
	}
	
	private void requestJoin(String appID,String vender) {		
		String adid = PreferenceSettings.getInstance(this).getAdid();
		String deviceId = CommonUtil.getDeviceID(this);
		// Arguments go in the order app id, user id, ad app id, advertising id, vender, device id.
		new Primitive("AdRequestDao",new AdRequestAction(this,this)).execute(new String[]{mAppId,mUserId,appID,adid,vender,deviceId});
	}
	
	private void requestReward(String appID,String packName) {	
		mPack = packName;
		String adid = PreferenceSettings.getInstance(this).getAdid();		
		// Unlike the join request, no user id is sent.
		new Primitive("AdRewardDao",new AdRewardAction(this,this)).execute(new String[]{mAppId,appID,adid});
	}

	@Override
	public void actionCallBack(String primitive,IDao dao) {		
		if("AdListDao".equals(primitive)){
			AdListDao d = (AdListDao)dao;
			mAdList.clear();
			for (int i=0; i < d.list.size(); i++) { 
				mAdList.add(d.list.get(i));
			}
			mAdapter.notifyDataSetChanged();
		}else if("AdRequestDao".equals(primitive)){
			AdRequestDao d = (AdRequestDao)dao;
			// An empty market URL does nothing and leaves refresh unchanged.
			if(!CommonUtil.isEmpty(d.mkt_url)){
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(d.mkt_url));
				refresh = true;
				startActivity(intent);
			}							
		}else if("AdRewardDao".equals(primitive)){
			PreferenceSettings.getInstance(this).installCompleted(mPack);
			// Re-fetching the id sends a new ACTION_ADID broadcast to mBR, which reloads the list.
			CommonUtil.getAdId(this,ACTION_ADID);			
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		AdData data = (AdData)parent.getAdapter().getItem(position);
		boolean isinstall = CommonUtil.isInstallPackage(this, data.app_pkg);
		// Same install checks as gotoMarket, except that the cases which would request a join
		// there toggle the row's expanded state here instead.
		if("0".equals(data.actn_id)){
			if(isinstall){
				if(PreferenceSettings.getInstance(this).isInstallPack(data.app_pkg)){
					requestReward(data.app_id, data.app_pkg);
				}else{				
					Toast.makeText(this, "이미 설치되어 있습니다.", Toast.LENGTH_SHORT).show();
				}				
			}else{
				if(PreferenceSettings.getInstance(this).isInstallPack(data.app_pkg)){				
					expand(data,position);
				}else{
					expand(data,position);
				}
			}
		}else{
			expand(data,position);
		}		
	}
	
	@SuppressLint("NewApi")
	private void expand(AdData data,int position) {
		// reset is called before the flag is toggled and the list redrawn.
		mAdapter.reset(position);
		data.isExpand = !data.isExpand;
		mAdapter.notifyDataSetChanged();
		if (data.isExpand) {
			// Scrolling depends on API level: Honeycomb and later animate the item to the top over
			// 200 ms.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
				// 상단에 가져다 붙여주는 방법
				listView.smoothScrollToPositionFromTop(position, 0,200);
			}else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO){				
				int firstVisible = listView.getFirstVisiblePosition();
				int lastVisible = listView.getLastVisiblePosition();
				if (position < firstVisible) {
					listView.smoothScrollToPosition(position,200);
				} else {
					// Aims about one screen below the item; with first visible 3, last visible 8
					// and position 5 the target is 5 + 8 - 3 - 2 = 8.
					listView.smoothScrollToPosition(position+lastVisible-firstVisible-2,200);
				}
			}else{
				// Oldest path jumps to the item without animation.
				listView.setSelectionFromTop(position, 0);
			}
		}				
	}

}
