/*
 * Builds the reward request parameters; an instance has no fields, and AdRewardAction passes one
 * to the callback only on success.
 */
package com.alrolio.common.dao;

import com.alrolio.common.iface.IDao;
import com.alrolio.common.iface.Parameters;

public class AdRewardDao implements IDao {
	
	private static final long  serialVersionUID = 1L;
	
	public final static String _SERVICE   = "tnk_requestReward";
	public final static String _PRIMITIVE = "AdRewardDao";

	@Override
	public Parameters setParameter(String... params) {
		Parameters parameters = new Parameters(_PRIMITIVE);
		
		parameters.put("myAppID", params[0]);
		parameters.put("appid", params[1]);
		parameters.put("adid", params[2]);
		
		return parameters;
	}
}
