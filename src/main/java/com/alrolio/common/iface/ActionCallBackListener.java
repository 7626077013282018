package com.alrolio.common.iface;

/**
 * Action only stores this listener. Subclasses decide when to call it.
 */
public interface ActionCallBackListener {
	/**
	 * 콜백메소드로 리턴 구분코드와 DAO를 인자로 넘겨 받는다. 구분코드는 비즈니스 로직에 따라 프로그램 소스에서 정의한다.
	 * 
	 * @param rtnCode
	 *            리턴 구분 코드를 설정한다.
	 * @param dao
	 *            리턴된 파라미터를 DAO로 받는다.
	 * 
	 */
	public void actionCallBack(String rtnCode, IDao dao);
}
