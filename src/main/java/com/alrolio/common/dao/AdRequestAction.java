/*
 * Sends a join request for one ad and reports the outcome to the callback as an AdRequestDao.
 * onAction builds the parameters with AdRequestDao.setParameter and posts them to
 * ConfigData.ADLIST_URL. onActionPost alerts a given exception; otherwise it reads ret_cd, copies
 * mkt_url on success or shows a toast for the known error codes.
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

public class AdRequestAction extends Action {
	
	public AdRequestAction(Activity act, ActionCallBackListener callBackListener, boolean gpsCheck) {
		this(act, callBackListener);
	}
	
	public AdRequestAction(Activity act, ActionCallBackListener callBackListener) {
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

		// Other primitives send nothing and return null.
		if ( primitive.equals(AdRequestDao._PRIMITIVE) ) {
			Parameters parameters = new AdRequestDao().setParameter(params);
			object = new RequestIF(act).request(primitive, parameters, true, AdRequestDao._SERVICE, ConfigData.ADLIST_URL, true, false, true);
		}

		return object;
	}

	@Override
	public void onActionPost(String primitive, JSONObject object, CommonException ce) throws CommonException, JSONException {
		Logger.log(Log.INFO, getClass().getSimpleName(), getClass().getSimpleName()+" - [onActionPost]");
		if (ce != null) {
			ce.alert(act);
		} else {		
			// mainDao is created before ret_cd is checked, so whenever the callback runs it gets a
			// non-null object. Its mkt_url stays empty unless ret_cd is S or T.
			AdRequestDao mainDao = new AdRequestDao();
			
			String ret_cd = object.getString("ret_cd");
            
            // E4, E5, E6 and E2 each show a short toast (already joined, no join history,
            // ineligible device, stopped campaign). Any other code shows nothing, and the callback
            // still fires.
            if(ret_cd.equals("S") || ret_cd.equals("T")) {
            	mainDao.mkt_url = object.getString("mkt_url");
            } else if(ret_cd.equals("E4")) {
                Toast.makeText(act, "이미 참여했습니다.", Toast.LENGTH_SHORT).show();
            } else if(ret_cd.equals("E5")) {
                Toast.makeText(act, "참여 이력이 없습니다.", Toast.LENGTH_SHORT).show();
            } else if(ret_cd.equals("E6")) {
            	Toast.makeText(act, "참여할 수 없는 기기입니다.", Toast.LENGTH_SHORT).show();
            } else if(ret_cd.equals("E2")) {
            	Toast.makeText(act, "중지된 캠페인 입니다.", Toast.LENGTH_SHORT).show();
            }
            
			
			callback.actionCallBack(AdRequestDao._PRIMITIVE, mainDao);
		}
	}
}
