/*
 * Stand-in for the KakaoTalk link SDK's KakaoParameterException: a link message part is missing.
 */
package com.kakao;

public class KakaoParameterException extends Exception {
	private static final long serialVersionUID = 1L;

	public KakaoParameterException(String message) {
		super(message);
	}
}
