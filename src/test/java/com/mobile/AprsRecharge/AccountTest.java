/*
 * Account screen tests that drive each activity through its views, wait for its portal call and
 * then check both the message shown and what the portal itself now answers. Each test first logs
 * the agent in through the login screen, so the login the screens read is the one the app saved.
 * The base class calls Portal.load before every test, and the figures asserted here assume each
 * test starts from the same balances: 5000.00 for agent and 800.00 for ret1.
 */
package com.mobile.AprsRecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.Spinner;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import portal.Portal;

public class AccountTest extends AppTestBase {

	/**
	 * Keeps the second '#'-separated field of the portal's reply, so a reply beginning
	 * true#100.00# gives 100.00.
	 */
	static String balance(String user, String password) {
		return portal("checkbal.php?UserName=" + user + "&Password=" + password).split("#")[1];
	}

	/** the transfer screen with its downline loaded and the first user chosen */
	static <T extends android.app.Activity> T transferScreen(Class<T> screen) {
		T t = open(screen);
		Spinner users = t.findViewById(R.id.Edittext_Credit_User);
		// The spinner must list exactly ret1 and ret2 in that order, so every test that uses this
		// helper depends on the seeded downline.
		assertEquals(2, users.getAdapter().getCount());
		assertEquals("ret1-Sita Devi", users.getAdapter().getItem(0));
		assertEquals("ret2-Amit Shah", users.getAdapter().getItem(1));
		// Waits until ret1 is the selected user, so the transfer the caller makes goes to ret1.
		waitFor(() -> "ret1-Sita Devi".equals(users.getSelectedItem()));
		return t;
	}

	@Test
	public void creditMovesTheAmountToTheUserAndDebitBack() throws Exception {
		loggedIn();
		CreditTransfer c = transferScreen(CreditTransfer.class);
		type(c, R.id.etCTAmount, "300");
		type(c, R.id.etCTRAmount, "300");
		click(c, R.id.bttnCreditTransfer);
		// Worked figures: agent 5000.00 - 300 = 4700.00 and ret1 800.00 + 300 = 1100.00.
		assertEquals("Credit of Rs. 300.00 from agent to ret1 done. Balance of agent: Rs. 4700.00, of ret1: Rs. 1100.00", alert());
		// Debit reverses the direction; that alert is read only to wait for the call, and the
		// portal then shows agent 4700 + 100 = 4800.00 and ret1 1100 - 100 = 1000.00.
		click(c, R.id.rbDebit);
		type(c, R.id.etCTAmount, "100");
		type(c, R.id.etCTRAmount, "100");
		click(c, R.id.bttnCreditTransfer);
		alert();
		assertEquals("4800.00", balance("agent", "agent123"));
		assertEquals("1000.00", balance("ret1", "ret1pass"));
	}

	@Test
	public void creditTransferRefusals() throws Exception {
		loggedIn();
		CreditTransfer c = transferScreen(CreditTransfer.class);
		type(c, R.id.etCTAmount, "300");
		// Amount and repeated amount differ, and the mismatch is reported as a toast.
		type(c, R.id.etCTRAmount, "30");
		click(c, R.id.bttnCreditTransfer);
		assertEquals("Amount not confirmed", toast());
		// Zero is refused as an error on the amount field, not as an alert.
		type(c, R.id.etCTAmount, "0");
		type(c, R.id.etCTRAmount, "0");
		click(c, R.id.bttnCreditTransfer);
		assertEquals("Amount must be valid", error(c, R.id.etCTAmount));
		// 5001 is one more than the agent's 5000.00, so the portal refuses it and names the
		// balance.
		type(c, R.id.etCTAmount, "5001");
		type(c, R.id.etCTRAmount, "5001");
		click(c, R.id.bttnCreditTransfer);
		assertEquals("Transfer failed: insufficient balance (Rs. 5000.00)", alert());
		click(c, R.id.rbDebit);
		// 801 against ret1's 800.00 shows that a debit is bounded by the retailer's balance.
		type(c, R.id.etCTAmount, "801");
		type(c, R.id.etCTRAmount, "801");
		click(c, R.id.bttnCreditTransfer);
		assertEquals("Transfer failed: ret1 has only Rs. 800.00", alert());
	}

	@Test
	public void pinResetSetsTheUsersPin() throws Exception {
		loggedIn();
		CreditTransfer2 c = transferScreen(CreditTransfer2.class);
		// A pin of 0000 is refused on the field itself.
		type(c, R.id.etCTAmount, "0000");
		type(c, R.id.etCTRAmount, "0000");
		click(c, R.id.bttnCreditTransfer);
		assertEquals("Pin Cannot be 0000", error(c, R.id.etCTAmount));
		type(c, R.id.etCTAmount, "5678");
		type(c, R.id.etCTRAmount, "5678");
		click(c, R.id.bttnCreditTransfer);
		assertEquals("PIN of ret1 reset successfully", alert());
		// The reset is proved by changing ret1's pin straight on the portal with 5678 as the old
		// pin.
		assertEquals("PIN changed successfully", portal("changepin.php?UserName=ret1&Password=ret1pass&OldPassword=5678&NewPassword=1212"));
	}

	/** fills the old, new and confirm fields of a change screen and sends them */
	static void change(android.app.Activity c, String old, String newValue, String confirm) {
		type(c, R.id.etOldPass, old);
		type(c, R.id.etNewPass, newValue);
		type(c, R.id.etCNewPass, confirm);
		click(c, R.id.bttnChangePass);
	}

	@Test
	public void changePasswordIsCheckedAndStoredByThePortal() throws Exception {
		loggedIn();
		ChangePIN c = open(ChangePIN.class);
		// New and confirm values differ, so only a toast is expected.
		change(c, "agent123", "newpass1", "newpass2");
		assertEquals("New Password not confirmed", toast());
		change(c, "wrong", "newpass1", "newpass1");
		assertEquals("Old password is wrong", alert());
		// & and # are separators in a URL, so this checks that the screen sends a password holding
		// them whole.
		change(c, "agent123", "new&pass#1", "new&pass#1");
		assertEquals("Password changed successfully", alert());
		// The old password no longer authenticates, yet a screen opened afterwards still loads, so
		// the saved login was updated along with the portal.
		assertEquals("false", portal("Authenticaton.php?UserName=agent&Password=agent123"));
		assertTrue(text(open(CommDetails.class), R.id.tvBank).startsWith("Commission for Ravi Kumar"));
		// Clearing the preferences forces a fresh login with the new password, and the login
		// screen finishes only if the portal accepts it.
		prefs().edit().clear().commit();
		assertTrue(login("agent", "new&pass#1").isFinishing());
	}

	@Test
	public void changePinIsCheckedAndStoredByThePortal() throws Exception {
		loggedIn();
		ChangePIN2 c = open(ChangePIN2.class);
		// 1234 is the seeded pin; the second change starts from 9999, which shows the first change
		// was stored.
		change(c, "1111", "9999", "9999");
		assertEquals("Old PIN is wrong", alert());
		change(c, "1234", "9999", "9999");
		assertEquals("PIN changed successfully", alert());
		change(c, "9999", "4444", "4444");
		assertEquals("PIN changed successfully", alert());
	}

	@Test
	public void forgotPinGivesANewPinForTheUsersOwnMobile() throws Exception {
		loggedIn();
		ForgotPass f = open(ForgotPass.class);
		// Nine digits are caught by the screen; a ten-digit number that is not on the account is
		// refused by the portal.
		type(f, R.id.etNumber, "987654321");
		click(f, R.id.bttnChangePass);
		assertEquals("Mobile number must be 10 digits", toast());
		type(f, R.id.etNumber, "9123456780");
		click(f, R.id.bttnChangePass);
		assertEquals("Mobile number 9123456780 is not registered with your account", alert());
		type(f, R.id.etNumber, "9876543210");
		click(f, R.id.bttnChangePass);
		String answer = alert();
		assertTrue(answer, answer.matches("Your new PIN is \\d{4}"));
		// The last four characters of the alert are the new pin, and the portal accepting them as
		// the old pin proves it was stored.
		String pin = answer.substring(answer.length() - 4);
		assertEquals("PIN changed successfully", portal("changepin.php?UserName=agent&Password=agent123&OldPassword=" + pin + "&NewPassword=1234"));
	}

	@Test
	public void profileLoadsAndUpdates() throws Exception {
		loggedIn();
		Profile p = open(Profile.class);
		// The fields are joined with | so that one assertion covers the whole loaded profile.
		assertEquals("agent|9876543210|Ravi Kumar|ravi@example.com|Ravi Telecom|12 Market Road, Pune",
				String.join("|", text(p, R.id.etUsername), text(p, R.id.etMobile), text(p, R.id.etName), text(p, R.id.etEmail),
						text(p, R.id.etCompany), text(p, R.id.etAddress)));
		type(p, R.id.etName, "Ravi K Sharma");
		// The address holds & and a comma; the portal's #-separated details and a freshly opened
		// profile must both return it whole.
		type(p, R.id.etAddress, "Shop 7 & 8, New Street, Pune");
		click(p, R.id.bttnCreditTransfer);
		assertEquals("Profile updated successfully", alert());
		assertEquals("agent#9876543210#Ravi K Sharma#ravi@example.com#Ravi Telecom#Shop 7 & 8, New Street, Pune",
				portal("getdetails.php?UserName=agent&Password=agent123"));
		assertEquals("Shop 7 & 8, New Street, Pune", text(open(Profile.class), R.id.etAddress));
	}

	@Test
	public void screensLeftWhileLoadingTakeTheirDialogAlong() throws Exception {
		loggedIn();
		for (Class<? extends Activity> screen : List.of(CommDetails.class, RetailerList.class)) {
			// The block holds the Portal class monitor, so any portal code that locks the same
			// monitor has to wait until the screen is destroyed.
			synchronized (Portal.class) {
				ActivityController<? extends Activity> c = Robolectric.buildActivity(screen).setup();
				Dialog loading = ShadowDialog.getLatestDialog();
				c.pause().stop().destroy();
				// The loading dialog taken right after setup must no longer be showing once its
				// screen has been destroyed, for each of the two screens.
				assertFalse(screen.getSimpleName(), loading.isShowing());
			}
		}
	}

	@Test
	public void addRetailerRegistersUnderTheAgent() throws Exception {
		loggedIn();
		AddRetailer a = open(AddRetailer.class);
		type(a, R.id.etUserId, "9000000001");
		type(a, R.id.etName, "New Shop");
		type(a, R.id.etUsername, "shop1");
		click(a, R.id.bttnCreditTransfer);
		// The expected alert gives the mobile number typed in etUserId as the initial password.
		assertEquals("Retailer shop1 (New Shop) added under agent, password 9000000001", alert());
		// The new user must come last in the downline list and also appear in the XML retailer
		// report.
		assertTrue(portal("getusers.php?UserName=agent&Password=agent123").endsWith(",shop1-New Shop"));
		assertTrue(portal("retailerlist.php?UserName=agent&Password=agent123").contains("<Username>shop1</Username>"));
		type(a, R.id.etUserId, "9000000002");
		type(a, R.id.etName, "Other Shop");
		// ret2 is a seeded user, so this second registration is refused.
		type(a, R.id.etUsername, "ret2");
		click(a, R.id.bttnCreditTransfer);
		assertEquals("Registration failed: username ret2 is taken", alert());
	}

	@Test
	public void disputeIsReportedThenChecked() throws Exception {
		loggedIn();
		ReportDispute r = open(ReportDispute.class);
		// Sending with empty fields marks the recharge id field.
		click(r, R.id.bttnRDispute);
		assertEquals("Please check required fields", error(r, R.id.etRechargeId));
		type(r, R.id.etRechargeId, "101");
		type(r, R.id.etMessage, "Amount not credited");
		click(r, R.id.bttnRDispute);
		assertEquals("Dispute 1 registered for recharge 101", alert());

		CheckDispute c = open(CheckDispute.class);
		click(c, R.id.bttnCDispute);
		assertEquals("Recharge Id required", error(c, R.id.etCRechargeId));
		type(c, R.id.etCRechargeId, "101");
		click(c, R.id.bttnCDispute);
		// 101 is a seeded failed recharge carrying the dispute just filed, number 1, still Open
		// with its message; 102 has no dispute and 104 does not exist.
		assertEquals("Recharge 101 (Failure): dispute 1 Open - Amount not credited", alert());
		type(c, R.id.etCRechargeId, "102");
		click(c, R.id.bttnCDispute);
		assertEquals("Recharge 102 (Pending): no dispute reported", alert());
		type(c, R.id.etCRechargeId, "104");
		click(c, R.id.bttnCDispute);
		assertEquals("Recharge id 104 not found", alert());
	}

	@Test
	public void informationScreensShowThePortalsText() throws Exception {
		loggedIn();
		// Each information screen is opened fresh and compared with the portal's text; the longer
		// texts are checked only by how they start.
		assertEquals("Ravi Telecom Services\nRecharge and bill payment partner since 2015.", text(open(AboutUs.class), R.id.tvBank));
		assertEquals("Recharges to BSNL are slow today. New DTH plans from 1 January.", text(open(ContactUs.class), R.id.tvBank));
		assertTrue(text(open(CommDetails.class), R.id.tvBank).startsWith("Commission for Ravi Kumar (Distributor)\nAIC: 2.0%\nAIRTEL: 2.0%"));
		assertEquals("State Bank, A/c 30112233445, IFSC SBIN0001234\nCity Bank, A/c 55667788, IFSC CITY0000456", text(open(BankDetails.class), R.id.tvBank));
		assertTrue(text(open(HelpMenu.class), R.id.tvHelpText).startsWith("Recharge application has two modules"));
	}
}
