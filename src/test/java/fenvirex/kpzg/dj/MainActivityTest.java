/*
 * Tests MainActivity under Robolectric, starting a new activity before each test. Each test calls
 * CallSdk, acts on the dialog it opens and then checks the result through the Get…Data methods,
 * the Unity log or the started intent. tap idles the main looper after each click, so anything the
 * click queued has run before the assertions.
 */
package fenvirex.kpzg.dj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	@Before
	public void launch() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
	}

	private AlertDialog dialog() {
		// Returns the most recently created dialog, so the helpers act on the dialog opened by the
		// last CallSdk call.
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	private void tap(int button) {
		dialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Opens the login dialog with CallSdk(2), types the account and confirms it; an empty account
	 * leaves the login data null.
	 */
	private String login(String account) {
		activity.CallSdk(2);
		((EditText) shadowOf(dialog()).getView()).setText(account);
		tap(AlertDialog.BUTTON_POSITIVE);
		return activity.GetLoginData();
	}

	@Test
	public void startInitializesAndLifecycleRuns() {
		assertEquals("true", activity.GetInitData());
		assertEquals("DJ", activity.GetPlatformData());
		controller.pause().resume().pause().stop().destroy();
	}

	@Test
	public void loginGivesMidAndTokenOrStaysNull() {
		String data = login("player1");
		// The data itself is the failure message; a pass needs the account, then "@", then at
		// least one character.
		assertTrue(data, data.matches("player1@.+"));
		assertNull(login(""));
	}

	@Test
	public void payShowsAmountProductAndExtInfoAndStaysUnpaid() {
		activity.CallSdk(3, "Gem", "6", "uri", "pid", "user", "uid", "qid", "tok", "A100", "1", "3");
		String message = shadowOf(dialog()).getMessage().toString();
		// The expected message is the product name, the amount "6" as the float 6.0, and then the
		// last argument and the ninth argument joined by "@".
		assertEquals("Gem\n6.0\n3@A100", message);
		tap(AlertDialog.BUTTON_POSITIVE);
		assertNull(activity.GetPayData());
		// CallSdk(3) with no payment arguments is expected to throw NumberFormatException.
		assertThrows(NumberFormatException.class, () -> activity.CallSdk(3));
	}

	@Test
	public void quitButtonsSetQuitDataAndTellUnity() {
		activity.CallSdk(1);
		assertEquals(activity.getString(R.string.app_name), shadowOf(dialog()).getTitle().toString());
		tap(AlertDialog.BUTTON_POSITIVE);
		assertEquals("退出游戏", activity.GetQuitData());
		activity.CallSdk(1);
		tap(AlertDialog.BUTTON_NEGATIVE);
		assertEquals("取消", activity.GetQuitData());
		// Each of the two dialog buttons sends the same empty message to the game object, so two
		// matching log entries are expected.
		assertEquals(2, ShadowLog.getLogsForTag("Unity").stream()
				.filter(log -> log.msg.equals("GSSingletion_GameAndroidSdk.CallBackAndroidSdk(\"\")")).count());
	}

	@Test
	public void webCallOpensPageInWebViewActivity() {
		activity.CallSdk(0, "http://localhost/page");
		Intent started = shadowOf(activity).getNextStartedActivity();
		// The started intent must target WebViewActivity, checked by the class name in its
		// component.
		assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
		WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, started).setup().get();
		WebView view = web.findViewById(R.id.webView);
		assertEquals("http://localhost/page", shadowOf(view).getLastLoadedUrl());
	}
}
