/*
 * Builds the item inventory report screen for the current company from two cursors: per-item
 * inventory rows and a totals row, both queried with the shared criteria. The rows are either
 * rendered as an HTML grid or written out through CsvExporter. Both paths declare the same fixed
 * columns, then one column per getPriceLevels entry, then a matching summary row read from the
 * totals cursor, so every column list must stay in the same order. On creation the activity loads
 * its report state and overwrites the rpt_criteria of one stored record with the default inventory
 * query. It then refreshes the report.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.actionbarsherlock.view.MenuItem;
import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;
import com.ixnelio.android.mobilebiz.pro.util.CustomFieldValue;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

/**
 * Inventory variant of the grid report; the base activity supplies db, session, criteria and
 * columns.
 */
public class ReportItemInventory extends ReportBaseGridActivity {
	
	/**
	 * Builds the inventory query from the company value that getStringSafely returns; onCreate
	 * stores this string in a record, so changing it changes what gets saved.
	 */
	@Override
	protected final String getDefaultCriteria() {
		return AppUtils.buildInventoryQuery(AppUtils.getItemColumns(db, session.getCompanyId()));
	}
	
	@Override
	public final void onReportLinkSelected(String url, Map<Integer, String> mapInfo) {
		super.onReportLinkSelected(url, mapInfo);
	}
	
	@Override
	protected final boolean shouldExport(String exportFormat, String fileFormat) {	
		// The shared criteria must be an EntityCriteria here, or the cast throws
		// ClassCastException.
		EntityCriteria filter = (EntityCriteria) criteria;
		Cursor cursor = db.findItems(filter, session.getCompanyId());
		// Queried with the same filter and company as the row cursor, so its sums cover the same
		// rows.
		Cursor totalCursor = db.queryItemSummary(filter, session.getCompanyId());
		// Stays true unless an IOException is caught; any other exception leaves the method before
		// the cursors are closed.
		boolean success = true;
		CsvExporter exporter = null;
		try {
			// Column order here sets the CSV column order, and the summary calls after writeRows
			// must repeat the same keys in the same order so each total sits under its header.
			exporter = new CsvExporter(this, session, cursor, null, exportFormat, fileFormat)
				.setDetailCursor(totalCursor)
				.addColumn("itemid", "Item Name", Integer.valueOf(1))
				.addColumn("description", "Description", Integer.valueOf(1))
				.addColumn("barcode", "Barcode", Integer.valueOf(1))
				.addColumn("categoryname", "Category", Integer.valueOf(1))
				.addColumn("onhand", "Stock Qty", Integer.valueOf(6))
				.addColumn("availableqty", "Available Qty", Integer.valueOf(6))
				.addColumn("purchaseprice", "Cost", Integer.valueOf(7))
				.addColumn("stocks_totalcost", "Stocks (Total Cost)", Integer.valueOf(7))
				.addColumn("retailprice", "Sale Price", Integer.valueOf(7))
				.addColumn("stocks_totalprice", "Stocks (Total Value)", Integer.valueOf(7))
				.addColumn("pricingunit", "Price Unit", Integer.valueOf(1))				
				.addColumn("istaxable", "Taxable", Integer.valueOf(3))
				.addColumn("taxcodename", "Tax Code", Integer.valueOf(1));		
			
			// One extra column per additional item field
			ArrayList<CustomFieldValue> priceLevels = db.getItemColumns(session.getCompanyId());
			// This loop and the summary loop below walk the same list with the same i. prefix, so
			// the header row and the summary row get the same number of extra cells.
			for(CustomFieldValue pLvl : priceLevels){
				exporter.addColumn("i."+pLvl.getKey(), pLvl.getLabel(), pLvl.getType());
			}
			
			// Headers are written first; the summary columns are registered only after writeRows
			// and are emitted by writeDetails.
			exporter.writeHeaders();
			// In the summary line only stock quantity, available quantity and the two stock totals
			// get a value, each from the same-named totals column; every other cell stays blank.
			// For example, with two price levels the line has 13 fixed cells plus 2 blank ones.
			exporter.writeRows()
				.addEmptyColumn("itemid")
				.addEmptyColumn("description")
				.addEmptyColumn("barcode")
				.addEmptyColumn("categoryname")
				.addConstantColumn("onhand", "onhand", Integer.valueOf(6))
				.addConstantColumn("availableqty", "availableqty", Integer.valueOf(6))
				.addEmptyColumn("purchaseprice")
				.addConstantColumn("stocks_totalcost", "stocks_totalcost", Integer.valueOf(7))
				.addEmptyColumn("retailprice")
				.addConstantColumn("stocks_totalprice", "stocks_totalprice", Integer.valueOf(7))
				.addEmptyColumn("pricingunit")				
				.addEmptyColumn("istaxable")
				.addEmptyColumn("taxcodename");
			
			for(CustomFieldValue pLvl : priceLevels){
				exporter.addEmptyColumn("i."+pLvl.getKey());
			}
			
			exporter.writeDetails();			
		} catch (IOException e) {
			success = false;
			e.printStackTrace();
			Log.e("ReportItemInventory", "Failed to create the csv file. Reason: "+e.getMessage());
		} finally {
			// The writer is closed whether writing succeeded or failed, as long as the exporter
			// was built.
			if(exporter != null){ 
				exporter.closeWriter();
			}
		}
		
		// Closed only after the export, because the exporter reads both cursors until writeDetails
		// returns.
		if(cursor != null){
			cursor.close();
		}
		
		if(totalCursor != null){
			totalCursor.close();
		}
		
		return success;
	}

	@Override
	protected final Integer getFilterLayoutRes() {
		return R.array.sort_rpt_iteminventory_fields;
	}
	
	/**
	 * Builds and returns the full HTML report rather than a key: a header, a totals row, the data
	 * rows and a footer, all read from the inventory and totals cursors for the current criteria.
	 */
	@Override
	protected final String getFilterKey(String filterType) {
		EntityCriteria filter = (EntityCriteria) criteria;
		Cursor cursor = db.findItems(filter, session.getCompanyId());
		Cursor totalCursor = db.queryItemSummary(filter, session.getCompanyId());
		// Type codes match the CSV export; the quantity and money columns also pass a second code.
		// The item name becomes a link built from the itemtypename and item_id columns.
		HtmlReportBuilder htmlReport = new HtmlReportBuilder(this, session, cursor, numberFormat, filterType)
			.setCursor(totalCursor)			
			.addLinkColumn("itemid", "Item Name", Integer.valueOf(1), "itemtypename", "item_id")
			.addColumn("description", "Description", 1)
			.addColumn("barcode", "Barcode", 1)
			.addColumn("categoryname", "Category", 1)
			.addColumn("onhand", "Stock Qty", 6, 5)
			.addColumn("availableqty", "Available Qty", 6, 5)
			.addColumn("purchaseprice", "Cost", 7, 5)
			.addColumn("stocks_totalcost", "Stocks (Total Cost)", 7, 5)
			.addColumn("retailprice", "Sale Price", 7, 5)
			.addColumn("stocks_totalprice", "Stocks (Total Value)", 7, 5)
			.addColumn("pricingunit", "Price Unit", 1)			
			.addColumn("istaxable", "Taxable", 3)
			.addColumn("taxcodename", "Tax Code", 1);
		
		// One extra column per additional item field
		ArrayList<CustomFieldValue> priceLevels = db.getItemColumns(session.getCompanyId());
		for(CustomFieldValue pLvl : priceLevels){
			htmlReport.addColumn("i."+pLvl.getKey(), pLvl.getLabel(), pLvl.getType().intValue());
		}
		
		// The header receives the first sort field of the criteria.
		htmlReport.renderHeader(criteria.getSort1());
		// Total cells follow header order; only the four stock columns take a value, from the
		// same-named totals columns.
		htmlReport
			.addTotalColumn("itemid")
			.addTotalColumn("description")
			.addTotalColumn("barcode")
			.addTotalColumn("categoryname")
			.addTotalColumn("onhand", "onhand", Integer.valueOf(6), Integer.valueOf(5))
			.addTotalColumn("availableqty", "availableqty", Integer.valueOf(6), Integer.valueOf(5))
			.addTotalColumn("purchaseprice")
			.addTotalColumn("stocks_totalcost", "stocks_totalcost", Integer.valueOf(7), Integer.valueOf(5))
			.addTotalColumn("retailprice")
			.addTotalColumn("stocks_totalprice", "stocks_totalprice", Integer.valueOf(7), Integer.valueOf(5))
			.addTotalColumn("pricingunit")
			.addTotalColumn("istaxable")
			.addTotalColumn("taxcodename");
		
		for(CustomFieldValue pLvl : priceLevels){
			htmlReport.addTotalColumn("i."+pLvl.getKey());
		}
		
		// Totals are drawn above the data, and the same four values are repeated in the footer
		// after renderData.
		htmlReport.renderTotals();
		htmlReport
			.renderData()				
				.addFooterColumn("itemid")
				.addFooterColumn("description")
				.addFooterColumn("barcode")
				.addFooterColumn("categoryname")
				.addFooterColumn("onhand", "onhand", Integer.valueOf(6), Integer.valueOf(5))
				.addFooterColumn("availableqty", "availableqty", Integer.valueOf(6), Integer.valueOf(5))
				.addFooterColumn("purchaseprice")
				.addFooterColumn("stocks_totalcost", "stocks_totalcost", Integer.valueOf(7), Integer.valueOf(5))
				.addFooterColumn("retailprice")
				.addFooterColumn("stocks_totalprice", "stocks_totalprice", Integer.valueOf(7), Integer.valueOf(5))
				.addFooterColumn("pricingunit")
				.addFooterColumn("istaxable")
				.addFooterColumn("taxcodename");
		
		for(CustomFieldValue pLvl : priceLevels){
			htmlReport.addFooterColumn("i."+pLvl.getKey());
		}
			
		htmlReport.renderFooter();
		
		// Closed before toHtml, so the render calls above must already have read everything they
		// need from both cursors.
		if(cursor != null){
			cursor.close();
		}
		
		if(totalCursor != null){
			totalCursor.close();
		}
		
		return htmlReport.toHtml();
	}

	@Override
	protected final Integer getOptionsArrayRes() {
		return R.array.sort_rpt_iteminventory_fields;
	}
	
	@Override
	protected final int[] getFilterViewIds() {		
		return new int[]{R.id.filter_type_block};
	}
	
	/**
	 * The base class handles the result first, then handleActivityResult gets the same arguments.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);	
		handleActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is applied before super.onCreate and setContentView so the layout is inflated
		// with it.
		Screens.applyTheme(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report);
		
		loadReport(savedInstanceState);
		
		// Looks up one stored record for this company by the fixed code 7. If it exists, its
		// rpt_criteria is replaced with the default query on every launch. Only _id and
		// rpt_criteria are put into the values passed to updateReport.
		Cursor cursor = db.getReport(db.getSystemReportId(this.session.getCompanyId(), 7));
		if(cursor.moveToFirst()){
			ContentValues record = new ContentValues();
			record.put("_id", AppUtils.getCursorString(cursor, "_id"));
			record.put("rpt_criteria", getDefaultCriteria());
			db.updateReport(record);
		}
		// Closed whether or not a record was found.
		cursor.close();
		
		// Runs after the record update, so the refresh sees the criteria just written.
		refreshReport();
	}

	@Override
    protected Dialog onCreateDialog(int id) {
		return createDialog(this, id);
    }

	@Override
	public void onMoreClick(View v){
		// Dialog id 2 is built on demand through onCreateDialog and createDialog.
		showDialog(2);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Base state is saved first; saveState then adds this report's own state to the same
		// bundle.
		super.onSaveInstanceState(outState);
		saveState(outState);
	}
}
