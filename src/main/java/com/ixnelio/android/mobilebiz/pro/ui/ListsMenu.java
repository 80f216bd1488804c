/*
 * The Lists hub: the lists of the company (contacts, items, and the sales lists such as terms,
 * payment methods, tax codes, price levels and statuses) in sections. A tapped entry, or the
 * status type picked in its dialog, opens that list by its label in selectItem.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.core.BaseSimpleListActivity;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

public class ListsMenu extends BaseSimpleListActivity {

	/**
	 * Holds the titled sections in order; onListItemClick looks up tapped positions through it.
	 */
	ListSeparatorAdapter sections = new ListSeparatorAdapter(this);
	private String[] statusTypes;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Screens.applyTheme(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu_lists);
		setTitleText(getString(R.string.lists_title));

		addSection(R.string.lists_contacts, R.string.lists_customers, R.string.lists_vendors);
		addSection(R.string.lists_items, R.string.lists_products);
		addSection(R.string.lists_sales, R.string.lists_terms, R.string.lists_paymethods, R.string.lists_taxcodes,
				R.string.lists_pricelevels, R.string.lists_statuses);
		addSection(R.string.lists_others, R.string.lists_tasks);
		setListAdapter(sections);

		// Labels for the status dialog. ListsMenuItemClickListener gets the same array, and
		// selectItem has branches for the quotes and orders labels.
		statusTypes = getResources().getStringArray(R.array.dashboard_sales_statuses);
	}

	/**
	 * Entry strings are resolved now, so selectItem matches the shown text rather than resource
	 * ids.
	 */
	private void addSection(int titleId, int... entryIds) {
		String[] entries = new String[entryIds.length];
		for (int i = 0; i < entryIds.length; i++) {
			entries[i] = getString(entryIds[i]);
		}
		sections.addSection(getString(titleId), new ArrayAdapter<String>(this, R.layout.simple_list_item_1, R.id.text1, entries));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// The tapped row's text decides the action, so a list and its branch in selectItem must
		// use the same string resource.
		selectItem((String) sections.getItem(position));
	}

	/** Opens the list with that label. */
	final void selectItem(String label) {
		// Each label is compared with the current strings. Customers open the contacts list with 2
		// and vendors with 1.
		if (getString(R.string.lists_customers).equals(label)) AppUtils.openContacts(this, 2);
		if (getString(R.string.lists_vendors).equals(label)) AppUtils.openContacts(this, 1);
		if (getString(R.string.lists_products).equals(label)) AppUtils.openProducts(this);
		if (getString(R.string.lists_terms).equals(label)) startActivity(new Intent(this, PaymentTermsActivity.class));
		if (getString(R.string.lists_paymethods).equals(label)) AppUtils.openPaymethods(this);
		if (getString(R.string.lists_taxcodes).equals(label)) AppUtils.openTaxCodes(this);
		if (getString(R.string.lists_pricelevels).equals(label)) AppUtils.openPriceLevels(this);
		// Statuses open a picker instead of a list; the chosen type comes back through
		// ListsMenuItemClickListener.
		if (getString(R.string.lists_statuses).equals(label)) showDialog(1);
		if (getString(R.string.dashboard_sales_statuses_quotes).equals(label)) AppUtils.openEstimateList(this);
		if (getString(R.string.dashboard_sales_statuses_orders).equals(label)) AppUtils.openSalesOrderList(this);
		if (getString(R.string.lists_tasks).equals(label)) startActivity(new Intent(this, TasksActivity.class));
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		if (id == 1) {
			return new AlertDialog.Builder(this).setTitle(R.string.lists_statuses)
					.setItems(statusTypes, new ListsMenuItemClickListener(this, statusTypes)).create();
		}
		return super.onCreateDialog(id);
	}
}
