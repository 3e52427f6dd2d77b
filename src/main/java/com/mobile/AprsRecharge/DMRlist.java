/*
 * Shows a table of payment records between two chosen dates. Both dates start as today, and one
 * date-picker dialog serves both buttons: dateTarget decides whether a pick updates the From or
 * the To field. The search button fetches the report on a worker thread, passing the stored
 * credentials and the from/to strings, then posts updateUI back to the main thread. updateUI
 * splits the reply at '#' into a total, shown above the table, and an XML document whose Payment
 * elements each become one table row under a header row. Any failure while splitting or parsing
 * shows the raw reply in an alert.
 */
package com.mobile.AprsRecharge;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayInputStream;
import java.util.Calendar;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class DMRlist extends Activity {
    Button bttnSearch;
    String strResponse;
    ProgressDialog progressDialog;
    Handler handler;
    TableLayout table;
    TextView tvTitle;
    Button bttnFrom;
    Button bttnTo;
    EditText etFrom;
    EditText etTo;

    /**
     * These hold day/month/year strings without zero padding. The date listener writes them and
     * doTask sends them as the from and to query parameters.
     */
    String from = null;
    String to = null;
    TextView totalpay;
    SharedPreferences SharedPrefs;
    WebView browser;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Created on the main thread so the runnable posted from the search thread can update the
        // table and the total view.
        handler = new Handler();
        // The Username and Password stored here are sent with every report request.
        SharedPrefs = getSharedPreferences("MyPrefs", Activity.MODE_PRIVATE);
        setContentView(R.layout.dmrlist);
        final Calendar calendar = Calendar.getInstance();
        mYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so January is 0 and December is 11.
        mMonth = calendar.get(Calendar.MONTH);

        // Both branches give mMonth + 1; for example a month index of 2 gives 3 for the displayed
        // month.
        if (mMonth == 0)
            mActualMonth = mActualMonth2 = 1;
        else {
            mActualMonth = mActualMonth2 = mMonth + 1;
        }

        mDay = calendar.get(Calendar.DAY_OF_MONTH);
        etFrom = (EditText) findViewById(R.id.etFrom);
        totalpay = (TextView) findViewById(R.id.totalpay);
        etTo = (EditText) findViewById(R.id.etTo);

        // No padding is added, so day 5 of month index 2 shows as "5/3/" followed by the year.
        etFrom.setText(mDay + "/" + mActualMonth + "/" + mYear);
        etTo.setText(mDay + "/" + mActualMonth + "/" + mYear);
        // Both bounds default to today, so a search made without picking any date asks for the
        // current day only.
        to = from = mDay + "/" + mActualMonth + "/" + mYear;
        bttnSearch = (Button) findViewById(R.id.bttnSearch);
        bttnSearch.setOnClickListener(bttnSearchListener);
        bttnFrom = (Button) findViewById(R.id.bttnFrom);
        bttnTo = (Button) findViewById(R.id.bttnTo);
        bttnFrom.setOnClickListener(bttnFromListener);
        bttnTo.setOnClickListener(bttnToListener);
        table = (TableLayout) findViewById(R.id.tlReport);
    }

    Button.OnClickListener bttnFromListener = new Button.OnClickListener() {
        @Override
        public void onClick(View v) {
            // 0 tells onDateSet to write the picked date into the From field and the from string.
            dateTarget = 0;
            showDialog(DATE_DIALOG_ID);
        }
    };

    Button.OnClickListener bttnToListener = new Button.OnClickListener() {
        @Override
        public void onClick(View v) {
            // 1 tells onDateSet to write the picked date into the To field and the to string.
            dateTarget = 1;
            showDialog(DATE_DIALOG_ID);
        }
    };

    Button.OnClickListener bttnSearchListener = new Button.OnClickListener() {
        @Override
        public void onClick(View v) {


            // The dialog blocks further input until the posted runnable dismisses it after doTask
            // returns.
            progressDialog = ProgressDialog.show(DMRlist.this,
                    "Please wait", "Working...");
            // The network call runs off the main thread, and the table is rebuilt only inside the
            // posted runnable, after doTask has assigned strResponse.
            new Thread() {
                public void run() {
                    doTask();
                    handler.post(new Runnable() {
                        public void run() {
                            progressDialog.dismiss();
                            updateUI();
                        }
                    });
                }
            }
            .start();
        }
    };

    static final int DATE_DIALOG_ID = 0;
    private int mYear;
    private int mMonth;
    private int mDay;
    private int mActualMonth, mActualMonth2;

    /**
     * showDialog calls this to build the dialog. The picker opens on the year, month and day
     * captured in onCreate, and one picker instance serves both buttons.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;

        switch (id) {
            case DATE_DIALOG_ID:
                dialog = new DatePickerDialog(this, mDateSetListener, mYear,
                        mMonth, mDay);
                break;
        }
        return dialog;
    }

    /**
     * Static, so the value is shared by every instance of this activity. Each button sets it just
     * before showDialog, and onDateSet reads it when a date is chosen.
     */
    static int dateTarget = 0;
    public int yearSelected2;
    public int monthSelected2;
    public int daySelected2;
    public int yearSelected;
    public int monthSelected;
    public int daySelected;
    /**
     * Receives the picked date and converts the zero-based month into the displayed month number
     * for whichever field dateTarget names.
     */
    private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int yearSelected,
                              int monthOfYear, int dayOfMonth) {

            // monthOfYear is zero-based like Calendar.MONTH. The yearSelected parameter shadows
            // the field of the same name, so the field is not assigned here.
            monthSelected = monthOfYear;
            daySelected = dayOfMonth;

            // Only targets 0 and 1 are handled; any other value ignores the pick.
            if (dateTarget == 0) {
                // As in onCreate, both branches give monthSelected + 1; for example a pick in
                // month index 11 shows 12.
                if (monthSelected == 0)
                    mActualMonth = 1;
                else
                    mActualMonth = monthSelected + 1;
                etFrom.setText(daySelected + "/" + mActualMonth + "/"
                        + yearSelected);
                from = daySelected + "/" + mActualMonth + "/"
                        + yearSelected;
            } else if (dateTarget == 1) {
                // The To date keeps its own month field, so picking one bound does not alter the
                // month shown for the other.
                if (monthSelected == 0)
                    mActualMonth2 = 1;
                else
                    mActualMonth2 = monthSelected + 1;

                etTo.setText(daySelected + "/" + mActualMonth2 + "/"
                        + yearSelected);
                to = daySelected + "/" + mActualMonth2 + "/"
                        + yearSelected;
            }
        }
    };

    TextView tvReport;

    /**
     * Runs on the worker thread. Any exception is printed and strResponse is left unassigned by
     * this call, so updateUI then sees the previous value.
     */
    private void doTask() {
        try {
            strResponse = clsMethods
                    .getResponse("https://api.example/mobile1/dmrtrans2.php?UserName="
                            + Uri.encode(SharedPrefs.getString("Username", null))
                            + "&Password="
                            + Uri.encode(SharedPrefs.getString("Password", null))
                            + "&from="
                            + from
                            + "&to=" + to);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Runs on the main thread after doTask and rebuilds the whole table from strResponse.
     */
    private void updateUI() {
        try {
            // The reply is expected as the total, then '#', then XML; for example "1500#<...>"
            // gives the total "1500". If there is no '#', out[1] throws, and the catch below shows
            // the raw reply.
            String[] out = strResponse.split("#");

            totalpay.setText(out[0]);
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();

            // getBytes() uses the platform default charset, and the parser reads the XML from
            // those bytes.
            Document doc = dbf
                    .newDocumentBuilder()
                    .parse(new InputSource(new ByteArrayInputStream(out[1]
                            .getBytes())));

            // Normalizing merges adjacent text nodes, so item(0) of each field element holds its
            // whole text value.
            doc.getDocumentElement().normalize();

            // getElementsByTagName searches all descendants, so Payment elements at any depth each
            // produce a row.
            NodeList listOfRecords = doc.getElementsByTagName("Payment");
            // Clearing first means a new search replaces old rows; with zero records, the table is
            // left empty and only the toast is shown.
            table.removeAllViews();
            if (!(listOfRecords.getLength() > 0))
                Toast.makeText(getApplicationContext(), "No record(s) found",
                        Toast.LENGTH_LONG).show();
            else {
                table.removeAllViews();
                // The header row has nine bold columns in the same order the data rows add their
                // cells. The Id cell gets 10 pixels of padding and the others 5.
                TableRow tableRow = new TableRow(getApplicationContext());
                tvTitle = new TextView(getApplicationContext());
                tvTitle.setText(Html.fromHtml("<b>Id</b>"));
                tvTitle.setPadding(10, 10, 10, 10);
                tvTitle.setTextColor(Color.BLACK);
                tableRow.addView(tvTitle);
                tvTitle = new TextView(getApplicationContext());
                tvTitle.setText(Html.fromHtml("<b>Username</b>"));
                tvTitle.setPadding(5, 5, 5, 5);
                tvTitle.setTextColor(Color.BLACK);
                tableRow.addView(tvTitle);
                tvTitle = new TextView(getApplicationContext());
                tvTitle.setText(Html.fromHtml("<b>Sender</b>"));
                tvTitle.setPadding(5, 5, 5, 5);
                tvTitle.setTextColor(Color.BLACK);
                tableRow.addView(tvTitle);
                tvTitle = new TextView(getApplicationContext());
                tvTitle.setText(Html.fromHtml("<b>Receiver</b>"));
                tvTitle.setPadding(5, 5, 5, 5);
                tvTitle.setTextColor(Color.BLACK);
                tableRow.addView(tvTitle);
                tvTitle = new TextView(getApplicationContext());
                tvTitle.setText(Html.fromHtml("<b>Amount</b>"));
                tvTitle.setPadding(5, 5, 5, 5);
                tvTitle.setTextColor(Color.BLACK);
                tableRow.addView(tvTitle);
                tvTitle = new TextView(getApplicationContext());
                tvTitle.setText(Html.fromHtml("<b>Charge</b>"));
                tvTitle.setPadding(5, 5, 5, 5);
                tvTitle.setTextColor(Color.BLACK);
                tableRow.addView(tvTitle);
                tvTitle = new TextView(getApplicationContext());
                tvTitle.setText(Html.fromHtml("<b>Status</b>"));
                tvTitle.setPadding(5, 5, 5, 5);
                tvTitle.setTextColor(Color.BLACK);
                tableRow.addView(tvTitle);
                tvTitle = new TextView(getApplicationContext());
                tvTitle.setText(Html.fromHtml("<b>Mode</b>"));
                tvTitle.setPadding(5, 5, 5, 5);
                tvTitle.setTextColor(Color.BLACK);
                tableRow.addView(tvTitle);
                tvTitle = new TextView(getApplicationContext());
                tvTitle.setText(Html.fromHtml("<b>Date</b>"));
                tvTitle.setPadding(5, 5, 5, 5);
                tvTitle.setTextColor(Color.BLACK);
                tableRow.addView(tvTitle);
                table.addView(tableRow);
                for (int s = 0; s < listOfRecords.getLength(); s++) {

                    Node recordNode = listOfRecords.item(s);
                    // Only element nodes are read; any other node in the list is skipped without
                    // adding a row.
                    if (recordNode.getNodeType() == Node.ELEMENT_NODE) {

                        Element recordElement = (Element) recordNode;

                        // Each field is taken from the first descendant element with that tag,
                        // then from that element's first child node. A missing tag or an empty
                        // element makes a call on null throw, and the catch shows the raw reply;
                        // rows added before that record stay in the table.
                        NodeList RechargeIdList = recordElement
                                .getElementsByTagName("Id");
                        Element RechargeIdElement = (Element) RechargeIdList
                                .item(0);

                        NodeList textRechargeId = RechargeIdElement.getChildNodes();
                        String RechargeId = textRechargeId.item(0).getNodeValue()
                                .trim();

                        NodeList SenderList = recordElement
                                .getElementsByTagName("Sender");
                        Element SenderElement = (Element) SenderList.item(0);

                        NodeList textSender = SenderElement.getChildNodes();
                        String Sender = textSender.item(0).getNodeValue()
                                .trim();

                        NodeList ReceiverList = recordElement
                                .getElementsByTagName("Receiver");
                        Element ReceiverElement = (Element) ReceiverList
                                .item(0);

                        NodeList textReceiver = ReceiverElement.getChildNodes();
                        String Receiver = textReceiver.item(0).getNodeValue()
                                .trim();

                        NodeList ModeList = recordElement
                                .getElementsByTagName("Mode");
                        Element ModeElement = (Element) ModeList.item(0);
                        NodeList textMode = ModeElement.getChildNodes();
                        String Mode = textMode.item(0).getNodeValue()
                                .trim();

                        NodeList StatusList = recordElement
                                .getElementsByTagName("Status");
                        Element StatusElement = (Element) StatusList.item(0);
                        NodeList textStatus = StatusElement.getChildNodes();
                        String Status = textStatus.item(0).getNodeValue()
                                .trim();

                        NodeList AmountList = recordElement
                                .getElementsByTagName("Amount");
                        Element AmountElement = (Element) AmountList.item(0);
                        NodeList textAmount = AmountElement.getChildNodes();
                        String Amount = textAmount.item(0).getNodeValue().trim();

                        NodeList ChargeList = recordElement
                                .getElementsByTagName("Charge");
                        Element ChargeElement = (Element) ChargeList.item(0);
                        NodeList textCharge = ChargeElement.getChildNodes();
                        String Charge = textCharge.item(0).getNodeValue().trim();

                        NodeList UsernameList = recordElement
                                .getElementsByTagName("Username");
                        Element UsernameElement = (Element) UsernameList
                                .item(0);
                        NodeList textUsername = UsernameElement.getChildNodes();
                        String Username = textUsername.item(0).getNodeValue()
                                .trim();

                        NodeList DateList = recordElement
                                .getElementsByTagName("Date");
                        Element DateElement = (Element) DateList.item(0);
                        NodeList textDate = DateElement.getChildNodes();
                        String Date = textDate.item(0).getNodeValue().trim();

                        // Each cell is passed through Html.fromHtml. The leading <br/> adds a
                        // blank line above the value and the four non-breaking spaces add a gap
                        // after it, so any markup in a value is rendered rather than shown as
                        // text.
                        TextView tvRechargeId = new TextView(
                                getApplicationContext());
                        tvRechargeId.setText(Html.fromHtml("<br/>"
                                + RechargeId + "&nbsp;&nbsp;&nbsp;&nbsp;"));
                        tvRechargeId.setPadding(5, 0, 5, 0);
                        tvRechargeId.setTextColor(Color.BLACK);

                        TextView tvSender = new TextView(getApplicationContext());
                        tvSender.setText(Html.fromHtml("<br/>" + Sender
                                + "&nbsp;&nbsp;&nbsp;&nbsp;"));
                        tvSender.setPadding(5, 0, 5, 0);
                        tvSender.setTextColor(Color.BLACK);

                        TextView tvAmount = new TextView(getApplicationContext());
                        tvAmount.setText(Html.fromHtml("<br/>" + Amount
                                + "&nbsp;&nbsp;&nbsp;&nbsp;"));
                        tvAmount.setPadding(5, 0, 5, 0);
                        tvAmount.setTextColor(Color.BLACK);

                        TextView tvCharge = new TextView(getApplicationContext());
                        tvCharge.setText(Html.fromHtml("<br/>" + Charge
                                + "&nbsp;&nbsp;&nbsp;&nbsp;"));
                        tvCharge.setPadding(5, 0, 5, 0);
                        tvCharge.setTextColor(Color.BLACK);

                        TextView tvReceiver = new TextView(
                                getApplicationContext());
                        tvReceiver.setText(Html.fromHtml("<br/>" + Receiver
                                + "&nbsp;&nbsp;&nbsp;&nbsp;"));
                        tvReceiver.setPadding(5, 0, 5, 0);
                        tvReceiver.setTextColor(Color.BLACK);

                        TextView tvMode = new TextView(getApplicationContext());
                        tvMode.setText(Html.fromHtml("<br/>" + Mode
                                + "&nbsp;&nbsp;&nbsp;&nbsp;"));
                        tvMode.setPadding(5, 0, 5, 0);
                        tvMode.setTextColor(Color.BLACK);

                        TextView tvStatus = new TextView(
                                getApplicationContext());
                        tvStatus.setText(Html.fromHtml("<br/>" + Status
                                + "&nbsp;&nbsp;&nbsp;&nbsp;"));
                        tvStatus.setPadding(5, 0, 5, 0);
                        tvStatus.setTextColor(Color.BLACK);

                        TextView tvDate = new TextView(getApplicationContext());
                        tvDate.setText(Html.fromHtml("<br/>" + Date
                                + "&nbsp;&nbsp;&nbsp;&nbsp;"));
                        tvDate.setPadding(5, 0, 5, 0);
                        tvDate.setTextColor(Color.BLACK);

                        TextView tvUsername = new TextView(
                                getApplicationContext());
                        tvUsername.setText(Html.fromHtml("<br/>" + Username
                                + "&nbsp;&nbsp;&nbsp;&nbsp;"));
                        tvUsername.setPadding(5, 0, 5, 0);
                        tvUsername.setTextColor(Color.BLACK);

                        // The text views are built in a different order from the header, so the
                        // addView calls below are what line each cell up with its column: Id,
                        // Username, Sender, Receiver, Amount, Charge, Status, Mode, Date.
                        tableRow = new TableRow(getApplicationContext());
                        // Vertical padding separates records, and the left and right spacing comes
                        // from each cell's own padding.
                        tableRow.setPadding(0, 10, 0, 10);

                        tableRow.addView(tvRechargeId);
                        tableRow.addView(tvUsername);
                        tableRow.addView(tvSender);
                        tableRow.addView(tvReceiver);
                        tableRow.addView(tvAmount);
                        tableRow.addView(tvCharge);
                        tableRow.addView(tvStatus);
                        tableRow.addView(tvMode);
                        tableRow.addView(tvDate);
                        table.addView(tableRow);

                    }
                }
            }
        } catch (Exception e) {
            // Any failure in splitting, parsing or reading a field ends the rebuild here; showing
            // strResponse lets the user see what the server actually returned.
            e.printStackTrace();
            clsMethods.ShowAlert("Response", strResponse, DMRlist.this);
        }

    }

}
