/*
 * Builds the parameters for the join request and holds the mkt_url that AdRequestAction sets on
 * success; otherwise mkt_url stays the empty string.
 */
package com.alrolio.common.dao;

import com.alrolio.common.iface.IDao;
import com.alrolio.common.iface.Parameters;

public class AdRequestDao implements IDao {
	
	private static final long  serialVersionUID = 1L;
	
	public final static String _SERVICE   = "tnk_requestJoin";
	public final static String _PRIMITIVE = "AdRequestDao";
	
	public String mkt_url = "";

	@Override
	public Parameters setParameter(String... params) {
		Parameters parameters = new Parameters(_PRIMITIVE);
		
		parameters.put("myAppID", params[0]);
		parameters.put("userid", params[1]);
		parameters.put("appid", params[2]);
		parameters.put("adid", params[3]);
		parameters.put("vender", params[4]);
		parameters.put("deviceID", params[5]);
		
		return parameters;
	}
}
