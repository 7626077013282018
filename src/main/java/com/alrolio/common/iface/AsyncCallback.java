package com.alrolio.common.iface;

public interface AsyncCallback<T> {
	/**
	 * 네트워크 작업 완료후 수행할 코드를 기술한다.
	 * 
	 * @param result
	 */
	void onResult(T result);

	/**
	 * 네트워크 작업 수행중 취소인 경우 수행할 코드를 기술한다.
	 */
	void cancelled();

	/**
	 * 네트워크 작업시 예외가 발생한 경우 수행할 코드를 기술한다.
	 * 
	 * @param exception
	 */
	void exceptionOccured(Exception exception);
}
