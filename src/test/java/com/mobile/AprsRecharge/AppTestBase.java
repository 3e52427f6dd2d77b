/*
 * Base for the app's Robolectric tests. It starts the portal once per class, loads its data before
 * each test, and offers helpers that type, click and wait. waitFor polls in real time and runs the
 * main looper every 10 ms; waitDone uses it to wait until the latest dialog is not a showing
 * ProgressDialog, and alert and toast call waitDone before they read anything. login goes through
 * the real start screen, so the preferences hold what the app itself saved.
 */
package com.mobile.AprsRecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import portal.HostRunner;
import portal.Portal;
import portal.Start;

/** Runs the app's screens against the stand-in portal, logged in as the app logs in. */
@RunWith(HostRunner.class)
public abstract class AppTestBase {

	/**
	 * Starts the portal once for the class; LoginHomeTest stops it and restarts it around one of
	 * its tests.
	 */
	@BeforeClass
	public static void startPortal() throws Exception {
		Portal.start();
	}

	/**
	 * Runs before every test, so each test starts from the data that the expected balances assume,
	 * such as 5000.00 for the agent.
	 */
	@Before
	public void seedPortal() throws Exception {
		Portal.load();
	}

	static SharedPreferences prefs() {
		// The MyPrefs file in private mode, where the login tests look for the saved account.
		return RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
	}

	/** the login screen, filled in and sent; returns it once the portal has answered */
	static Activity login(String username, String password) throws Exception {
		Activity settings = Start.launch();
		type(settings, R.id.etUsername, username);
		type(settings, R.id.etPassword, password);
		click(settings, R.id.bttnSaveSettings);
		// Waits for the login call, so the caller can check isFinishing or the next screen at
		// once.
		waitDone();
		return settings;
	}

	/** logs the agent in through the login screen */
	static void loggedIn() throws Exception {
		assertTrue(login("agent", "agent123").isFinishing());
	}

	static <T extends Activity> T open(Class<T> screen) {
		return open(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
	}

	static <T extends Activity> T open(Class<T> screen, Intent intent) {
		// setup runs the screen through create, start and resume, and waitDone then lets any
		// loading the screen starts on opening finish.
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		waitDone();
		return activity;
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String error(Activity a, int id) {
		CharSequence e = ((TextView) a.findViewById(id)).getError();
		return e == null ? null : e.toString();
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		// Running the looper after the click lets posted work, such as a dialog or a started
		// activity, happen before the caller checks.
		idle();
	}

	static void clickItem(Activity a, int id, int position) {
		AdapterView<?> list = a.findViewById(id);
		// Passes the position as the id as well, which matches adapters whose getItemId returns
		// the position; the view is null, so a listener must not read it.
		list.performItemClick(null, position, position);
		idle();
	}

	/** the screen the activity started next, by class */
	static Class<?> next(Activity a) throws ClassNotFoundException {
		Intent i = shadowOf(a).getNextStartedActivity();
		// Null when nothing was started; each call takes the next started intent off the queue, so
		// checks of later clicks see only their own intent.
		return i == null ? null : Class.forName(i.getComponent().getClassName());
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void waitFor(BooleanSupplier done) {
		// Fails after ten seconds of wall time; the looper runs before every check so that posted
		// callbacks can make the condition true.
		long end = System.currentTimeMillis() + 10000;
		idle();
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) fail("timed out");
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			idle();
		}
	}

	/** waits for the work behind the last progress dialog */
	static void waitDone() {
		// Done when there is no dialog yet, when the latest dialog is another kind, or once the
		// progress dialog is no longer showing.
		waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog) || !ShadowDialog.getLatestDialog().isShowing());
	}

	/** the message of the alert the last work ended with */
	static String alert() {
		waitDone();
		Dialog d = ShadowDialog.getLatestDialog();
		// ProgressDialog is itself a subclass of AlertDialog, so it has to be excluded by name
		// here.
		assertTrue("no alert shown", d instanceof AlertDialog && !(d instanceof ProgressDialog) && d.isShowing());
		return shadowOf((AlertDialog) d).getMessage().toString();
	}

	static String toast() {
		waitDone();
		// Waits first, so that a toast raised at the end of the work is the latest one.
		return ShadowToast.getTextOfLatestToast();
	}

	/** what the portal now answers to a call, made as the app makes them */
	static String portal(String call) {
		// Goes through the app's own getResponse, so only spaces are escaped and callers must
		// encode other reserved characters, as the reserved-password test does with Uri.encode.
		return clsMethods.getResponse("https://portal.example/mobile1/" + call);
	}

	/** the cells of a report table, a row a line, cells split by | */
	static String table(Activity a, int id) {
		TableLayout t = a.findViewById(id);
		StringBuilder sb = new StringBuilder();
		for (int r = 0; r < t.getChildCount(); r++) {
			TableRow row = (TableRow) t.getChildAt(r);
			for (int c = 0; c < row.getChildCount(); c++) {
				// Non-breaking spaces become plain spaces and every cell is trimmed, so padding in
				// the table text does not affect comparisons.
				sb.append(c == 0 ? "" : "|").append(((TextView) row.getChildAt(c)).getText().toString().replace('\u00a0', ' ').trim());
			}
			sb.append('\n');
		}
		return sb.toString();
	}

	static void assertRows(int expected, Activity a, int id) {
		// The table must hold exactly one row more than the expected count, and its text is used
		// as the failure message.
		assertEquals(table(a, id), expected + 1, ((TableLayout) a.findViewById(id)).getChildCount());
	}

	static View view(Activity a, int id) {
		return a.findViewById(id);
	}
}
