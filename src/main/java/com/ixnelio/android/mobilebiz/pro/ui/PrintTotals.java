/*
 * Edits how each sale-total line (subtotal, discount, shipping, taxes, total, payment, balance and
 * extra lines) is printed for one sale type: its label, its value text and when it is shown. The
 * sale type comes from the launching intent and is appended to every setting key, so each sale
 * type keeps its own copy of the nineteen rows. onCreate fills the screen from the session's
 * settings through populateRows, and saveRows writes the same keys back to the database for the
 * current account. Both methods walk rowIds by index and choose the keys in matching switch cases,
 * so the table and both switches must stay in the same order. A dialog lists template tags from
 * copyOptions, and the reset and save buttons start background tasks.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.core.BaseActivity;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

/**
 * Screen that loads and stores the per-sale-type print settings for the totals block, one row of
 * widgets per total line.
 */
public class PrintTotals extends BaseActivity {
    /**
     * The acceptable set of template tags that can be copied over
     */
    String[] copyOptions;
    /**
     * Type of sale for which this template is being customized
     */
    String saleType;
    /**
     * One entry per total line, each holding four view ids in a fixed order: the always-show
     * checkbox, the show-when-not-zero checkbox, the label field and the value field. The outer
     * index is the case number used in both switches below. A new row here needs a matching case
     * in populateRows and saveRows, or it falls to the default branch, where its keys stay null
     * and nothing is loaded or stored for it.
     */
    int[][] rowIds = { { R.id.subtotal_show_always, R.id.subtotal_show_notzero, R.id.subtotal, R.id.subtotal_value },
	    { R.id.discount_show_always, R.id.discount_show_notzero, R.id.discount, R.id.discount_value },
	    { R.id.shipping_show_always, R.id.shipping_show_notzero, R.id.shipping, R.id.shipping_value },
	    { R.id.taxes_show_always, R.id.taxes_show_notzero, R.id.taxes, R.id.taxes_value },
	    { R.id.tax1_show_always, R.id.tax1_show_notzero, R.id.tax1, R.id.tax1_value },
	    { R.id.tax2_show_always, R.id.tax2_show_notzero, R.id.tax2, R.id.tax2_value },
	    { R.id.tax_extra1_show_always, R.id.tax_extra1_show_notzero, R.id.tax_extra1, R.id.tax_extra1_value },
	    { R.id.tax_extra2_show_always, R.id.tax_extra2_show_notzero, R.id.tax_extra2, R.id.tax_extra2_value },
	    { R.id.tax_extra3_show_always, R.id.tax_extra3_show_notzero, R.id.tax_extra3, R.id.tax_extra3_value },
	    { R.id.tax_extra4_show_always, R.id.tax_extra4_show_notzero, R.id.tax_extra4, R.id.tax_extra4_value },
	    { R.id.tax_extra5_show_always, R.id.tax_extra5_show_notzero, R.id.tax_extra5, R.id.tax_extra5_value },
	    { R.id.total_show_always, R.id.total_show_notzero, R.id.total, R.id.total_value },
	    { R.id.payment_show_always, R.id.payment_show_notzero, R.id.payment, R.id.payment_value },
	    { R.id.balance_show_always, R.id.balance_show_notzero, R.id.balance, R.id.balance_value },
	    { R.id.extra1_show_always, R.id.extra1_show_notzero, R.id.extra1, R.id.extra1_value },
	    { R.id.extra2_show_always, R.id.extra2_show_notzero, R.id.extra2, R.id.extra2_value },
	    { R.id.extra3_show_always, R.id.extra3_show_notzero, R.id.extra3, R.id.extra3_value },
	    { R.id.extra4_show_always, R.id.extra4_show_notzero, R.id.extra4, R.id.extra4_value },
	    { R.id.extra5_show_always, R.id.extra5_show_notzero, R.id.extra5, R.id.extra5_value } };

    /**
     * Looks up the four widgets of each row, links the two checkboxes to each other, and fills
     * them from the session's settings. It must run after setContentView and after saleType is
     * set, because it finds views by id and builds every key from saleType.
     */
    private void populateRows() {
	for (int i = 0; i < rowIds.length; i++) {
	    CheckBox chkAlways = (CheckBox) findViewById(rowIds[i][0]);
	    CheckBox chkNotZero = (CheckBox) findViewById(rowIds[i][1]);
	    EditText label = (EditText) findViewById(rowIds[i][2]);
	    EditText value = (EditText) findViewById(rowIds[i][3]);
	    // Each listener is handed the other checkbox of the same row, so a click on one checkbox
	    // can act on its partner. The two listener classes differ: one is built from the always
	    // checkbox, the other from the not-zero checkbox.
	    chkAlways.setOnClickListener(new PrintTotalsCheckBoxListener(this, chkNotZero));
	    chkNotZero.setOnClickListener(new PrintTotalsCheckBoxResetListener(this, chkAlways));
	    String labelKey = null;
	    String valueKey = null;
	    String alwaysKey = null;
	    String notZeroKey = null;
	    // Maps the row index to its four keys, formed as a prefix, the line name, an underscore
	    // and the sale type. If saleType were "q", row 0 would read "tpl_ttllbl_subtotal_q",
	    // "tpl_ttlval_subtotal_q", "tpl_ttlshow_subtotal_q" and "tpl_ttlshownot0_subtotal_q".
	    switch (i) {
	    case 0:
		// Sub Total
		labelKey = "tpl_ttllbl_subtotal_" + saleType;
		valueKey = "tpl_ttlval_subtotal_" + saleType;
		alwaysKey = "tpl_ttlshow_subtotal_" + saleType;
		notZeroKey = "tpl_ttlshownot0_subtotal_" + saleType;
		// The not-zero choice is locked for this row, as it also is for total, payment, balance
		// and the five extra rows (cases 11 to 18). The checkbox is still filled below, and
		// saveRows still stores its state.
		chkNotZero.setEnabled(false);
		break;
	    case 1:
		// Discount
		labelKey = "tpl_ttllbl_discount_" + saleType;
		valueKey = "tpl_ttlval_discount_" + saleType;
		alwaysKey = "tpl_ttlshow_discount_" + saleType;
		notZeroKey = "tpl_ttlshownot0_discount_" + saleType;
		break;
	    case 2:
		// Shipping
		labelKey = "tpl_ttllbl_shipping_" + saleType;
		valueKey = "tpl_ttlval_shipping_" + saleType;
		alwaysKey = "tpl_ttlshow_shipping_" + saleType;
		notZeroKey = "tpl_ttlshownot0_shipping_" + saleType;
		break;
	    case 3:
		// Taxes
		labelKey = "tpl_ttllbl_taxes_" + saleType;
		valueKey = "tpl_ttlval_taxes_" + saleType;
		alwaysKey = "tpl_ttlshow_taxes_" + saleType;
		notZeroKey = "tpl_ttlshownot0_taxes_" + saleType;
		break;
	    case 4:
		// Tax1
		labelKey = "tpl_ttllbl_tax1_" + saleType;
		valueKey = "tpl_ttlval_tax1_" + saleType;
		alwaysKey = "tpl_ttlshow_tax1_" + saleType;
		notZeroKey = "tpl_ttlshownot0_tax1_" + saleType;
		break;
	    case 5:
		// Tax2
		labelKey = "tpl_ttllbl_tax2_" + saleType;
		valueKey = "tpl_ttlval_tax2_" + saleType;
		alwaysKey = "tpl_ttlshow_tax2_" + saleType;
		notZeroKey = "tpl_ttlshownot0_tax2_" + saleType;
		break;
	    case 6:
		// Tax Extra 1
		labelKey = "tpl_ttllbl_taxex_1_" + saleType;
		valueKey = "tpl_ttlval_taxex_1_" + saleType;
		alwaysKey = "tpl_ttlshow_taxex_1_" + saleType;
		notZeroKey = "tpl_ttlshownot0_taxex_1_" + saleType;
		break;
	    case 7:
		// Tax Extra 2
		labelKey = "tpl_ttllbl_taxex_2_" + saleType;
		valueKey = "tpl_ttlval_taxex_2_" + saleType;
		alwaysKey = "tpl_ttlshow_taxex_2_" + saleType;
		notZeroKey = "tpl_ttlshownot0_taxex_2_" + saleType;
		break;
	    case 8:
		// Tax Extra 3
		labelKey = "tpl_ttllbl_taxex_3_" + saleType;
		valueKey = "tpl_ttlval_taxex_3_" + saleType;
		alwaysKey = "tpl_ttlshow_taxex_3_" + saleType;
		notZeroKey = "tpl_ttlshownot0_taxex_3_" + saleType;
		break;
	    case 9:
		// Tax Extra 4
		labelKey = "tpl_ttllbl_taxex_4_" + saleType;
		valueKey = "tpl_ttlval_taxex_4_" + saleType;
		alwaysKey = "tpl_ttlshow_taxex_4_" + saleType;
		notZeroKey = "tpl_ttlshownot0_taxex_4_" + saleType;
		break;
	    case 10:
		// Tax Extra 5
		labelKey = "tpl_ttllbl_taxex_5_" + saleType;
		valueKey = "tpl_ttlval_taxex_5_" + saleType;
		alwaysKey = "tpl_ttlshow_taxex_5_" + saleType;
		notZeroKey = "tpl_ttlshownot0_taxex_5_" + saleType;
		break;
	    case 11:
		// Total
		labelKey = "tpl_ttllbl_total_" + saleType;
		valueKey = "tpl_ttlval_total_" + saleType;
		alwaysKey = "tpl_ttlshow_total_" + saleType;
		notZeroKey = "tpl_ttlshownot0_total_" + saleType;
		chkNotZero.setEnabled(false);
		break;
	    case 12:
		// Payment
		labelKey = "tpl_ttllbl_payment_" + saleType;
		valueKey = "tpl_ttlval_payment_" + saleType;
		alwaysKey = "tpl_ttlshow_payment_" + saleType;
		notZeroKey = "tpl_ttlshownot0_payment_" + saleType;
		chkNotZero.setEnabled(false);
		break;
	    case 13:
		// Balance
		labelKey = "tpl_ttllbl_balance_" + saleType;
		valueKey = "tpl_ttlval_balance_" + saleType;
		alwaysKey = "tpl_ttlshow_balance_" + saleType;
		notZeroKey = "tpl_ttlshownot0_balance_" + saleType;
		chkNotZero.setEnabled(false);
		break;
	    case 14:
		// Extra 1
		labelKey = "tpl_ttllbl_extra1_" + saleType;
		valueKey = "tpl_ttlval_extra1_" + saleType;
		alwaysKey = "tpl_ttlshow_extra1_" + saleType;
		notZeroKey = "tpl_ttlshownot0_extra1_" + saleType;
		chkNotZero.setEnabled(false);
		break;
	    case 15:
		// Extra 2
		labelKey = "tpl_ttllbl_extra2_" + saleType;
		valueKey = "tpl_ttlval_extra2_" + saleType;
		alwaysKey = "tpl_ttlshow_extra2_" + saleType;
		notZeroKey = "tpl_ttlshownot0_extra2_" + saleType;
		chkNotZero.setEnabled(false);
		break;
	    case 16:
		// Extra 3
		labelKey = "tpl_ttllbl_extra3_" + saleType;
		valueKey = "tpl_ttlval_extra3_" + saleType;
		alwaysKey = "tpl_ttlshow_extra3_" + saleType;
		notZeroKey = "tpl_ttlshownot0_extra3_" + saleType;
		chkNotZero.setEnabled(false);
		break;
	    case 17:
		// Extra 4
		labelKey = "tpl_ttllbl_extra4_" + saleType;
		valueKey = "tpl_ttlval_extra4_" + saleType;
		alwaysKey = "tpl_ttlshow_extra4_" + saleType;
		notZeroKey = "tpl_ttlshownot0_extra4_" + saleType;
		chkNotZero.setEnabled(false);
		break;
	    case 18:
		// Extra 5
		labelKey = "tpl_ttllbl_extra5_" + saleType;
		valueKey = "tpl_ttlval_extra5_" + saleType;
		alwaysKey = "tpl_ttlshow_extra5_" + saleType;
		notZeroKey = "tpl_ttlshownot0_extra5_" + saleType;
		chkNotZero.setEnabled(false);
		break;
	    default:
		break;
	    }
	    // The null checks only matter for an index that reaches the default branch, which the
	    // nineteen rows of rowIds never do.
	    if (labelKey != null) {
		label.setText(sessionInfo.getSetting(labelKey));
	    }
	    if (valueKey != null) {
		value.setText(sessionInfo.getSetting(valueKey));
	    }
	    if (alwaysKey != null) {
		// A box is checked only when the stored value is exactly "1"; a missing value or any other
		// text leaves it unchecked.
		chkAlways.setChecked("1".equals(sessionInfo.getSetting(alwaysKey)));
	    }
	    if (notZeroKey != null) {
		chkNotZero.setChecked("1".equals(sessionInfo.getSetting(notZeroKey)));
	    }
	}
    }

    // Stores every row's label, value and visibility flags; returns the number of rows handled
    int saveRows() {
	// i drives the row index while count tallies rows visited; both advance together, so the
	// result always equals rowIds.length, which is 19 with the current table.
	int i = 0;
	int count = 0;
	while (i < rowIds.length) {
	    CheckBox chkAlways = (CheckBox) findViewById(rowIds[i][0]);
	    CheckBox chkNotZero = (CheckBox) findViewById(rowIds[i][1]);
	    EditText label = (EditText) findViewById(rowIds[i][2]);
	    EditText value = (EditText) findViewById(rowIds[i][3]);
	    String labelKey = null;
	    String valueKey = null;
	    String alwaysKey = null;
	    String notZeroKey = null;
	    // These cases must give the same keys as populateRows for the same index, or saved values
	    // would not be read back. Unlike populateRows, this pass does not enable or disable any
	    // checkbox.
	    switch (i) {
	    case 0:
		// Sub Total
		labelKey = "tpl_ttllbl_subtotal_" + saleType;
		valueKey = "tpl_ttlval_subtotal_" + saleType;
		alwaysKey = "tpl_ttlshow_subtotal_" + saleType;
		notZeroKey = "tpl_ttlshownot0_subtotal_" + saleType;
		break;
	    case 1:
		// Discount
		labelKey = "tpl_ttllbl_discount_" + saleType;
		valueKey = "tpl_ttlval_discount_" + saleType;
		alwaysKey = "tpl_ttlshow_discount_" + saleType;
		notZeroKey = "tpl_ttlshownot0_discount_" + saleType;
		break;
	    case 2:
		// Shipping
		labelKey = "tpl_ttllbl_shipping_" + saleType;
		valueKey = "tpl_ttlval_shipping_" + saleType;
		alwaysKey = "tpl_ttlshow_shipping_" + saleType;
		notZeroKey = "tpl_ttlshownot0_shipping_" + saleType;
		break;
	    case 3:
		// Taxes
		labelKey = "tpl_ttllbl_taxes_" + saleType;
		valueKey = "tpl_ttlval_taxes_" + saleType;
		alwaysKey = "tpl_ttlshow_taxes_" + saleType;
		notZeroKey = "tpl_ttlshownot0_taxes_" + saleType;
		break;
	    case 4:
		// Tax1
		labelKey = "tpl_ttllbl_tax1_" + saleType;
		valueKey = "tpl_ttlval_tax1_" + saleType;
		alwaysKey = "tpl_ttlshow_tax1_" + saleType;
		notZeroKey = "tpl_ttlshownot0_tax1_" + saleType;
		break;
	    case 5:
		// Tax2
		labelKey = "tpl_ttllbl_tax2_" + saleType;
		valueKey = "tpl_ttlval_tax2_" + saleType;
		alwaysKey = "tpl_ttlshow_tax2_" + saleType;
		notZeroKey = "tpl_ttlshownot0_tax2_" + saleType;
		break;
	    case 6:
		// Tax Extra 1
		labelKey = "tpl_ttllbl_taxex_1_" + saleType;
		valueKey = "tpl_ttlval_taxex_1_" + saleType;
		alwaysKey = "tpl_ttlshow_taxex_1_" + saleType;
		notZeroKey = "tpl_ttlshownot0_taxex_1_" + saleType;
		break;
	    case 7:
		// Tax Extra 2
		labelKey = "tpl_ttllbl_taxex_2_" + saleType;
		valueKey = "tpl_ttlval_taxex_2_" + saleType;
		alwaysKey = "tpl_ttlshow_taxex_2_" + saleType;
		notZeroKey = "tpl_ttlshownot0_taxex_2_" + saleType;
		break;
	    case 8:
		// Tax Extra 3
		labelKey = "tpl_ttllbl_taxex_3_" + saleType;
		valueKey = "tpl_ttlval_taxex_3_" + saleType;
		alwaysKey = "tpl_ttlshow_taxex_3_" + saleType;
		notZeroKey = "tpl_ttlshownot0_taxex_3_" + saleType;
		break;
	    case 9:
		// Tax Extra 4
		labelKey = "tpl_ttllbl_taxex_4_" + saleType;
		valueKey = "tpl_ttlval_taxex_4_" + saleType;
		alwaysKey = "tpl_ttlshow_taxex_4_" + saleType;
		notZeroKey = "tpl_ttlshownot0_taxex_4_" + saleType;
		break;
	    case 10:
		// Tax Extra 5
		labelKey = "tpl_ttllbl_taxex_5_" + saleType;
		valueKey = "tpl_ttlval_taxex_5_" + saleType;
		alwaysKey = "tpl_ttlshow_taxex_5_" + saleType;
		notZeroKey = "tpl_ttlshownot0_taxex_5_" + saleType;
		break;
	    case 11:
		// Total
		labelKey = "tpl_ttllbl_total_" + saleType;
		valueKey = "tpl_ttlval_total_" + saleType;
		alwaysKey = "tpl_ttlshow_total_" + saleType;
		notZeroKey = "tpl_ttlshownot0_total_" + saleType;
		break;
	    case 12:
		// Payment
		labelKey = "tpl_ttllbl_payment_" + saleType;
		valueKey = "tpl_ttlval_payment_" + saleType;
		alwaysKey = "tpl_ttlshow_payment_" + saleType;
		notZeroKey = "tpl_ttlshownot0_payment_" + saleType;
		break;
	    case 13:
		// Balance
		labelKey = "tpl_ttllbl_balance_" + saleType;
		valueKey = "tpl_ttlval_balance_" + saleType;
		alwaysKey = "tpl_ttlshow_balance_" + saleType;
		notZeroKey = "tpl_ttlshownot0_balance_" + saleType;
		break;
	    case 14:
		// Extra 1
		labelKey = "tpl_ttllbl_extra1_" + saleType;
		valueKey = "tpl_ttlval_extra1_" + saleType;
		alwaysKey = "tpl_ttlshow_extra1_" + saleType;
		notZeroKey = "tpl_ttlshownot0_extra1_" + saleType;
		break;
	    case 15:
		// Extra 2
		labelKey = "tpl_ttllbl_extra2_" + saleType;
		valueKey = "tpl_ttlval_extra2_" + saleType;
		alwaysKey = "tpl_ttlshow_extra2_" + saleType;
		notZeroKey = "tpl_ttlshownot0_extra2_" + saleType;
		break;
	    case 16:
		// Extra 3
		labelKey = "tpl_ttllbl_extra3_" + saleType;
		valueKey = "tpl_ttlval_extra3_" + saleType;
		alwaysKey = "tpl_ttlshow_extra3_" + saleType;
		notZeroKey = "tpl_ttlshownot0_extra3_" + saleType;
		break;
	    case 17:
		// Extra 4
		labelKey = "tpl_ttllbl_extra4_" + saleType;
		valueKey = "tpl_ttlval_extra4_" + saleType;
		alwaysKey = "tpl_ttlshow_extra4_" + saleType;
		notZeroKey = "tpl_ttlshownot0_extra4_" + saleType;
		break;
	    case 18:
		// Extra 5
		labelKey = "tpl_ttllbl_extra5_" + saleType;
		valueKey = "tpl_ttlval_extra5_" + saleType;
		alwaysKey = "tpl_ttlshow_extra5_" + saleType;
		notZeroKey = "tpl_ttlshownot0_extra5_" + saleType;
		break;
	    default:
		break;
	    }
	    if (labelKey != null) {
		// Values are written under the account id from the session, while populateRows reads them
		// through sessionInfo.getSetting.
		db.savePreference(sessionInfo.getCompanyId(), labelKey, AppUtils.getText(label));
	    }
	    if (valueKey != null) {
		db.savePreference(sessionInfo.getCompanyId(), valueKey, AppUtils.getText(value));
	    }
	    if (alwaysKey != null) {
		// Checkbox state is stored as "1" or "0", the same form populateRows tests for when it
		// reloads.
		db.savePreference(sessionInfo.getCompanyId(), alwaysKey, chkAlways.isChecked() ? "1" : "0");
	    }
	    if (notZeroKey != null) {
		db.savePreference(sessionInfo.getCompanyId(), notZeroKey, chkNotZero.isChecked() ? "1" : "0");
	    }
	    i++;
	    // Incremented even for an index that reaches the default branch and saves nothing.
	    count++;
	}
	return count;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	// Keeps the soft keyboard hidden when the screen opens, even though it holds many text fields.
	getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	setContentView(R.layout.activity_print_totals);
	Bundle extras = getIntent().getExtras();
	if (extras != null) {
	    // With no extras saleType stays null, and every key is still built by string concatenation
	    // from it.
	    saleType = extras.getString("type");
	}
	String saleTypeName = AppUtils.getTransactionTypeLabel(this, AppUtils.typeCodeToName(saleType))
		.toLowerCase();
	String title = "Sale totals > " + saleTypeName;
	setTitle(title);
	title = "Customize sale totals on " + saleTypeName;
	TextView scr1 = (TextView) findViewById(R.id.printtotal_saletype_msg);
	scr1.setText(title);
	// copyOptions must be ready before the tag dialog is first built, since onCreateDialog hands
	// this array to the dialog's item list.
	copyOptions = AppUtils.buildTemplateTags(db, sessionInfo.getCompanyId(), 8);
	// Runs last, after the layout is set and saleType is read, because it needs both.
	populateRows();
    }

    @Override
    // Create the Dialog here
    protected Dialog onCreateDialog(int id) {
	AlertDialog dialog = null;

	switch (id) {
	// Id 1 is the only dialog this screen makes, and onTagsClick requests it. Android builds a
	// dialog shown with showDialog once and then reuses it, so the list holds whatever copyOptions
	// contained at first display.
	case 1:
	    AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    builder.setTitle("Select to copy");
	    // A pick in the list goes to PrintTotalsCopyListener, which is built with this activity.
	    builder.setItems(copyOptions, new PrintTotalsCopyListener(this));
	    // The OK button is given PrintTotalsCancelListener, not a confirm handler.
	    builder.setPositiveButton(R.string.ok, new PrintTotalsCancelListener(this));
	    dialog = builder.create();
	    break;
	default:
	    // Any other id returns null, so showDialog has no dialog to show for it.
	    dialog = null;
	}
	return dialog;
    }

    public void onResetClick(View v) {
	// The reset work runs in an AsyncTask, so this click handler returns at once.
	new PrintTotalsResetDefaultsTask(this).execute();
    }

    @Override
    public void onSaveClick(View v) {
	// Overrides a save handler declared in BaseActivity; the saving itself runs in
	// PrintTotalsSaveTask as an AsyncTask.
	new PrintTotalsSaveTask(this).execute();
    }

    public void onTagsClick(View v) {
	// Opens the template tag list built in onCreateDialog under id 1.
	showDialog(1);
    }
}
