/*
 * An exception that pairs its message with an error code and can show itself to the user. The code
 * defaults to Errors.Status.E_NORMAL and is set only by the two constructors that take one. alert
 * looks the code up through Errors.getString and shows the result in an AlertDialog with a single
 * dismissing button.
 */
package com.alrolio.common.exception;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.alrolio.common.Errors;
import com.alrolio.common.dialog.DialogHandler;

/**
 * Carries an error code from Errors.Status. Without a code it is E_NORMAL.
 */
public class CommonException extends Exception {

	private static final long serialVersionUID = 1L;

	private String code = Errors.Status.E_NORMAL;

	public CommonException(String message) {
		super(message);
	}

	public CommonException(String message, String code) {
		super(message);
		this.code = code;
	}

	public CommonException(Exception e) {
		// The message is taken from the wrapped exception, so a cause with no message gives a null
		// message, and a null e throws NullPointerException here.
		super(e.getMessage(), e);
	}

	public CommonException(Exception e, String code) {
		super(e.getMessage(), e);
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	/**
	 * 에러 코드의 메세지를 다이얼로그로 보여준다. Errors에 없는 코드(서버의 errCode 등)는 예외 메세지를 보여준다.
	 */
	public void alert(Activity act) {
		String message = Errors.getString(act, code);
		// Errors.getString answers the literal string "NULL" for a code it has no text for, and
		// that is the only case in which the exception's own message is shown.
		if ("NULL".equals(message)) {
			message = getMessage();
		}
		DialogHandler positive = new DialogHandler(Errors.getString(act, Errors.RES_POSITIVE_ID)) {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		};
		new AlertDialog.Builder(act)
				.setMessage(message)
				.setPositiveButton(positive.getCaption(), positive)
				.show();
	}
}
