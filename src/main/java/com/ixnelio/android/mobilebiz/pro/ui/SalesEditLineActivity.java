/*
 * Edits one line of a transaction ("transaction" and "line" extras): the item, its price (typed,
 * from a price level, or one of the customer's last prices for the item), the quantity and the
 * description. The amounts shown while typing come from TransactionStore.calculateLineAmounts with
 * the transaction's tax settings; saving hands the line to the store, which taxes it and totals
 * the transaction again. A line without an item is refused.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.core.BaseFragmentActivity;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;
import com.ixnelio.android.mobilebiz.pro.util.LineAmounts;
import com.ixnelio.android.mobilebiz.pro.util.PriceHistory;
import com.ixnelio.android.mobilebiz.pro.util.TransactionStore;

import java.util.ArrayList;

/**
 * The transaction ids, type and tax settings are read once in onCreate; only itemId and lineTaxed
 * change later, when another item is picked.
 */
public class SalesEditLineActivity extends BaseFragmentActivity {
	/**
	 * These are dialog ids for showDialog. The price levels dialog and the EDIT_PRICELEVELS
	 * request code share the value 4, but they are matched in separate places, onCreateDialog and
	 * onActivityResult.
	 */
	private static final int DLG_PRICELEVELS = 4;
	private static final int DLG_LASTPRICES = 5;
	private static final int PICK_ITEM = 1;
	private static final int EDIT_PRICELEVELS = 4;

	String transactionType;
	EditText priceField;
	/** The item's price levels, one checked; levelPrices holds the price of each. */
	CheckedItemList priceList;
	private final ArrayList<Double> levelPrices = new ArrayList<Double>();

	private long tranId, lineId, itemId, entityId;
	/**
	 * lineTaxed is true when the stored line has a nonzero tax rate or tax 2 rate, or is marked
	 * taxable. Picking an item resets it from the item's taxable flag. The summary taxes the line
	 * only when tranTaxable is also set.
	 */
	private boolean tranTaxable, taxInclusive, discountBeforeTax, lineTaxed;
	private int taxType;
	private double taxRate, tax2Rate;
	/**
	 * updatePrice fills this and the last prices dialog reads it. Its labels become the dialog's
	 * rows, and its rates go to the choice listener in the same order.
	 */
	private PriceHistory lastPrices;

	private Button itemButton;
	private EditText quantityField, memoField;
	private TextView priceLevelView, summaryView;

	/** Offers the customer's last prices of the item for this type of transaction. */
	static void updatePrice(SalesEditLineActivity activity) {
		// The history is looked up by company, customer, the item id as text and the transaction
		// type, formatted with the screen's number format.
		activity.lastPrices = activity.db.findItemPriceHistory(activity.company, activity.entityId, String.valueOf(activity.itemId),
				activity.transactionType, activity.numberFormat);
		if (activity.lastPrices.rates.isEmpty()) {
			AppUtils.showToast(activity, activity.getString(R.string.sales_line_no_lastprice));
		} else {
			// Android keeps a dialog once it has been created for an id. Removing it first makes
			// onCreateDialog build it again from the history just loaded, instead of showing the
			// previous item's prices.
			activity.removeDialog(DLG_LASTPRICES);
			activity.showDialog(DLG_LASTPRICES);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Screens.applyTheme(this);
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		// Without extras both ids are 0. If the line query returns no row, the fields stay blank
		// and itemId stays 0, so saving is refused until an item is picked.
		tranId = extras != null ? extras.getLong("transaction") : 0;
		lineId = extras != null ? extras.getLong("line") : 0;

		Cursor transaction = db.getTransactionDetail(tranId);
		transactionType = AppUtils.getCursorString(transaction, "trantype");
		entityId = AppUtils.getLongColumn(transaction, "entity");
		tranTaxable = AppUtils.getBooleanColumn(transaction, "trantaxable");
		taxInclusive = AppUtils.getBooleanColumn(transaction, "trantaxinc");
		discountBeforeTax = AppUtils.getBooleanColumn(transaction, "applydiscb4tax");
		taxType = AppUtils.defaultFlag(tranTaxable, AppUtils.getIntColumn(transaction, "trantaxtype"));
		taxRate = AppUtils.getDoubleColumn(transaction, "trantaxrate");
		tax2Rate = AppUtils.getDoubleColumn(transaction, "trantax2rate");
		transaction.close();

		setContentView(R.layout.activity_sales_line_edit);
		getSupportActionBar().setTitle(R.string.sales_line_title);
		itemButton = (Button) findViewById(R.id.line_item);
		priceField = (EditText) findViewById(R.id.line_price);
		quantityField = (EditText) findViewById(R.id.line_qty);
		memoField = (EditText) findViewById(R.id.line_memo);
		priceLevelView = (TextView) findViewById(R.id.line_pricelevel);
		summaryView = (TextView) findViewById(R.id.line_summary);
		findViewById(R.id.line_lastprice).setOnClickListener(new SalesEditLineClickListener(this));
		// This lets the clickable change link, which showPriceLevel puts at the end of the level
		// text, react to taps.
		priceLevelView.setMovementMethod(LinkMovementMethod.getInstance());

		Cursor line = db.getTransactionLine(lineId, company.getId());
		if (line.moveToFirst()) {
			itemId = AppUtils.getLongColumn(line, "item");
			lineTaxed = AppUtils.getDoubleColumn(line, "taxrate") != 0 || AppUtils.getDoubleColumn(line, "tax2rate") != 0
					|| AppUtils.getBooleanColumn(line, "istaxable");
			itemButton.setText(AppUtils.getCursorString(line, "itemid"));
			priceField.setText(AppUtils.formatAmount2(AppUtils.getDoubleColumn(line, "rate")));
			quantityField.setText(AppUtils.formatAmount2(AppUtils.getDoubleColumn(line, "quantity")));
			memoField.setText(AppUtils.getCursorString(line, "memo"));
		}
		line.close();
		// This runs after the price field is filled because the level to check is found by
		// comparing each level's price with the typed price.
		loadPriceLevels();
		// The watcher is attached only after the fields are filled, so loading the line fires no
		// recalculation. The one summary needed at start comes from the explicit recalculate call.
		SalesEditLineTextWatcher watcher = new SalesEditLineTextWatcher(this);
		priceField.addTextChangedListener(watcher);
		quantityField.addTextChangedListener(watcher);
		recalculate();
	}

	/** The item's price levels, the one whose price the line has checked. */
	private void loadPriceLevels() {
		// Both lists are rebuilt from scratch on each call, so levels of an earlier item never
		// remain. levelPrices is kept index for index with priceList.
		priceList = new CheckedItemList((byte) 1);
		levelPrices.clear();
		double price = AppUtils.parseDoubleOrZero(AppUtils.getText(priceField));
		Cursor levels = db.getPriceLevels(company, itemId);
		for (levels.moveToFirst(); !levels.isAfterLast(); levels.moveToNext()) {
			double levelPrice = AppUtils.getDoubleColumn(levels, "calculatedprice");
			CheckableItem level = new CheckableItem(AppUtils.getCursorString(levels, "_id"), AppUtils.getCursorString(levels, "pl_name")
					+ " (" + numberFormat.format(levelPrice) + ")");
			// Only the first level whose price equals the typed price to the cent is checked. With
			// a typed price of 12.50 and two levels both at 12.50, just the first is checked. If
			// none matches, nothing is checked and the row reads as a custom price.
			level.checked = priceList.indexOfFirstChecked() < 0 && AppUtils.roundToCents(levelPrice) == AppUtils.roundToCents(price);
			priceList.addItem(level);
			levelPrices.add(levelPrice);
		}
		levels.close();
		showPriceLevel();
	}

	private void showPriceLevel() {
		int checked = priceList.indexOfFirstChecked();
		String level = checked >= 0 ? priceList.getItemAt(checked).label : getString(R.string.sales_line_custom_price);
		String link = getString(R.string.sales_line_change);
		SpannableString text = new SpannableString(level + "  " + link);
		// The span covers only the trailing link text, the last link.length() characters, so the
		// level name itself is not a link.
		text.setSpan(new SalesEditLineLinkSpan(this), text.length() - link.length(), text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		priceLevelView.setText(text);
	}

	/** Puts the price of the checked price level in the price field. */
	final void refreshLine() {
		int checked = priceList.indexOfFirstChecked();
		// With no checked level the typed price is left as it is, and only the level text is
		// redrawn.
		if (checked >= 0) {
			priceField.setText(AppUtils.formatAmount2(levelPrices.get(checked)));
		}
		showPriceLevel();
	}

	/** The line's amounts for the typed quantity and price, taxed as the transaction taxes its lines. */
	final void recalculate() {
		refreshSummary();
	}

	final void refreshSummary() {
		// Tax applies only when both the transaction and this line are taxable, and that one flag
		// fills all three taxed positions of calculateLineAmounts. Quantity and price text go
		// through parseDoubleOrZero.
		boolean taxed = tranTaxable && lineTaxed;
		LineAmounts amounts = TransactionStore.calculateLineAmounts(AppUtils.parseDoubleOrZero(AppUtils.getText(quantityField)),
				AppUtils.parseDoubleOrZero(AppUtils.getText(priceField)), taxed, taxed, taxRate, tax2Rate, 0, false, discountBeforeTax, null,
				null, taxed, taxType, taxInclusive);
		// The summary shows the gross amount and the two tax amounts added together. For example,
		// tax 1.00 and tax 2 0.50 show as 1.50.
		summaryView.setText(getString(R.string.sales_line_summary, numberFormat.format(amounts.grossAmount),
				numberFormat.format(amounts.tax1Amount + amounts.tax2Amount)));
	}

	public void onItemClick(View view) {
		AppUtils.pickItem(this, false, PICK_ITEM);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result that is not OK, or that carries no data, leaves the line unchanged.
		if (requestCode == PICK_ITEM && resultCode == RESULT_OK && data != null) {
			// the picker's "None" sends no item: the line is then empty until another item is picked
			itemId = data.getLongExtra("item", 0);
			Cursor item = db.getItemById(itemId);
			// When the item is found, its taxable flag, description and price replace the line's
			// values. Vendor or purchase types take the purchase columns; other types take the
			// sales columns.
			if (item.moveToFirst()) {
				itemButton.setText(AppUtils.getCursorString(item, "itemid"));
				lineTaxed = AppUtils.getBooleanColumn(item, "istaxable");
				memoField.setText(AppUtils.getCursorString(item, AppUtils.isVendorOrPurchase(transactionType) ? "purchasedesc" : "description"));
				priceField.setText(AppUtils.formatAmount2(AppUtils.getDoubleColumn(item, AppUtils.isVendorOrPurchase(transactionType)
						? "purchaseprice" : "retailprice")));
			} else {
				// With no item row, the button asks for a selection again, while the memo, price
				// and tax flag keep their old values.
				itemButton.setText(R.string.sales_body_select);
			}
			item.close();
			// Price levels depend on the item and on the price just set, so they are reloaded
			// after either branch.
			loadPriceLevels();
		}
		// This is handled whatever the result code. The cached dialog is dropped so that it is
		// rebuilt with the reloaded levels the next time it opens.
		if (requestCode == EDIT_PRICELEVELS) {
			removeDialog(DLG_PRICELEVELS);
			loadPriceLevels();
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DLG_PRICELEVELS:
			// The single-choice list opens on the checked level, or with nothing checked (index
			// -1) for a custom price.
			return new AlertDialog.Builder(this).setTitle(R.string.sales_line_pricelevel)
					.setSingleChoiceItems(priceList.getLabels(), priceList.indexOfFirstChecked(), new SalesEditLinePriceListener(this))
					.setNeutralButton(R.string.sales_line_edit_pricelevels, new SalesEditLineDialogListener(this))
					.setNegativeButton(R.string.cancel, new SalesEditLineCancelListener(this)).create();
		case DLG_LASTPRICES:
			// This dialog is built only after updatePrice has filled lastPrices, and updatePrice
			// also removes any earlier copy of it.
			return new AlertDialog.Builder(this).setTitle(R.string.sales_line_lastprice)
					.setItems(lastPrices.labels.toArray(new String[0]),
							new SalesEditLinePriceChoiceListener(this, lastPrices.rates.toArray(new Double[0])))
					.setNegativeButton(R.string.cancel, new SalesEditLineNoopListener(this)).create();
		}
		return super.onCreateDialog(id);
	}

	@Override
	public void onSaveClick(View view) {
		applyEdit();
	}

	/** Saves the line; the store then taxes the lines and totals the transaction. */
	final void applyEdit() {
		// A line with no item is refused with a toast, and the screen stays open.
		if (itemId == 0) {
			AppUtils.showToast(this, getString(R.string.sales_line_item_required));
			return;
		}
		// The typed text goes to lineItemValues unparsed. The line id and parent are added
		// afterwards, so the stored line is addressed by id and tied to this transaction.
		ContentValues line = TransactionStore.lineItemValues(company, itemId, AppUtils.getText(memoField), AppUtils.getText(priceField),
				AppUtils.getText(quantityField), 0);
		line.put("_id", lineId);
		line.put("parent", tranId);
		db.updateParentLink(company, line);
		// These values hold only the transaction's id. They are handed to updateCompany after the
		// line has been written.
		ContentValues transaction = new ContentValues();
		transaction.put("_id", tranId);
		db.updateCompany(company, transaction);
		// RESULT_OK is set only on a save, so leaving with back returns the default cancelled
		// result.
		setResult(RESULT_OK);
		finish();
	}
}
