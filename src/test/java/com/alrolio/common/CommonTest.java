/*
 * Robolectric tests for the shared framework. They cover CommonException.alert, the Primitive and
 * BackAsyncTask runners that drive an Action's onAction and onActionPost, the commit behaviour of
 * PreferenceSettings, the test activity's layout, and Logger's LOG_MODE gating. posted collects
 * whatever onActionPost receives on the main looper, and idleUntil pumps the looper until the
 * expected count arrives.
 */
package com.alrolio.common;

import static com.alrolio.common.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alrolio.common.activity.TestActivity;
import com.alrolio.common.exception.CommonException;
import com.alrolio.common.iface.Action;
import com.alrolio.common.iface.BackAsyncTask;
import com.alrolio.common.iface.BackGroundAction;
import com.alrolio.common.iface.Primitive;
import com.alrolio.common.util.Logger;
import com.alrolio.common.util.PreferenceSettings;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CommonTest {
	private Activity act;
	private final List<Object> posted = new ArrayList<Object>();

	@Before
	public void setUp() throws Exception {
		TestSupport.freshPreferences();
		act = Robolectric.buildActivity(TestActivity.class).setup().get();
	}

	private static String alertText() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void alertShowsTheCodesTextOrTheMessage() {
		// The alert shows the text for "E150" rather than the exception's own message, "서버 메세지".
		assertEquals(Errors.E150, Errors.getString(act, "E150"));
		new CommonException("서버 메세지", "E150").alert(act);
		assertEquals("포인트가 모자랍니다.", alertText());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("확인", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper lets the click's dismiss take effect before isShowing is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());

		// E_INVALID_AUTH has no text in Errors, so the exception's message is shown instead.
		new CommonException("정보가 일치하지 않습니다.", Errors.Status.E_INVALID_AUTH).alert(act);
		assertEquals("정보가 일치하지 않습니다.", alertText());
		// The wrapping constructor leaves the code at E_NORMAL, whose text is Errors.E005, so the
		// cause's message "x" is not shown.
		new CommonException(new IllegalStateException("x")).alert(act);
		assertEquals(Errors.E005, alertText());
	}

	/** An Action that answers what it is given and keeps what onActionPost receives. */
	private class Echo extends Action {
		/**
		 * When set, onActionPost records what it got and then throws JSONException by reading a
		 * key that is absent.
		 */
		private final boolean failPost;

		Echo(Activity act, boolean failPost) {
			super(act, null);
			this.failPost = failPost;
		}

		@Override
		public int onActionPre() {
			return Primitive.SERVICE_RETRIEVING;
		}

		@Override
		public JSONObject onAction(String primitive, boolean post, String... params) throws CommonException {
			// Calling with no params throws E_PARAMS, and the runner delivers that code to
			// onActionPost as ex.
			if (params.length == 0) {
				throw new CommonException("no params", Errors.Status.E_PARAMS);
			}
			try {
				// Echoes the first parameter under the primitive's name, along with the post flag
				// the runner passed in.
				return new JSONObject().put(primitive, params[0]).put("post", post);
			} catch (JSONException e) {
				throw new CommonException(e);
			}
		}

		@Override
		public void onActionPost(String primitive, JSONObject json, CommonException ex) throws JSONException {
			posted.add(ex != null ? ex.getCode() : json.toString());
			if (failPost) {
				json.getString("missing");
			}
		}
	}

	@Test
	public void primitiveRunsBehindAProgressDialog() throws Exception {
		// Worked example: execute("v") leads to onAction("p", true, "v"), which returns
		// {"p":"v","post":true}. That JSON is what onActionPost records, and the progress dialog
		// is closed by then.
		new Primitive("p", new Echo(act, false)).execute("v");
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		assertEquals("Loading Data...", shadowOf(progress).getMessage().toString());
		idleUntil(() -> posted.size() == 1);
		assertEquals("{\"p\":\"v\",\"post\":true}", posted.get(0));
		assertFalse(progress.isShowing());

		new Primitive("p", new Echo(act, false)).execute();
		idleUntil(() -> posted.size() == 2);
		assertEquals(Errors.Status.E_PARAMS, posted.get(1));

		// A JSONException thrown from onActionPost itself ends in an alert showing Errors.E013.
		new Primitive("p", new Echo(act, true)).execute("v");
		idleUntil(() -> posted.size() == 3);
		assertEquals(Errors.E013, alertText());
	}

	@Test
	public void backAsyncTaskRunsWithoutADialog() throws Exception {
		// onAction throws an unchecked exception. BackAsyncTask hands it to onActionPost as a
		// CommonException with the code E_NORMAL and the message "boom".
		new BackAsyncTask("b", new BackGroundAction(act) {
			@Override
			public JSONObject onAction(String primitive, boolean isPost, String... params) {
				throw new IllegalStateException("boom");
			}

			@Override
			public void onActionPost(String primitive, JSONObject json, CommonException ex) {
				posted.add(ex.getCode() + " " + ex.getMessage());
			}
		}).execute();
		idleUntil(() -> posted.size() == 1);
		assertEquals(Errors.Status.E_NORMAL + " boom", posted.get(0));
		// Unlike Primitive, this runner never shows a dialog.
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void preferencesKeepValuesOnceCommitted() {
		PreferenceSettings prefs = PreferenceSettings.getInstance(act);
		prefs.installPack("com.example.a");
		prefs.setAdid("ad-1");
		// Before commit, the install record reads false and the adid reads "".
		assertFalse(prefs.isInstallPack("com.example.a"));
		assertEquals("", prefs.getAdid());
		prefs.commit();
		assertTrue(prefs.isInstallPack("com.example.a"));
		assertEquals("ad-1", PreferenceSettings.getInstance(act).getAdid());
		// installCompleted removes the record at once, without a commit in between.
		prefs.installCompleted("com.example.a");
		assertFalse(prefs.isInstallPack("com.example.a"));
	}

	@Test
	public void testActivityShowsTheTestLayout() {
		ViewGroup content = (ViewGroup) act.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof FrameLayout);
	}

	@Test
	public void loggerWritesEachLineOnlyInLogMode() {
		Logger.d("T", "a\nb");
		assertTrue(ShadowLog.getLogsForTag("T").isEmpty());
		// LOG_MODE is a static flag, so the finally block restores it to keep other tests from
		// logging.
		ConfigData.LOG_MODE = true;
		try {
			Logger.e("T", "a\nb");
			Logger.log(Log.VERBOSE, "T", "v");
		} finally {
			ConfigData.LOG_MODE = false;
		}
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("T");
		// Worked example: Logger.e("T", "a\nb") writes "a" and "b" as two ERROR entries, and the
		// VERBOSE call writes none, so exactly two entries exist.
		assertEquals(2, logs.size());
		assertEquals("b", logs.get(1).msg);
		assertEquals(Log.ERROR, logs.get(1).type);
	}
}
