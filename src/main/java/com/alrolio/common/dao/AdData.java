/*
 * Serializable holder for one ad entry; AdListAction copies each string field verbatim from a
 * response list item and sets installCheck, while isExpand starts false.
 */
package com.alrolio.common.dao;

import java.io.Serializable;

public class AdData implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	public String vender;

	public String app_id;
	
	public String actn_id;
	
	public String app_rate;
	
	public String pnt_amt;
	
	public String app_pkg;
	
	public String app_nm;
	
	public String corp_desc;
	
	public String actn_desc;
	
	public String os_type;
	
	public String free_yn;
	
	public String pnt_unit;
	
	public String bid_amt;
	
	public String tail;
	
	public boolean isExpand = false;
	
	public boolean installCheck;

}
