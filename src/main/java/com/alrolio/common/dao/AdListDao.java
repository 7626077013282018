/*
 * Builds the request parameters for the ad list and carries the result; list starts empty and
 * AdListAction fills it.
 */
package com.alrolio.common.dao;

import com.alrolio.common.iface.IDao;
import com.alrolio.common.iface.Parameters;

import java.util.ArrayList;

public class AdListDao implements IDao {
	
	private static final long  serialVersionUID = 1L;
	
	public final static String _SERVICE   = "tnk_adList";
	public final static String _PRIMITIVE = "AdListDao";

	public ArrayList<AdData> list;
	
	public AdListDao() {
		list = new ArrayList<AdData>();
	}
	
	@Override
	public Parameters setParameter(String... params) {
		Parameters parameters = new Parameters(_PRIMITIVE);
		
		parameters.put("myAppID", params[0]);
		parameters.put("userid", params[1]);
		parameters.put("adid", params[2]);
		parameters.put("deviceID", params[3]);
		
		return parameters;
	}
}
