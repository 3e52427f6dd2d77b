/*
 * Tests for the recharge and payment screens, the operator and circle pickers and the plans list.
 * Each screen starts its picker for a result; pickOperator opens the picker with that same intent,
 * clicks a row and hands the picker's result code and intent back to the screen. Each screen
 * passes its own rechargeType: MobileRecharge 0, DthRecharge 1, DataCard 2, Postpaid 3,
 * Electricity 4, Gas 5, Insurance 6. Payments are checked by their alert text and reported balance
 * and, where useful, by what the portal's reports now hold.
 */
package com.mobile.AprsRecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

public class RechargeTest extends AppTestBase {

	/** the one contact the contact picker hands back */
	public static class Contacts extends ContentProvider {
		public boolean onCreate() { return true; }
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(projection);
			// The number has a country prefix in front of its last ten digits.
			c.addRow(new Object[] { "+919876500011" });
			return c;
		}
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String s, String[] a) { return 0; }
		public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	/** clicks the view that starts Operators, picks a row there and hands the result back */
	static Activity pickOperator(Activity screen, int viewId, String rechargeType, int position) {
		click(screen, viewId);
		// The screen must have started Operators for a result, with the expected rechargeType
		// extra.
		IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(Operators.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(rechargeType, started.intent.getStringExtra("rechargeType"));
		// Opening the picker with the screen's own intent gives it the same extras.
		Operators operators = open(Operators.class, started.intent);
		clickItem(operators, R.id.lvOperators, position);
		assertTrue(operators.isFinishing());
		// The two activities are built separately, so the result is handed to the screen's
		// onActivityResult by hand.
		shadowOf(screen).receiveResult(started.intent, shadowOf(operators).getResultCode(), shadowOf(operators).getResultIntent());
		return operators;
	}

	@Test
	public void mobileRechargeIsMadeAndTheAnswerShown() throws Exception {
		loggedIn();
		MobileRecharge m = open(MobileRecharge.class);
		pickOperator(m, R.id.imgOperator, "0", 2);
		assertEquals("Airtel", text(m, R.id.etOperatorName));
		type(m, R.id.etNumber, "9812345678");
		type(m, R.id.etAmount, "100");
		type(m, R.id.etPIN, "1234");
		click(m, R.id.bttnRecharge);
		String answer = alert();
		// Recharge ids vary, so they are matched as digits; the expected 4902.00 is 2.00 above
		// 5000 - 100.
		assertTrue(answer, answer.matches("Recharge \\d+ of Rs. 100.00 to 9812345678: Success. Balance: Rs. 4902.00"));
		// All three inputs must be empty after a successful recharge.
		assertEquals("", text(m, R.id.etNumber) + text(m, R.id.etAmount) + text(m, R.id.etPIN));
		// The number report shows that the operator code returned by the picker is the one that
		// was sent.
		assertTrue(portal("MobNoReport.php?UserName=agent&Password=agent123&Number=9812345678").contains("<Operator>AIRTEL</Operator>"));
	}

	@Test
	public void aPasswordWithReservedCharactersGoesThroughIntact() throws Exception {
		// The password is set on the portal with Uri.encode so that its &, space, # and + arrive
		// whole; login then goes to Security because no PIN is saved.
		portal("ChangePwd.php?UserName=agent&Password=agent123&OldPassword=agent123&NewPassword=" + Uri.encode("p&ss #1+"));
		assertEquals(Security.class, next(login("agent", "p&ss #1+")));
		MobileRecharge m = open(MobileRecharge.class);
		pickOperator(m, R.id.imgOperator, "0", 2);
		type(m, R.id.etNumber, "9812345678");
		type(m, R.id.etAmount, "100");
		type(m, R.id.etPIN, "1234");
		click(m, R.id.bttnRecharge);
		// A recharge and a credit are both made under this password, so each screen has to encode
		// it when it builds its request.
		assertTrue(alert().endsWith(": Success. Balance: Rs. 4902.00"));
		CreditTransfer c = AccountTest.transferScreen(CreditTransfer.class);
		type(c, R.id.etCTAmount, "300");
		type(c, R.id.etCTRAmount, "300");
		click(c, R.id.bttnCreditTransfer);
		assertTrue(alert().startsWith("Credit of Rs. 300.00 from agent to ret1 done."));
	}

	@Test
	public void mobileRechargeChecksItsFields() throws Exception {
		loggedIn();
		MobileRecharge m = open(MobileRecharge.class);
		type(m, R.id.etNumber, "9812345678");
		type(m, R.id.etAmount, "100");
		// No operator has been picked yet, so the screen refuses with a toast.
		click(m, R.id.bttnRecharge);
		assertEquals("Please check all the field(s)", toast());
		// The operator name field starts the same picker as the icon.
		pickOperator(m, R.id.etOperatorName, "0", 0);
		// Nine digits give an error on the number field.
		type(m, R.id.etNumber, "981234567");
		click(m, R.id.bttnRecharge);
		assertEquals("Mobile number must be 10 digits", error(m, R.id.etNumber));
		// The balance is still 5000.00, so neither refusal reached the portal.
		assertEquals("5000.00", portal("checkbal.php?UserName=agent&Password=agent123").split("#")[1]);
	}

	@Test
	public void pickedContactFillsTheLastTenDigits() throws Exception {
		// Registers the provider under the contacts authority, so the data uri returned below
		// resolves to it.
		Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
		MobileRecharge m = open(MobileRecharge.class);
		click(m, R.id.imgContacts);
		IntentForResult pick = shadowOf(m).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// The picker result carries only a data uri; the screen queries it and keeps the last ten
		// digits of the number it gets back.
		shadowOf(m).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.android.contacts/data/1")));
		assertEquals("9876500011", text(m, R.id.etNumber));
	}

	@Test
	public void plansListTheOperatorsOffersAndReturnTheAmount() throws Exception {
		loggedIn();
		MobileRecharge m = open(MobileRecharge.class);
		pickOperator(m, R.id.imgOperator, "0", 0);
		type(m, R.id.etNumber, "9812345678");
		// Check starts Operators2 for a result, with the picked operator's name among its extras.
		click(m, R.id.bttnCheck);
		IntentForResult plans = shadowOf(m).getNextStartedActivityForResult();
		assertEquals("Vodafone", plans.intent.getStringExtra("operator1"));
		Operators2 o = open(Operators2.class, plans.intent);
		ListView list = o.findViewById(R.id.lvOperators);
		// Waits until the list has an adapter, then expects the two offers the portal holds for
		// this operator.
		waitFor(() -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());
		// Each row reads the price, a dashed line and the description, joined by newlines.
		assertEquals("Rs. 399\n-------------------------\n56 days, 1.5 GB a day, unlimited calls",
				((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.name)).getText().toString());
		clickItem(o, R.id.lvOperators, 1);
		shadowOf(m).receiveResult(plans.intent, shadowOf(o).getResultCode(), shadowOf(o).getResultIntent());
		// Picking row 1 puts its price, without the Rs. prefix, into the amount field.
		assertEquals("399", text(m, R.id.etAmount));
	}

	@Test
	public void noOffersIsTold() throws Exception {
		// Built by hand with the extras the plans screen reads: the number, the operator name and
		// the rechargeType.
		Intent intent = new Intent().putExtra("no1", "9812345678").putExtra("operator1", "Aircel").putExtra("rechargeType", "10");
		Operators2 o = open(Operators2.class, intent.setClass(RuntimeEnvironment.getApplication(), Operators2.class));
		// When there are no offers the screen finishes itself and says so in a toast.
		waitFor(o::isFinishing);
		assertEquals("No offer found", toast());
	}

	@Test
	public void dthRechargeIsConfirmedThenMade() throws Exception {
		loggedIn();
		DthRecharge d = open(DthRecharge.class);
		pickOperator(d, R.id.imgOperator, "1", 0);
		type(d, R.id.etDNumber, "01234567890");
		type(d, R.id.etDAmount, "300");
		click(d, R.id.bttnDRecharge);
		// A DTH recharge first shows a confirmation with the number, amount and operator, and its
		// positive button sends the request.
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("No: 01234567890\nAmount: 300\nOperator: Dish TV", shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		String answer = alert();
		// 4707.50 is 7.50 above 5000 - 300.
		assertTrue(answer, answer.endsWith("of Rs. 300.00 to 01234567890: Success. Balance: Rs. 4707.50"));
	}

	@Test
	public void dthInfoShowsTheCustomer() throws Exception {
		DthRecharge d = open(DthRecharge.class);
		pickOperator(d, R.id.etOperatorName, "1", 0);
		type(d, R.id.etDNumber, "01234567890");
		// Info asks the portal about the customer on this number and operator and shows either the
		// details or a not-found message.
		click(d, R.id.bttnInfo);
		assertEquals("Customer: Ravi Kumar\nPlan: Family HD\nBalance: Rs. 120.00\nNext recharge: 20/12/2026", alert());
		type(d, R.id.etDNumber, "555");
		click(d, R.id.bttnInfo);
		assertEquals("No customer found for 555 on Dish TV", alert());
	}

	@Test
	public void dataCardRechargeGoesThroughMobRecharge() throws Exception {
		loggedIn();
		DataCard d = open(DataCard.class);
		pickOperator(d, R.id.imgOperator, "2", 0);
		type(d, R.id.etNumber, "9812300000");
		type(d, R.id.etAmount, "250");
		click(d, R.id.bttnRecharge);
		// 4755.00 is 5.00 above 5000 - 250.
		assertTrue(alert().endsWith("to 9812300000: Success. Balance: Rs. 4755.00"));
		// The report shows that the data card went through as an ordinary mobile recharge with the
		// picked operator's code.
		assertTrue(portal("MobNoReport.php?UserName=agent&Password=agent123&Number=9812300000").contains("<Operator>AIC</Operator><Number>9812300000</Number>"));
	}

	@Test
	public void postpaidOverTheBalanceIsRefusedByThePortal() throws Exception {
		loggedIn();
		Postpaid p = open(Postpaid.class);
		// The announcement here comes from a different host than the main menu's.
		assertEquals("https://recharge.example/mobile1/appdetails.php?UserName=agent&Password=agent123&Type=Announcement",
				shadowOf(p.webview1).getLastLoadedUrl());
		pickOperator(p, R.id.imgOperator, "3", 0);
		type(p, R.id.etNumber, "9812345678");
		type(p, R.id.etAmount, "6000");
		click(p, R.id.bttnRecharge);
		// 6000 is more than the 5000.00 balance, so the portal refuses it.
		assertEquals("Recharge failed: insufficient balance (Rs. 5000.00)", alert());
		// Both fields are typed again before the second try, which succeeds at 5000 - 500 + 5 =
		// 4505.00.
		type(p, R.id.etNumber, "9812345678");
		type(p, R.id.etAmount, "500");
		click(p, R.id.bttnRecharge);
		assertTrue(alert().endsWith("Success. Balance: Rs. 4505.00"));
	}

	@Test
	public void electricityBillIsPaid() throws Exception {
		loggedIn();
		Electricity e = open(Electricity.class);
		assertEquals("https://topup-portal.example/mobile1/appdetails.php?UserName=agent&Password=agent123&Type=Announcement",
				shadowOf(e.webview1).getLastLoadedUrl());
		pickOperator(e, R.id.imgOperator, "4", 0);
		// The consumer number, the customer's name and mobile go with the amount and PIN.
		type(e, R.id.etDNumber, "CN100200");
		type(e, R.id.etCustName, "Asha Patil");
		type(e, R.id.etCustMobile, "9811100000");
		type(e, R.id.etDAmount, "1000");
		type(e, R.id.etPIN, "1234");
		click(e, R.id.bttnDRecharge);
		// 4005.00 is 5.00 above 5000 - 1000, and the customer name must be cleared after success.
		assertTrue(alert().endsWith("to CN100200: Success. Balance: Rs. 4005.00"));
		assertEquals("", text(e, R.id.etCustName));
	}

	@Test
	public void insurancePremiumIsPaid() throws Exception {
		loggedIn();
		Insurance i = open(Insurance.class);
		pickOperator(i, R.id.imgOperator, "6", 0);
		type(i, R.id.etNumber, "POL7788");
		type(i, R.id.etDOB, "1/2/1980");
		type(i, R.id.etAmount, "2000");
		click(i, R.id.bttnRecharge);
		// 3010.00 is 10.00 above 5000 - 2000.
		assertTrue(alert().endsWith("to POL7788: Success. Balance: Rs. 3010.00"));
	}

	@Test
	public void addUserRegistersADownlineUser() throws Exception {
		loggedIn();
		Gas g = open(Gas.class);
		// Row 1 of list 5 is the Retailer kind; on this screen the fields carry the new user's
		// username, name, mobile, PIN and opening amount.
		pickOperator(g, R.id.imgOperator, "5", 1);
		assertEquals("Retailer", text(g, R.id.etOperatorName));
		type(g, R.id.etDNumber, "shop9");
		type(g, R.id.etCustName, "Shop Nine");
		type(g, R.id.etCustMobile, "9000000009");
		type(g, R.id.etPIN, "9999");
		type(g, R.id.etDAmount, "100");
		click(g, R.id.bttnDRecharge);
		assertTrue(alert().startsWith("Retailer shop9 (Shop Nine) added under agent"));
		assertTrue(portal("getusers.php?UserName=agent&Password=agent123").endsWith(",shop9-Shop Nine"));
		// The new user authenticates with the typed PIN as password and holds the 100.00 typed as
		// amount.
		assertEquals("true#100.00#Shop Nine#Retailer#9000000009", portal("checkbal.php?UserName=shop9&Password=9999"));

		pickOperator(g, R.id.imgOperator, "5", 0);
		// ret1 already exists, so this registration is refused.
		type(g, R.id.etDNumber, "ret1");
		type(g, R.id.etCustName, "Someone");
		type(g, R.id.etCustMobile, "9000000010");
		type(g, R.id.etPIN, "1111");
		type(g, R.id.etDAmount, "100");
		click(g, R.id.bttnDRecharge);
		assertEquals("Registration failed: username ret1 is taken", alert());
	}

	@Test
	public void operatorListsShowNamesAndImagesAndReturnThePick() throws Exception {
		// For each rechargeType 0 to 6: the row count, the last row's code and name, and the last
		// row's image; the last row of each list is checked and then picked.
		int[] counts = { 9, 6, 7, 11, 6, 4, 2 };
		String[][] last = { { "JIO", "JIO" }, { "AIRTELTV", "Airtel Digital TV" }, { "VFC", "Vodafone" }, { "TIP", "Tata Indicom" },
				{ "ERE", "Reliance Energy (Mumbai)" }, { "AG", "Master Distributor" }, { "ITA", "Tata AIG Life" } };
		int[] lastImage = { R.drawable.jio, R.drawable.airteldth, R.drawable.vodafone, R.drawable.tataindicom, R.drawable.renergy,
				R.drawable.getop, R.drawable.tataaig };
		for (int type = 0; type < 7; type++) {
			Operators o = open(Operators.class, new Intent(RuntimeEnvironment.getApplication(), Operators.class)
					.putExtra("rechargeType", "" + type));
			ListView list = o.findViewById(R.id.lvOperators);
			int n = counts[type];
			assertEquals(n, list.getAdapter().getCount());
			// getView is called directly with no view to reuse, so a fresh row is built for
			// inspection.
			android.view.View row = list.getAdapter().getView(n - 1, null, list);
			assertEquals(last[type][1], ((TextView) row.findViewById(R.id.name)).getText().toString());
			// The drawable's shadow reports the resource it was created from.
			assertEquals(lastImage[type], shadowOf(((ImageView) row.findViewById(R.id.photo)).getDrawable()).getCreatedFromResId());
			clickItem(o, R.id.lvOperators, n - 1);
			assertEquals(Activity.RESULT_OK, shadowOf(o).getResultCode());
			// The result holds both the operator code and the name shown in the row.
			assertEquals(last[type][0], shadowOf(o).getResultIntent().getStringExtra("OperatorCode"));
			assertEquals(last[type][1], shadowOf(o).getResultIntent().getStringExtra("OperatorName"));
		}
	}

	@Test
	public void circlesReturnThePickedCircle() throws Exception {
		Circles c = open(Circles.class);
		ListView list = c.findViewById(R.id.lvCircles);
		// There are 24 circles, and the code returned for row 5 is "5" along with the row's name.
		assertEquals(24, list.getAdapter().getCount());
		assertEquals("Delhi", ((TextView) list.getAdapter().getView(5, null, list).findViewById(R.id.name)).getText().toString());
		clickItem(c, R.id.lvCircles, 5);
		assertEquals("5", shadowOf(c).getResultIntent().getStringExtra("CircleCode"));
		assertEquals("Delhi", shadowOf(c).getResultIntent().getStringExtra("CircleName"));
	}
}
