/*
 * Robolectric tests of the screen the launcher intent opens, which is the Settings login form, and
 * of its refusal to submit while a field is empty.
 */
package com.mobile.AprsRecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import org.junit.Test;

import portal.Start;

public class StartTest extends AppTestBase {

	@Test
	public void launchIntentOpensTheLoginForm() throws Exception {
		// Start.launch() returns the activity that the launcher intent starts, which is expected
		// to be Settings.
		Activity a = Start.launch();
		assertEquals(Settings.class, a.getClass());
		assertNotNull(view(a, R.id.etUsername));
		assertNotNull(view(a, R.id.etPassword));
		assertEquals("FORGOT PASSWORD?", text(a, R.id.powered));
	}

	@Test
	public void emptyFieldsAreRefused() throws Exception {
		Activity a = Start.launch();
		// Only the user name is filled in, so saving shows the toast and the screen stays open.
		type(a, R.id.etUsername, "agent");
		click(a, R.id.bttnSaveSettings);
		assertEquals("Please fill all the field(s)", toast());
		assertFalse(a.isFinishing());
	}
}
