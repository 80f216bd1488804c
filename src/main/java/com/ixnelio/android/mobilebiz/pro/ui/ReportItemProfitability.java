/*
 * Builds the item profitability report for the current company. It reads per-item rows (quantity,
 * tax, sales, cost, profit and stock) and a totals row, both queried under a SalesFilter taken
 * from the shared criteria. One column list drives both the HTML grid and the CSV export: the
 * fixed columns come first, then one column per getPriceLevels entry, followed by a summary row
 * read from total-prefixed columns of the totals cursor. The item-name cells link through the
 * itemtype and itemid columns. onCreate only loads state and refreshes, and no filter view ids are
 * supplied.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.app.Dialog;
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
 * Profitability variant of the grid report, sharing db, session, criteria and columns with the
 * base activity.
 */
public class ReportItemProfitability extends ReportBaseGridActivity {
	
	@Override
	protected final String getDefaultCriteria() {
		// Default criteria come from the profit query built from the company value that
		// getStringSafely returns.
		return AppUtils.buildProfitQuery(AppUtils.getItemColumns(db, session.getCompanyId()));
	}
	
	@Override
	public final void onReportLinkSelected(String url, Map<Integer, String> mapInfo) {
		super.onReportLinkSelected(url, mapInfo);
	}
	
	@Override
	protected final boolean shouldExport(String exportFormat, String fileFormat) {
		// The shared criteria must be a SalesFilter here, or the cast throws ClassCastException.
		SalesFilter filter = (SalesFilter) criteria;
		Cursor cursor = db.queryItemProfit(filter, session.getCompanyId());		
		Cursor totals = db.queryItemTotalsByFilter(filter, session.getCompanyId());
		boolean success = true;
		CsvExporter exporter = null;
		try {
			// The totals cursor is handed to the constructor and then again through
			// setDetailCursor.
			exporter = new CsvExporter(this, session, cursor, totals, exportFormat, fileFormat);
			exporter.setDetailCursor(totals);
			// Fixed CSV column order; the summary calls after writeRows must list the same keys in
			// the same order so totals line up with headers.
			exporter
				.addColumn("item", "Item", Integer.valueOf(1))
				.addColumn("qty", "Quantity", Integer.valueOf(7))
				.addColumn("taxamt", "Tax", Integer.valueOf(7))
				.addColumn("amount", "Sold", Integer.valueOf(7))
				.addColumn("cost", "Cost", Integer.valueOf(7))
				.addColumn("profit", "Profit", Integer.valueOf(7))
				.addColumn("onhand", "Onhand Qty", Integer.valueOf(1))
				.addColumn("availableqty", "Available Qty", Integer.valueOf(1))
				.addColumn("barcode", "Barcode", Integer.valueOf(1))
				.addColumn("typename", "Type", Integer.valueOf(1))
				.addColumn("categoryname", "Category", Integer.valueOf(1))
				.addColumn("taxable", "Taxable", Integer.valueOf(1))
				.addColumn("description", "Description", Integer.valueOf(1));
			
			// One extra column per additional item field
			ArrayList<CustomFieldValue> priceLevels = db.getItemColumns(session.getCompanyId());
			// This loop and the summary loop below walk the same list with the same i. prefix,
			// keeping the header row and the summary row the same width.
			for(CustomFieldValue pLvl : priceLevels){
				exporter.addColumn("i."+pLvl.getKey(), pLvl.getLabel(), pLvl.getType());
			}
			
			// Each summary cell with a value reads a totals column with its own name, for example
			// qty takes totalqty and availableqty takes totalavailable; the text columns stay
			// blank. With three price levels the summary line has 13 fixed cells plus 3 blank
			// ones.
			exporter.writeHeaders()
				.writeRows()
				.addEmptyColumn("item")
				.addConstantColumn("qty", "totalqty", Integer.valueOf(7))
				.addConstantColumn("taxamt", "totaltaxamt", Integer.valueOf(7))
				.addConstantColumn("amount", "totalamount", Integer.valueOf(7))
				.addConstantColumn("cost", "totalcost", Integer.valueOf(7))
				.addConstantColumn("profit", "totalprofit", Integer.valueOf(7))
				.addConstantColumn("onhand", "totalonhand", Integer.valueOf(7))
				.addConstantColumn("availableqty", "totalavailable", Integer.valueOf(7))			
				.addEmptyColumn("barcode")
				.addEmptyColumn("typename")
				.addEmptyColumn("categoryname")
				.addEmptyColumn("taxable")
				.addEmptyColumn("description");
			
			for(CustomFieldValue pLvl : priceLevels){
				exporter.addEmptyColumn("i."+pLvl.getKey());
			}
			
			// Emits the summary line from the columns registered since writeRows.
			exporter.writeDetails();
		} catch (IOException e) {
			success = false;
			e.printStackTrace();
			Log.e("ReportItemProfitability", "Failed to create the csv file. Reason: "+e.getMessage());
		} finally {
			// The writer is closed on success or failure, once the exporter exists.
			if(exporter != null){ 
				exporter.closeWriter();
			}
		}
		
		// The cursors are closed after the writer, because the exporter reads them until
		// writeDetails returns.
		cursor.close();
		totals.close();
		
		return success;
	}

	@Override
	protected final Integer getFilterLayoutRes() {
		return R.array.sort_rpt_itemssold_fields;
	}
	
	/**
	 * Builds and returns the full HTML report rather than a key: a header sorted by the first sort
	 * field, a totals row, the data rows and a footer, all from the profit and totals cursors.
	 */
	@Override
	protected final String getFilterKey(String filterType) {
		SalesFilter filter = (SalesFilter) criteria;
		Cursor cursor = db.queryItemProfit(filter, session.getCompanyId());
		Cursor totalCursor = db.queryItemTotalsByFilter(filter, session.getCompanyId());
		// Quantity, tax, sales, cost and profit share one type code; onhand and availableqty use
		// type 1 but still pass the second code 5.
		HtmlReportBuilder htmlReport = new HtmlReportBuilder(this, session, cursor, numberFormat, filterType)
			.setCursor(totalCursor)			
			.addLinkColumn("item", "Item", Integer.valueOf(1), "itemtype", "itemid")
			.addColumn("qty", "Quantity", 7, 5)
			.addColumn("taxamt", "Tax", 7, 5)
			.addColumn("amount", "Sold", 7, 5)
			.addColumn("cost", "Cost", 7, 5)
			.addColumn("profit", "Profit", 7, 5)
			.addColumn("onhand", "Stock Qty", 1, 5)
			.addColumn("availableqty", "Available Qty", 1, 5)
			.addColumn("barcode", "Barcode", 1)
			.addColumn("typename", "Type", 1)
			.addColumn("categoryname", "Category", 1)
			.addColumn("taxable", "Taxable", 1)
			.addColumn("description", "Description", 1);
		
		// One extra column per additional item field
		ArrayList<CustomFieldValue> priceLevels = db.getItemColumns(session.getCompanyId());
		for(CustomFieldValue pLvl : priceLevels){
			htmlReport.addColumn("i."+pLvl.getKey(), pLvl.getLabel(), pLvl.getType().intValue());
		}
		
		htmlReport.renderHeader(criteria.getSort1());
		// Totals use the same total-prefixed mappings as the CSV summary line, in header order.
		htmlReport		
			.addTotalColumn("item")
			.addTotalColumn("qty", "totalqty", Integer.valueOf(7), Integer.valueOf(5))
			.addTotalColumn("taxamt", "totaltaxamt", Integer.valueOf(7), Integer.valueOf(5))
			.addTotalColumn("amount", "totalamount", Integer.valueOf(7), Integer.valueOf(5))
			.addTotalColumn("cost", "totalcost", Integer.valueOf(7), Integer.valueOf(5))
			.addTotalColumn("profit", "totalprofit", Integer.valueOf(7), Integer.valueOf(5))
			.addTotalColumn("onhand", "totalonhand", Integer.valueOf(1), Integer.valueOf(5))
			.addTotalColumn("availableqty", "totalavailable", Integer.valueOf(1), Integer.valueOf(5))
			.addTotalColumn("barcode")
			.addTotalColumn("typename")
			.addTotalColumn("categoryname")
			.addTotalColumn("taxable")
			.addTotalColumn("description");
			
		for(CustomFieldValue pLvl : priceLevels){
			htmlReport.addTotalColumn("i."+pLvl.getKey());
		}
		htmlReport.renderTotals();
		
		// renderRows takes "sales" and returns the builder. Footer cells are then added in header
		// order with the same totals mappings as the totals row.
		htmlReport.renderRows("sales")
				.addFooterColumn("item")
				.addFooterColumn("qty", "totalqty", Integer.valueOf(7), Integer.valueOf(5))
				.addFooterColumn("taxamt", "totaltaxamt", Integer.valueOf(7), Integer.valueOf(5))
				.addFooterColumn("amount", "totalamount", Integer.valueOf(7), Integer.valueOf(5))
				.addFooterColumn("cost", "totalcost", Integer.valueOf(7), Integer.valueOf(5))
				.addFooterColumn("profit", "totalprofit", Integer.valueOf(7), Integer.valueOf(5))
				.addFooterColumn("onhand", "totalonhand", Integer.valueOf(1), Integer.valueOf(5))
				.addFooterColumn("availableqty", "totalavailable", Integer.valueOf(1), Integer.valueOf(5))
				.addFooterColumn("barcode")
				.addFooterColumn("typename")
				.addFooterColumn("categoryname")
				.addFooterColumn("taxable")
				.addFooterColumn("description");
		
		for(CustomFieldValue pLvl : priceLevels){
			htmlReport.addFooterColumn("i."+pLvl.getKey());
		}
			
		// The footer is drawn only after the price-level footer cells have been added.
		htmlReport.renderFooter();
		
		// Closed before toHtml, so the render calls above must already have read both cursors.
		cursor.close();
		totalCursor.close();
		
		return htmlReport.toHtml();
	}

	@Override
	protected final Integer getOptionsArrayRes() {
		return R.array.sort_rpt_itemssold_fields;
	}
	
	@Override
	protected final int[] getFilterViewIds() {		
		// No filter view ids are supplied for this report.
		return null;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);	
		// The base class handles the result first, then handleActivityResult gets the same
		// arguments.
		handleActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is applied before super.onCreate and setContentView so the layout uses it.
		Screens.applyTheme(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report);
		
		// Unlike the inventory report, no stored record is rewritten; the report loads its state
		// and refreshes straight away.
		loadReport(savedInstanceState);
		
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
		// Base state goes into the bundle first; saveState then adds this report's own state.
		super.onSaveInstanceState(outState);
		saveState(outState);
	}
}
