/*
 * Fetches the ad list and hands it to the callback as an AdListDao. onAction builds request
 * parameters through AdListDao.setParameter and posts them to ConfigData.ADLIST_URL. onActionPost
 * either alerts the given exception or parses the "list" array of the response into AdData
 * entries. While parsing it drops the app's own package and caps the entries whose vender is
 * "kah".
 */
package com.alrolio.common.dao;

import android.app.Activity;
import android.util.Log;

import com.alrolio.common.ConfigData;
import com.alrolio.common.exception.CommonException;
import com.alrolio.common.iface.Action;
import com.alrolio.common.iface.ActionCallBackListener;
import com.alrolio.common.iface.Parameters;
import com.alrolio.common.iface.Primitive;
import com.alrolio.common.iface.RequestIF;
import com.alrolio.common.util.CommonUtil;
import com.alrolio.common.util.Logger;
import com.alrolio.common.util.PreferenceSettings;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdListAction extends Action {
	/**
	 * gpsCheck is not read; this delegates to the two-argument constructor.
	 */
	public AdListAction(Activity act, ActionCallBackListener callBackListener, boolean gpsCheck) {
		this(act, callBackListener);
	}
	
	public AdListAction(Activity act, ActionCallBackListener callBackListener) {
		super(act, callBackListener);
	}
	
	@Override
	public int onActionPre() {
		Logger.log(Log.INFO, getClass().getSimpleName(), getClass().getSimpleName()+" - [onActionPre]");
		return Primitive.SERVICE_RETRIEVING;
	}

	@Override
	public JSONObject onAction(String primitive, boolean animate, String... params) throws CommonException {
		Logger.log(Log.INFO, getClass().getSimpleName(), getClass().getSimpleName()+" - [onAction]");	// 광고받은 앱들 리스트

		JSONObject object = null;

		// Any other primitive sends no request and returns null.
		if ( primitive.equals(AdListDao._PRIMITIVE) ) {
			Parameters parameters = new AdListDao().setParameter(params);
			object = new RequestIF(act).request(primitive, parameters, true, AdListDao._SERVICE, ConfigData.ADLIST_URL, true, false, true);
		}			

		return object;
	}

	@Override
	public void onActionPost(String primitive, JSONObject object, CommonException ce) throws CommonException, JSONException {
		Logger.log(Log.INFO, getClass().getSimpleName(), getClass().getSimpleName()+" - [onActionPost]");
		if (ce != null) {
			ce.alert(act);
		} else {
			String installPkg = act.getPackageName();
			AdData adData = null;
			AdListDao mainDao = new AdListDao();
			// kahLimit defaults to 2 and is replaced by the response's "kahLimit" when present. It
			// must be read before the loop, because object is reassigned to each list item below.
			int kahCount = 0;
			int kahLimit = 2;
			
			if(!object.isNull("kahLimit")) {
				kahLimit = object.getInt("kahLimit");
			}
			
			JSONArray array = object.getJSONArray("list");
			for(int idx=0; idx<array.length(); idx++) {
				adData = new AdData();
				
				object = array.getJSONObject(idx);
				
				// Each getString throws JSONException if its key is missing, which aborts the
				// whole parse and skips the callback.
				adData.vender = object.getString("vender");
				adData.app_id = object.getString("app_id");
				adData.actn_id = object.getString("actn_id");
				adData.app_rate = object.getString("app_rate");
				adData.pnt_amt = object.getString("pnt_amt");
				adData.app_pkg = object.getString("app_pkg");
				adData.app_nm = object.getString("app_nm");
				adData.corp_desc = object.getString("corp_desc");
				adData.actn_desc = object.getString("actn_desc");
				adData.os_type = object.getString("os_type");
				adData.free_yn = object.getString("free_yn");
				adData.pnt_unit = object.getString("pnt_unit");
				// installCheck is true only when PreferenceSettings reports the package through
				// isInstallPack and actn_id is exactly "0".
				if(PreferenceSettings.getInstance(act).isInstallPack(adData.app_pkg) == true && adData.actn_id.equals("0") ) {
					adData.installCheck = true;
				} else {
					adData.installCheck = false;
				}
				
				//자신을 제외한 광고만 출력(클라이언트 확인)
				if(!installPkg.equals(adData.app_pkg)) {
					
					if("kah".equals(adData.vender) == false) {
						mainDao.list.add(adData);
					} else {
						// A "kah" entry uses up a slot only when it is added; an installed package
						// is skipped without using one. For example, with kahLimit 2 and three
						// uninstalled "kah" entries, the first two are added, kahCount reaches 2,
						// and the third is dropped.
						if(CommonUtil.isInstallPackage(act, adData.app_pkg) == false && kahCount < kahLimit) {
							mainDao.list.add(adData);
							kahCount++;
						}
					}
				}
				
			}
			
			callback.actionCallBack(AdListDao._PRIMITIVE, mainDao);
		}
	}	
}
