/*
 * Requests the reward for one ad and reports the outcome to the callback under
 * AdRewardDao._PRIMITIVE. onAction builds the parameters through AdRewardDao.setParameter and
 * posts them to ConfigData.ADLIST_URL. onActionPost alerts a given exception, or checks ret_cd and
 * shows a toast for the known error codes.
 */
package com.alrolio.common.dao;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.alrolio.common.ConfigData;
import com.alrolio.common.exception.CommonException;
import com.alrolio.common.iface.Action;
import com.alrolio.common.iface.ActionCallBackListener;
import com.alrolio.common.iface.Parameters;
import com.alrolio.common.iface.Primitive;
import com.alrolio.common.iface.RequestIF;
import com.alrolio.common.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class AdRewardAction extends Action {
	
	/**
	 * gpsCheck is not read; this delegates to the two-argument constructor.
	 */
	public AdRewardAction(Activity act, ActionCallBackListener callBackListener, boolean gpsCheck) {
		this(act, callBackListener);
	}
	
	public AdRewardAction(Activity act, ActionCallBackListener callBackListener) {
		super(act, callBackListener);
	}
	@Override
	public int onActionPre() {
		Logger.log(Log.INFO, getClass().getSimpleName(), getClass().getSimpleName()+" - [onActionPre]");
		return Primitive.SERVICE_RETRIEVING;
	}

	@Override
	public JSONObject onAction(String primitive, boolean animate, String... params) throws CommonException {
		Logger.log(Log.INFO, getClass().getSimpleName(), getClass().getSimpleName()+" - [onAction]");
		JSONObject object = null;

		// Other primitives return null without sending a request.
		if ( primitive.equals(AdRewardDao._PRIMITIVE) ) {
			Parameters parameters = new AdRewardDao().setParameter(params);
			object = new RequestIF(act).request(primitive, parameters, true, AdRewardDao._SERVICE, ConfigData.ADLIST_URL, true, false, true);
		}

		return object;
	}

	@Override
	public void onActionPost(String primitive, JSONObject object, CommonException ce) throws CommonException, JSONException {
		Logger.log(Log.INFO, getClass().getSimpleName(), getClass().getSimpleName()+" - [onActionPost]");
		if (ce != null) {
			ce.alert(act);
		} else {		
			// The result object carries no data, so success shows only as a non-null AdRewardDao.
			// For any ret_cd other than S or T, the callback receives null.
			AdRewardDao mainDao = null;
			
			String ret_cd = object.getString("ret_cd");
            
            if(ret_cd.equals("S") || ret_cd.equals("T")) {
            	mainDao = new AdRewardDao();
            } else if(ret_cd.equals("E4")) {
                Toast.makeText(act, "이미 참여했습니다.", Toast.LENGTH_SHORT).show();
            } else if(ret_cd.equals("E5")) {
                Toast.makeText(act, "참여 이력이 없습니다.", Toast.LENGTH_SHORT).show();
            } else if(ret_cd.equals("E6")) {
            	Toast.makeText(act, "참여할 수 없는 기기입니다.", Toast.LENGTH_SHORT).show();
            } else if(ret_cd.equals("E2")) {
            	Toast.makeText(act, "중지된 캠페인 입니다.", Toast.LENGTH_SHORT).show();
            }
            
			// This runs for every ret_cd, including unknown codes that show no toast, so listeners
			// must handle a null dao.
			callback.actionCallBack(AdRewardDao._PRIMITIVE, mainDao);
		}
	}
	
}
