/*
 * Drives MainActivity under Robolectric from a script read on standard input. After the activity
 * is set up and its platform and init data are printed, each non-blank line is run as one step,
 * and report then prints what the step caused: a newly shown dialog with its title, message and
 * visible buttons, each activity started through an intent, and new log lines under the tag
 * "Unity". The field shown links the two methods: report stores the dialog there, and the type and
 * tap steps act on it, so those steps need a dialog reported by an earlier step.
 */
package fenvirex.kpzg.dj;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * Plays the host's part: Android launching MainActivity, the Unity scripts calling it and the player
 * tapping its dialogs, one step a line of standard input (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class Host {

	public static void main(String[] args) {
		// main runs this class's single test through JUnit, prints each failure's trace, and exits
		// 1 if anything failed.
		List<Failure> failures = JUnitCore.runClasses(Host.class).getFailures();
		for (Failure failure : failures) {
			System.out.println(failure.getTrace());
		}
		// Robolectric's main thread does not end by itself.
		System.exit(failures.isEmpty() ? 0 : 1);
	}

	private MainActivity activity;
	/**
	 * Latest dialog printed by report; it stays null until the first one appears, so a type or tap
	 * step before that fails and is printed as failed.
	 */
	private AlertDialog shown;
	/**
	 * Number of "Unity" log entries already printed; if 2 were printed and the list now holds 3,
	 * only index 2 is printed.
	 */
	private int unityLogs;

	@Test
	public void run() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		step("GetPlatformData");
		step("GetInitData");
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null;) {
			if (line.isBlank()) {
				continue;
			}
			try {
				step(line.trim().split(" +"));
			} catch (InvocationTargetException e) {
				System.out.println("failed: " + e.getCause());
			} catch (Exception e) {
				System.out.println("failed: " + e);
			}
			// Runs after a failed step too, so anything the step did before failing is still
			// printed.
			report();
		}
		controller.pause().stop().destroy();
		report();
	}

	private void step(String... words) throws Exception {
		if (words[0].equals("CallSdk")) {
			// The lookup wants an int and then one String per remaining word: "CallSdk 3 Gem 6"
			// asks for CallSdk(int, String, String) with (3, "Gem", "6").
			Class<?>[] types = new Class<?>[words.length - 1];
			Arrays.fill(types, String.class);
			types[0] = int.class;
			// The copy is typed Object[] so that index 0 can hold an Integer; a String[] copy
			// would reject it.
			Object[] values = Arrays.copyOfRange(words, 1, words.length, Object[].class);
			values[0] = Integer.parseInt(words[1]);
			MainActivity.class.getMethod("CallSdk", types).invoke(activity, values);
		} else if (words[0].equals("type")) {
			((EditText) shadowOf(shown).getView()).setText(words.length > 1 ? words[1] : "");
		} else if (words[0].equals("tap")) {
			// The positive button is checked before the negative one, and the first whose text
			// equals the word is clicked; a label containing a space can never match a single
			// word.
			for (int which : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
				Button button = shown.getButton(which);
				if (button != null && button.getText().toString().equals(words[1])) {
					button.performClick();
					return;
				}
			}
			throw new IllegalArgumentException("no button " + words[1]);
		} else if (words[0].matches("Get\\w+Data")) {
			// Any Get…Data step is called without arguments and its result printed, for example
			// "GetLoginData: null".
			System.out.println(words[0] + ": " + MainActivity.class.getMethod(words[0]).invoke(activity));
		} else {
			throw new IllegalArgumentException("unknown step " + words[0]);
		}
	}

	private void report() throws Exception {
		// Runs the tasks queued on the main looper, so the dialogs, intents and logs a step caused
		// exist before they are inspected.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
		// A dialog is announced only if it differs from the stored one and is still showing, so an
		// old or dismissed dialog is not printed again.
		if (latest != shown && latest != null && latest.isShowing()) {
			shown = latest;
			CharSequence message = shadowOf(shown).getMessage();
			System.out.println("dialog: " + shadowOf(shown).getTitle()
					+ (TextUtils.isEmpty(message) ? "" : " | " + message.toString().replace('\n', ' '))
					+ " | " + label(AlertDialog.BUTTON_POSITIVE) + label(AlertDialog.BUTTON_NEGATIVE));
		}
		// Taking each queued intent removes it, and building the activity with setup runs its
		// onCreate, which makes a WebViewActivity load its URL.
		for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null;) {
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			Activity started = Robolectric.buildActivity(type, intent).setup().get();
			System.out.println("started: " + type.getSimpleName());
			if (started instanceof WebViewActivity) {
				WebView view = started.findViewById(R.id.webView);
				System.out.println("  loaded: " + shadowOf(view).getLastLoadedUrl());
			}
		}
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Unity");
		for (; unityLogs < logs.size(); unityLogs++) {
			System.out.println("Unity: " + logs.get(unityLogs).msg);
		}
	}

	private String label(int which) {
		Button button = shown.getButton(which);
		// Hidden buttons print nothing, so a dialog with only a positive "关闭" ends with "[关闭]".
		return button.getVisibility() != Button.VISIBLE ? "" : "[" + button.getText() + "]";
	}
}
