/*
 * Keeps error codes, user-facing Korean messages and UI label text as public String constants, and
 * resolves text from a field name at run time by reflection. Status holds the code values plus a
 * shared list seeded with twelve codes when the class loads, which callers can extend. Message
 * fields are named after code values, so a Status code can be passed straight to getString to
 * fetch its text.
 */
package com.alrolio.common;

import android.content.Context;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class Errors {
	
	public static class Status {
		
		/**
		 * Shared across the process and mutable; being an ArrayList, it keeps insertion order and
		 * keeps duplicates.
		 */
		public static List<String> errList = new ArrayList<String>();
		
		public static final String E_NETWORK = "E001";
		public static final String E_RESPONSE = "E002";
		public static final String E_CONN_TIMEOUT = "E003";
		public static final String E_READ_TIMEOUT = "E004";
		public static final String E_NORMAL = "E005";
		
		public static final String E_SERVER = "E012";
		public static final String E_PARSING = "E013";
		public static final String E_INTERNAL = "E014";
		
		public static final String E_AUTH = "E100";
		public static final String E_PARAMS = "E101";
		public static final String E_VERSION = "E403";
		public static final String E_POINT = "E150";
		
		public static final String E_UNAUTH = "E401"; // 미인증
		public static final String E_INVALID_AUTH = "E402"; // 정보불일치
		
		/**
		 * Success and failure values, kept apart from the E-codes and not placed in errList.
		 */
		public static final String S_SUCCESS = "200";
		public static final String S_FAIL = "0";
		
		static {
			// 에러 전송 메시지 리스트에 추가
			errList.add(E_NETWORK);
			errList.add(E_RESPONSE);
			errList.add(E_CONN_TIMEOUT);
			errList.add(E_READ_TIMEOUT);
			errList.add(E_NORMAL);
			errList.add(E_SERVER);
			errList.add(E_PARSING);
			errList.add(E_INTERNAL);
			errList.add(E_AUTH);
			errList.add(E_PARAMS);
			errList.add(E_VERSION);
			errList.add(E_UNAUTH);
		}
		
		/**
		 * Appends with no duplicate check, so adding a code already present makes it appear twice.
		 */
		public static void addErrMsg(String messageResId) {
			errList.add(messageResId);
		}
	}							
	
	/**
	 * Each field name matches a Status code value, for example E401 for E_UNAUTH, which lets
	 * getString map a code to its text; several codes share the same wording.
	 */
	public static final String E001 = "서버 접속이 원활하지 않습니다.\n잠시 후 다시 이용해 주십시오.";
	public static final String E002 = "서버 접속이 원활하지 않습니다.\n잠시 후 다시 이용해 주십시오.";
	public static final String E003 = "네트웍 접속이 원활하지 않습니다.\n잠시 후 다시 이용해 주십시오.";
	public static final String E004 = "네트웍 접속이 원활하지 않습니다.\n잠시 후 다시 이용해 주십시오.";
	public static final String E005 = "기능 처리 중 오류가 발생하였습니다.\n잠시 후 다시 이용해 주십시오.";

	public static final String E013 = "기능 처리 중 오류가 발생하였습니다.\n잠시 후 다시 이용해 주십시오.";
	
	public static final String E100 = "아이디 또는 비밀번호가 잘못되었습니다.";
	public static final String E101 = "기능 처리 중 오류가 발생하였습니다.\n잠시 후 다시 이용해 주십시오.";
	
	public static final String E150 = "포인트가 모자랍니다.";
	
	public static final String E200 = "기능 처리 중 오류가 발생하였습니다.\n잠시 후 다시 이용해 주십시오.";
	public static final String E401 = "로그인 후 이용가능합니다.";
	public static final String E403 = "새 버전으로 업데이트 하시기 바랍니다.\n\n업데이트시 현재화면이 닫히며\n자동다운로드를 시작합니다";
	
	public static final String RES_RETRIEVING = "Loading Data...";
	public static final String RES_SENDING = "Sending Data...";
	public static final String RES_CLOSE = "종료";
	public static final String RES_NEGATIVE = "취소";
	public static final String RES_POSITIVE = "확인";
	/**
	 * Each *_ID value is the name of a field, for lookup through getString; for example
	 * RES_CLOSE_ID yields the text of RES_CLOSE.
	 */
	public static final String RES_RETRIEVING_ID = "RES_RETRIEVING";
	public static final String RES_SENDING_ID = "RES_SENDING";
	public static final String RES_CLOSE_ID = "RES_CLOSE";
	public static final String RES_NEGATIVE_ID = "RES_NEGATIVE";
	public static final String RES_POSITIVE_ID = "RES_POSITIVE";
	public static final String RES_SETTING_LABEL_ID = "RES_SETTING_LABEL";
	public static final String RES_SETTING_PROMPT_ID = "RES_SETTING_PROMPT";
	public static final String RES_SETTING_COUNT_ID = "RES_SETTING_COUNT";
	public static final String RES_SETTING_COUNTSAVE_ID = "RES_SETTING_COUNTSAVE";

	/**
	 * Resource type names of the kind passed to Resources.getIdentifier.
	 */
	public static final String TYPE_LAYOUT = "layout";
	public static final String TYPE_STRING = "string";
	public static final String TYPE_DRAWABLE = "drawable";
	public static final String TYPE_ID = "id";
	

	public static String getString(Context context, String id) {
		String ret = "NULL";
		try {
			// getField sees only public fields of Errors and its superclasses, not those of the
			// nested Status class, so getString(ctx, "E_AUTH") returns "NULL" while getString(ctx,
			// "E100") returns the login-failure message.
			Field f = Errors.class.getField(id);
			// The fields are static, so the object argument to get is ignored.
			ret = (String)f.get(Errors.class);			
		} catch (NoSuchFieldException | SecurityException | IllegalAccessException e) {
		}

		return ret;
	}
	
}
