/*
 * Robolectric tests of the report, search and menu screens, run against the in-memory portal and
 * the rows it seeds for the user "agent". Most tests call loggedIn() before opening a screen,
 * because the portal answers only requests that carry a matching user name and password. Each
 * search goes through the screen's button, then waitDone(), then a check of the table, toast,
 * alert or field error it leaves. One test stops the portal and always restarts it. Restarting
 * reloads the seeded state, so no test keeps another's changes.
 */
package com.mobile.AprsRecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import portal.Portal;

public class ReportsTest extends AppTestBase {

	/** sets a date through the screen's date dialog */
	static void pickDate(Activity a, int button, int year, int month, int day) {
		// Months are zero-based in DatePickerDialog.updateDate, so 11 is December, and the screen
		// shows the date as d/M/yyyy.
		click(a, button);
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		d.updateDate(year, month, day);
		// The date reaches the screen's field only when the dialog's positive button is pressed,
		// and idle() lets that callback run before the next step.
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/**
	 * Sets 1 to 10 December 2026 as the range and runs the search. Several tests share this range,
	 * which covers every seeded row they expect.
	 */
	static void firstTenDaysOfDecember(Activity a) {
		pickDate(a, R.id.bttnFrom, 2026, 11, 1);
		pickDate(a, R.id.bttnTo, 2026, 11, 10);
		assertEquals("1/12/2026", text(a, R.id.etFrom));
		assertEquals("10/12/2026", text(a, R.id.etTo));
		click(a, R.id.bttnSearch);
		waitDone();
	}

	/**
	 * Row 0 is the header, so the first data row is row 1. Column 7 is Status: Id, Operator,
	 * Number, Op.Bal, Amount, Commamt, Clo.Bal, then Status.
	 */
	static int statusColour(Activity a, int row) {
		TableRow r = (TableRow) ((TableLayout) a.findViewById(R.id.tlReport)).getChildAt(row);
		return ((TextView) r.getChildAt(7)).getCurrentTextColor();
	}

	@Test
	public void reportsShowTheHistoryAndFilterByStatus() throws Exception {
		loggedIn();
		// Makes one new recharge before the screen opens. The portal stamps it with the current
		// time and numbers it after the seeded ones, so it shows as 105. Because its date changes
		// on each run, the check below stops at "Mobile|".
		portal("MobRecharge.php?UserName=agent&Password=agent123&operatorcode=VODA&number=9812345678&amount=100&rechargeType=Mobile");
		Reports r = open(Reports.class);
		String all = table(r, R.id.tlReport);
		assertTrue(all, all.startsWith("Id|Operator|Number|Op.Bal|Amount|Commamt|Clo.Bal|Status|User|Mode|Date|Op.Ref.\n"
				+ "101|AIRTEL|9812345678|5100.00|100.00|2.00|5002.00|Failure|agent|Mobile|2/12/2026 10:15|\n"
				+ "102|VODA|9822334455|5002.00|50.00|1.00|4953.00|Pending|agent|Mobile|3/12/2026 11:30|VF8812\n"
				+ "103|DISHTV|01234567890|4953.00|200.00|5.00|4758.00|Reversed|agent|DTH|5/12/2026 09:05|DT5521\n"
				+ "105|VODA|9812345678|5000.00|100.00|2.00|4902.00|Success|agent|Mobile|"));
		// Each status has its own colour: Failure is red, Pending is orange (255,170,0), Reversed
		// is dark red (204,51,0) and Success is green.
		assertEquals(Color.RED, statusColour(r, 1));
		assertEquals(Color.rgb(255, 170, 0), statusColour(r, 2));
		assertEquals(Color.rgb(204, 51, 0), statusColour(r, 3));
		assertEquals(Color.GREEN, statusColour(r, 4));

		Spinner status = r.findViewById(R.id.Edittext_Credit_User);
		// Index 2 of the status spinner is "Pending". The test waits for the screen's selectedItem
		// to reach that value before searching, so the request carries the status.
		status.setSelection(2);
		waitFor(() -> "Pending".equals(r.selectedItem));
		click(r, R.id.bttnSearch);
		waitDone();
		// Only seeded recharge 102 is Pending for agent.
		assertRows(1, r, R.id.tlReport);
		assertTrue(table(r, R.id.tlReport).contains("\n102|VODA|"));
	}

	@Test
	public void searchNumberShowsTheRechargesOfOneNumber() throws Exception {
		loggedIn();
		SearchNumber s = open(SearchNumber.class);
		click(s, R.id.bttnSearch);
		// An empty number is refused on the field itself, before any request is made.
		assertEquals("Number is required", error(s, R.id.etSNumber));
		type(s, R.id.etSNumber, "9822334455");
		click(s, R.id.bttnSearch);
		waitDone();
		assertRows(1, s, R.id.tlReport);
		assertTrue(table(s, R.id.tlReport).contains("\n102|VODA|9822334455|5002.00|50.00|1.00|4953.00|Pending|agent|Mobile|3/12/2026 11:30|VF8812\n"));
		// A number with no recharges produces a toast instead of a table.
		type(s, R.id.etSNumber, "9811111111");
		click(s, R.id.bttnSearch);
		assertEquals("No record(s) found", toast());
	}

	@Test
	public void retailerListShowsTheDownlineAndSearches() throws Exception {
		loggedIn();
		RetailerList l = open(RetailerList.class);
		// The exact match checks the whole downline of agent, in seeded order, including the
		// header row.
		assertEquals("Name|Username|Mobile|Balance\nSita Devi|ret1|9123456780|800.00\nAmit Shah|ret2|9988776655|300.00\n", table(l, R.id.tlReport));
		click(l, R.id.bttnSearch);
		assertEquals("Mobile or Username is required", error(l, R.id.etSNumber));
		// The portal keeps a retailer whose mobile or user name contains the search text, so this
		// number leaves only ret2.
		type(l, R.id.etSNumber, "9988776655");
		click(l, R.id.bttnSearch);
		waitDone();
		assertEquals("Name|Username|Mobile|Balance\nAmit Shah|ret2|9988776655|300.00\n", table(l, R.id.tlReport));
	}

	@Test
	public void ledgerShowsTheRowsBetweenTheDates() throws Exception {
		loggedIn();
		CreditReport c = open(CreditReport.class);
		firstTenDaysOfDecember(c);
		// Four ledger rows of agent fall between 1 and 10 December.
		assertRows(4, c, R.id.tlNReport);
		// -98.00 is the 100.00 paid for recharge 101 less its 2.00 commission, which takes 5100.00
		// down to 5002.00.
		assertTrue(table(c, R.id.tlNReport).contains("|-98.00|Recharge 101 9812345678|2/12/2026 10:15|5002.00\n"));
		// January 2025 holds no rows, so the screen shows a toast.
		pickDate(c, R.id.bttnFrom, 2025, 0, 1);
		pickDate(c, R.id.bttnTo, 2025, 0, 31);
		click(c, R.id.bttnSearch);
		assertEquals("No record(s) found", toast());
	}

	@Test
	public void paymentShowsTotalAndRowsBetweenTheDates() throws Exception {
		loggedIn();
		Payment p = open(Payment.class);
		firstTenDaysOfDecember(p);
		// The total adds every amount in the range, whatever its type: 500.00 credit plus 200.00
		// debit gives 700.00.
		assertEquals("700.00", text(p, R.id.totalpay));
		String rows = table(p, R.id.tlReport);
		// Ids are matched as any digits because every report row draws its id from one shared
		// counter. The value therefore depends on seeding order.
		assertTrue(rows, rows.matches("Id\\|Type\\|User\\|Amount\\|Date\n\\d+\\|Credit\\|ret1\\|500.00\\|1/12/2026 09:00\n"
				+ "\\d+\\|Debit\\|ret2\\|200.00\\|4/12/2026 14:20\n"));
	}

	@Test
	public void moneyTransferReportShowsTotalAndRows() throws Exception {
		loggedIn();
		DMRlist d = open(DMRlist.class);
		firstTenDaysOfDecember(d);
		// The total covers two transfers, one of them the 2500.00 checked below.
		assertEquals("3500.00", text(d, R.id.totalpay));
		assertRows(2, d, R.id.tlReport);
		assertTrue(table(d, R.id.tlReport).contains("|agent|9876543210|9811223344|2500.00|25.00|Pending|NEFT|7/12/2026 18:45\n"));
	}

	@Test
	public void searchesTellWhenThePortalCannotBeReached() throws Exception {
		loggedIn();
		SearchNumber s = open(SearchNumber.class);
		// Both screens are opened while the portal is still up, so only their searches meet the
		// stopped server.
		DMRlist d = open(DMRlist.class);
		Portal.stop();
		try {
			type(s, R.id.etSNumber, "9822334455");
			click(s, R.id.bttnSearch);
			assertTrue(alert().startsWith("Error: "));
			firstTenDaysOfDecember(d);
			assertTrue(alert().startsWith("Error: "));
		} finally {
			// start() reloads the seeded state, so the tests that run after this one see the
			// portal as it began.
			Portal.start();
		}
	}

	@Test
	public void rechargeListOpensItsSevenScreens() throws Exception {
		// No login is needed here, since the test only opens screens and sends no request.
		RechargeMain r = open(RechargeMain.class);
		Class<?>[] screens = { MobileRecharge.class, DthRecharge.class, DataCard.class, Postpaid.class, Electricity.class, Gas.class, Insurance.class };
		for (int i = 0; i < screens.length; i++) {
			clickItem(r, R.id.list, i);
			assertEquals(screens[i], next(r));
		}
	}

	@Test
	public void moreListOpensItsScreensAndLogsOut() throws Exception {
		loggedIn();
		MoreMain m = open(MoreMain.class);
		// AboutUs is expected at both index 5 and index 9. The screen's web entry for each index
		// serves as the failure message.
		Class<?>[] screens = { CreditTransfer.class, RetailerList.class, CreditReport.class, Payment.class, BankDetails.class, AboutUs.class,
				CommDetails.class, Profile.class, ChangePIN.class, AboutUs.class, ContactUs.class };
		for (int i = 0; i < screens.length; i++) {
			clickItem(m, R.id.list, i);
			assertEquals(m.web[i], screens[i], next(m));
		}
		// Item 11 logs out: it removes the stored Username, shows an alert, and confirming the
		// alert opens Settings.
		clickItem(m, R.id.list, 11);
		assertFalse(prefs().contains("Username"));
		assertEquals("Log Out successfully.", alert());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(Settings.class, next(m));
	}
}
