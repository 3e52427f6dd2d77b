/*
 * Tests for how the app opens: logging in, the PIN screens, the main menu and the tab screen. Each
 * test drives a real screen, waits for any portal call, and checks the activity started next, the
 * preferences saved or the message shown. Tests that do not call login or loggedIn set the
 * preferences they need directly.
 */
package com.mobile.AprsRecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TabHost;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTabHost;

import portal.Portal;
import portal.Start;

public class LoginHomeTest extends AppTestBase {

	@Test
	public void loginSavesTheAccountAndOpensSecurity() throws Exception {
		Activity settings = login("agent", "agent123");
		assertEquals(Security.class, next(settings));
		// After a successful login the account index, balance, name and mobile are expected in
		// preferences, the balance as a two-decimal string.
		assertEquals(1, prefs().getInt("Index", -1));
		assertEquals("5000.00", prefs().getString("Balance", null));
		assertEquals("Ravi Kumar", prefs().getString("Name", null));
		assertEquals("9876543210", prefs().getString("Number", null));
	}

	@Test
	public void loginWithASavedPinOpensMainTab() throws Exception {
		// With a PIN already saved, login skips Security and goes to MainTab.
		prefs().edit().putString("PIN", "1234").commit();
		assertEquals(MainTab.class, next(login("agent", "agent123")));
	}

	@Test
	public void wrongPasswordIsRefused() throws Exception {
		Activity settings = login("agent", "wrong");
		assertEquals("Username or PIN is incorrect", toast());
		assertFalse(settings.isFinishing());
		// A refused login saves nothing, so Index stays absent.
		assertFalse(prefs().contains("Index"));
	}

	@Test
	public void unreachablePortalIsTold() throws Exception {
		// The portal is stopped so the call fails, and restarted in finally so later tests in the
		// class can still reach it.
		Portal.stop();
		try {
			login("agent", "agent123");
			assertEquals("Hmm, something went wrong, try again.", toast());
		} finally {
			Portal.start();
		}
	}

	@Test
	public void reopenedWhileLoggedInGoesOnToMainMenuOrAskpin() throws Exception {
		// Index on its own leads to MainMenu; adding Status On sends the user to Askpin first.
		prefs().edit().putInt("Index", 1).commit();
		assertEquals(MainMenu.class, next(Start.launch()));
		prefs().edit().putString("Status", "On").commit();
		assertEquals(Askpin.class, next(Start.launch()));
	}

	@Test
	public void securitySavesAFourDigitPinOrSkips() throws Exception {
		Security s = open(Security.class);
		// Both fields match, so only the four-digit rule fails.
		type(s, R.id.etPIN, "123");
		type(s, R.id.etCPIN, "123");
		click(s, R.id.bttnSaveSettings);
		assertEquals("PIN no must be 4 digits only", toast());
		type(s, R.id.etPIN, "4321");
		// Four digits that differ fail the confirmation and save no PIN.
		type(s, R.id.etCPIN, "4312");
		click(s, R.id.bttnSaveSettings);
		assertEquals("PIN not confirmed", toast());
		assertFalse(prefs().contains("PIN"));
		type(s, R.id.etCPIN, "4321");
		// Choosing Off before saving stores Status Off together with the PIN, and the screen moves
		// on to MainMenu.
		click(s, R.id.rbOff);
		click(s, R.id.bttnSaveSettings);
		assertEquals(MainMenu.class, next(s));
		assertEquals("4321", prefs().getString("PIN", null));
		assertEquals("Off", prefs().getString("Status", null));

		Security skip = open(Security.class);
		// Skip goes to MainMenu without saving any PIN.
		click(skip, R.id.bttnSkip);
		assertEquals(MainMenu.class, next(skip));
	}

	@Test
	public void askpinOpensMainMenuOnlyWithTheSavedPin() throws Exception {
		prefs().edit().putString("PIN", "4321").commit();
		Askpin a = open(Askpin.class);
		type(a, R.id.etPIN, "1111");
		click(a, R.id.bttnSaveSettings);
		assertEquals("Security PIN is wrong, please try again.", toast());
		// A wrong PIN starts no activity, so next returns null.
		assertEquals(null, next(a));
		type(a, R.id.etPIN, "4321");
		click(a, R.id.bttnSaveSettings);
		assertEquals(MainMenu.class, next(a));
	}

	@Test
	public void mainMenuTilesOpenTheirScreens() throws Exception {
		loggedIn();
		MainMenu m = open(MainMenu.class);
		assertEquals("Ravi Kumar", text(m, R.id.tvName));
		// The announcement URL carries the saved login; its host differs from the ones the
		// Postpaid and Electricity screens load.
		assertEquals("https://topup.example/mobile1/appdetails.php?UserName=agent&Password=agent123&Type=Announcement",
				shadowOf(m.webview1).getLastLoadedUrl());
		// Label-to-screen map for every tile except Check Balance, which shows a dialog instead;
		// several labels share a screen, for example Credit Balance and Retailer Trans both open
		// CreditTransfer.
		Map<String, Class<?>> tiles = new LinkedHashMap<>();
		tiles.put("Mobile Recharge", MobileRecharge.class);
		tiles.put("DTH Recharge", DthRecharge.class);
		tiles.put("Postpaid Bills", Postpaid.class);
		tiles.put("Electricity", Electricity.class);
		tiles.put("Add User", Gas.class);
		tiles.put("Credit Balance", CreditTransfer.class);
		tiles.put("Pin Reset", CreditTransfer2.class);
		tiles.put("Recharge History", Reports.class);
		tiles.put("Search Recharge", SearchNumber.class);
		tiles.put("Retailer List", RetailerList.class);
		tiles.put("Ac Report", CreditReport.class);
		tiles.put("Retailer Trans", CreditTransfer.class);
		tiles.put("Payment History", Payment.class);
		tiles.put("About Us", AboutUs.class);
		tiles.put("Recharge Reports", DMRlist.class);
		tiles.put("Profile", Profile.class);
		tiles.put("Change PIN", ChangePIN2.class);
		tiles.put("Messages", Payment.class);
		GridView grid = m.findViewById(R.id.gridView1);
		// 18 mapped tiles plus Check Balance make 19.
		assertEquals(19, grid.getAdapter().getCount());
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			String label = (String) grid.getAdapter().getItem(i);
			if (label.equals("Check Balance")) continue;
			// Each tile is matched by its label, so the order of the tiles does not matter, and
			// next takes each intent off the queue so every tile is checked on its own.
			clickItem(m, R.id.gridView1, i);
			assertEquals(label, tiles.get(label), next(m));
		}
	}

	@Test
	public void logOutClearsTheLoginAndCallDialsTheSavedNumber() throws Exception {
		loggedIn();
		MainMenu m = open(MainMenu.class);
		// The call icon dials the mobile number saved at login with ACTION_CALL.
		click(m, R.id.imgCall);
		Intent call = shadowOf(m).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:9876543210", call.getDataString());

		click(m, R.id.imgLogout);
		// The saved username is gone before the alert is dismissed; pressing OK then opens
		// Settings and finishes the menu.
		assertFalse(prefs().contains("Username"));
		assertEquals("Log Out successfully.", alert());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(Settings.class, next(m));
		assertTrue(m.isFinishing());
	}

	@Test
	public void checkBalanceShowsThePortalsBalance() throws Exception {
		loggedIn();
		MainMenu m = open(MainMenu.class);
		// A recharge of 200 made straight on the portal moves the balance from 5000.00 to 4803.00,
		// which the tile must then show and save.
		portal("MobRecharge.php?UserName=agent&Password=agent123&operatorcode=JIO&number=9811112222&amount=200&rechargeType=Mobile");
		GridView grid = m.findViewById(R.id.gridView1);
		// Position 11 is the Check Balance tile, as the next assertion confirms.
		clickItem(m, R.id.gridView1, 11);
		assertEquals("Check Balance", grid.getAdapter().getItem(11));
		assertEquals("Current Balance: 4803.00", alert());
		assertEquals("4803.00", prefs().getString("Balance", null));
		assertEquals("Ravi Kumar", prefs().getString("Name", null));
		// The password is changed on the portal without the app knowing, so the saved login no
		// longer works and the tile shows the portal's false reply as it came.
		portal("ChangePwd.php?UserName=agent&Password=agent123&OldPassword=agent123&NewPassword=other123");
		clickItem(m, R.id.gridView1, 11);
		assertEquals("false", alert());
	}

	@Test
	public void mainTabShowsNameBalanceAndTabs() throws Exception {
		loggedIn();
		MainTab t = open(MainTab.class);
		assertEquals("Ravi Kumar", text(t, R.id.tvName));
		assertEquals("5000.00", text(t, R.id.tvBalance));
		ShadowTabHost host = shadowOf(t.getTabHost());
		String[] tabs = { "Home", "Recharge", "More" };
		Class<?>[] screens = { BalMain.class, RechargeMain.class, MoreMain.class };
		// Each tab's tag is also its label, and each tab holds an intent for its own screen.
		for (int i = 0; i < 3; i++) {
			TabHost.TabSpec spec = host.getSpecByTag(tabs[i]);
			assertEquals(tabs[i], shadowOf(spec).getIndicatorLabel());
			assertEquals(screens[i].getName(), shadowOf(spec).getContentAsIntent().getComponent().getClassName());
		}
	}

	@Test
	public void balMainRefreshShowsTheBalanceThePortalHoldsNow() throws Exception {
		loggedIn();
		BalMain b = open(BalMain.class);
		assertEquals("5000.00", text(b, R.id.tvBal));
		// A credit of 250 to ret1 made directly on the portal must appear after Refresh: 5000 -
		// 250 = 4750.00.
		portal("CreditTransfer.php?UserName=agent&Password=agent123&TransType=C&Amount=250&CreditUser=ret1");
		click(b, R.id.bttnRefresh);
		waitDone();
		assertEquals("4750.00", text(b, R.id.tvBal));
	}
}
