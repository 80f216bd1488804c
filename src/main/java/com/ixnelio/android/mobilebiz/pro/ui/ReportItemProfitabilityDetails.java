/*
 * Builds an item profitability detail report for the current company, either as an HTML grid or as
 * a CSV file. Both paths cast criteria to SalesFilter and open two cursors through db:
 * queryItemTransactions and queryItemTotals. They then register a fixed set of item, sale line,
 * sale, customer and project columns, followed by five groups of custom fields read per company.
 * The HTML path registers columns, then group totals, then footer cells, with a render call
 * between each pass. The CSV path registers columns, writes headers, describes a summary row and
 * then writes details. getDefaultCriteria joins the same five custom field groups into the default
 * sales line query, and onCreate loads saved state before the first refreshReport.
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
import java.util.Iterator;
import java.util.Map;

/**
 * An activity representing a single Item Profitability (Details) report
 */
public class ReportItemProfitabilityDetails extends ReportBaseGridActivity {
	
	/**
	 * Every activity result goes first to the superclass and then to handleActivityResult with the
	 * same requestCode, resultCode and Intent; the Intent may be null when the launched screen set
	 * no data.
	 */
	@Override
	/********************************************************************
	 *****************************Screen Action**************************
	 *******************************************************************/
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		handleActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Overridden only to delegate, so back navigation behaves exactly as in the superclass.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
    	// The theme is applied before super.onCreate and setContentView, because Android reads the
    	// theme when the window and its views are inflated; applying it later would leave this
    	// first layout with the default theme.
    	Screens.applyTheme(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report);
		// loadReport runs before refreshReport so whatever it takes from savedInstanceState (null
		// on a fresh start) is in place when the report is first rendered.
		loadReport(savedInstanceState);
		refreshReport();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// The framework calls this once per dialog id and reuses the created dialog for later
		// showDialog calls with the same id.
		return createDialog(this, id);
	}

	@Override
	public void onMoreClick(View v) {
		// Shows dialog id 2, which the framework creates through onCreateDialog and therefore
		// createDialog.
		showDialog(2);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Menu handling is left entirely to the superclass.
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The superclass saves view state first; saveState then adds this report's state to the
		// same Bundle that onCreate later passes to loadReport after recreation.
		super.onSaveInstanceState(outState);
		saveState(outState);
	}

	/***************************************************************
	 ****************** Activity Behavior **************************
	 ***************************************************************/	
	@Override
	protected final String getFilterKey(String reportDate) {

		// Returns the complete HTML from builder.toHtml(). criteria must be a SalesFilter here, or
		// the cast throws ClassCastException before any query runs.
		SalesFilter filter = (SalesFilter) this.criteria;
		
		// Both cursors use the same filter and company id: c1 goes to the builder's constructor
		// and c2 is attached through setCursor.
		Cursor c1 = db.queryItemTransactions(filter, company.getId());
		Cursor c2 = db.queryItemTotals(filter, company.getId());

 		HtmlReportBuilder builder = new HtmlReportBuilder(this, company, c1, numberFormat, reportDate);
		
		
		// Each addColumn passes a cursor column name, a header label and one or two type codes.
		// addLinkColumn also names two more cursor columns, such as itemtype and itemid for the
		// Item column, that the builder receives for that cell. The total and footer passes below
		// name this same set of fixed columns.
		builder.setCursor(c2)
			.addColumn("itemid", "Item ID", 1, 3)
			.addLinkColumn("item_name", "Item", 1, "itemtype", "itemid")
			.addColumn("item_onhand", "Stock Qty", 1, 5)
			.addColumn("item_availableqty", "Available Qty", 1, 5)
			.addColumn("item_barcode", "Barcode", 1)
			.addColumn("item_category", "Category", 1)
			.addColumn("item_type", "Type", 1)
			.addColumn("item_taxable", "Taxable", 1)
			.addColumn("item_description", "Item Desc", 1)
			.addColumn("item_price", "Current Unit Price", 7, 5)
			.addColumn("line_lineno", "Line No", 1)
			.addColumn("line_quantity", "Quantity", 7, 5)
			.addColumn("line_rate", "Average Price", 7, 5)
			.addColumn("line_taxamt", "Tax", 7, 5)
			.addColumn("line_discount", "Discount", 7, 5)
			.addColumn("line_amount", "Sold", 7, 5)
			.addColumn("line_cost", "Cost", 7, 5)
			.addColumn("line_profit", "Profit", 7, 5)
			.addColumn("line_grossamt", "Amount", 7, 5)
			.addColumn("line_memo", "Line Desc", 1)
			.addColumn("tnx_id", "Sale ID", 1)
			.addLinkColumn("tnx_tranid", "Sale No", 1, "tnx_type", "tnx_id")
			.addColumn("tnx_date", "Sale Date", 2)
			.addColumn("tnx_duedate", "Sale Due Date", 2)
			.addColumn("tnx_status", "Status", 1)
			.addColumn("tnx_memo", "Sale Memo", 1)
			.addColumn("tnx_termdays", "Terms", 1)
			.addColumn("tnx_billaddress", "Bill To", 1)
			.addColumn("tnx_shipaddress", "Ship To", 1)
			.addColumn("tnx_processed", "Processed", 3)
			.addColumn("tnx_createdfrom", "Created From", 1)
			.addColumn("tnx_amount", "Total Amt", 7, 5)
			.addColumn("tnx_taxamt", "Total Tax", 7, 5)
			.addColumn("tnx_discount", "Total Discount", 7, 5)
			.addColumn("cust_id", "Customer ID", 1)
			.addLinkColumn("cust_name", "Customer", 1, "customertype","cust_id")
			.addColumn("cust_email", "Email", 1)
			.addColumn("cust_phone", "Phone", 1)
			.addColumn("cust_taxable", "Customer Taxable", 3)
			.addColumn("cust_billto", "Customer Address", 1)
			.addColumn("pr_id", "Project ID", 1)
			.addLinkColumn("pr_name", "Project", 1, "projecttype","pr_id")
			.addColumn("pr_desc", "Project Desc", 1)
			.addColumn("pr_billto", "Project Bill To", 1)
			.addColumn("pr_shipto", "Project Ship To", 1)
			.addColumn("pr_contact", "Contact", 1)
			.addColumn("pr_phone", "Contact Phone", 1)
			.addColumn("pr_email", "Contact Email", 1)
			.addColumn("pr_statusname", "Project Status", 1)
			.addColumn("pr_startdate", "Project Start", 2)
			.addColumn("pr_enddate", "Project End", 2);
	
		// Custom fields follow the fixed columns, one loop per group, and each key gets a group
		// prefix: key color in the item group becomes i.color. The five lists stay in locals and
		// are reused by the total and footer passes, so all three passes see the same fields. An
		// empty list adds no columns.
		ArrayList<CustomFieldValue> columns1 = db.getItemColumns(company.getId());
		for (Iterator<CustomFieldValue> itr = columns1.iterator(); itr.hasNext();) {
			CustomFieldValue cfv = itr.next();
			builder.addColumn("i." + cfv.getKey(), cfv.getLabel(), cfv.getType());
		}
		
		// Transaction custom fields use the t. prefix.
		ArrayList<CustomFieldValue> columns2 = db.getTransactionCustomFields(company.getId());
		for (Iterator<CustomFieldValue> itr = columns2.iterator(); itr.hasNext();) {
			CustomFieldValue cfv = itr.next();
			builder.addColumn("t." + cfv.getKey(), cfv.getLabel(), cfv.getType());
		}
		
		// Transaction line custom fields use tl., which keeps them apart from the t. transaction
		// keys even when two keys are equal.
		ArrayList<CustomFieldValue> columns3 = db.getTransactionLineCustomFields(company.getId());
		for (Iterator<CustomFieldValue> itr = columns3.iterator(); itr.hasNext();) {
			CustomFieldValue cfv = itr.next();
			builder.addColumn("tl." + cfv.getKey(), cfv.getLabel(), cfv.getType());
		}
		
		// Project custom fields use the pr. prefix, the same prefix as the fixed project columns
		// such as pr_name, but with a dot instead of an underscore.
		ArrayList<CustomFieldValue> columns4 = db.getProjectCustomFields(company.getId());
		for (Iterator<CustomFieldValue> itr = columns4.iterator(); itr.hasNext();) {
			CustomFieldValue cfv = itr.next();
			builder.addColumn("pr." + cfv.getKey(), cfv.getLabel(), cfv.getType());
		}
		
		// The last group is read with getEntityCustomFields and prefixed c.
		ArrayList<CustomFieldValue> columns5 = db.getEntityCustomFields(company.getId());
		for (Iterator<CustomFieldValue> itr = columns5.iterator(); itr.hasNext();) {
			CustomFieldValue cfv = itr.next();
			builder.addColumn("c." + cfv.getKey(), cfv.getLabel(), cfv.getType());
		}
		
		//set group fields
		builder.renderHeader(this.criteria.getSort1())
			.addTotalColumn("itemid")
			.addTotalColumn("item_name")
			.addTotalColumn("item_onhand", "item_onhand_total", 1, 5)
			.addTotalColumn("item_availableqty", "item_availableqty_total", 1, 5)
			.addTotalColumn("item_barcode")
			.addTotalColumn("item_category")				
			.addTotalColumn("item_type")
			.addTotalColumn("item_taxable")
			.addTotalColumn("item_description")
			.addTotalColumn("item_price")
			.addTotalColumn("line_lineno")
			.addTotalColumn("line_quantity", "line_quantity_total", 7, 5)
			.addTotalColumn("line_taxamt", "line_taxamt_total", 7, 5)
			.addTotalColumn("line_amount", "line_amount_total", 7, 5)
			.addTotalColumn("line_cost", "line_cost_total", 7, 5)
			.addTotalColumn("line_profit", "line_profit_total", 7, 5)
			.addTotalColumn("line_rate", "line_rate_ave", 7, 5)
			.addTotalColumn("line_discount", "line_discount_total", 7, 5)
			.addTotalColumn("line_grossamt", "line_grossamt_total", 7, 5)
			.addTotalColumn("line_memo")
			.addTotalColumn("tnx_id")
			.addTotalColumn("tnx_tranid")
			.addTotalColumn("tnx_date")
			.addTotalColumn("tnx_duedate")
			.addTotalColumn("tnx_status")
			.addTotalColumn("tnx_memo")
			.addTotalColumn("tnx_termdays")
			.addTotalColumn("tnx_billaddress")
			.addTotalColumn("tnx_shipaddress")
			.addTotalColumn("tnx_processed")
			.addTotalColumn("tnx_createdfrom")
			.addTotalColumn("tnx_amount")
			.addTotalColumn("tnx_taxamt")
			.addTotalColumn("tnx_discount")
			.addTotalColumn("cust_id")
			.addTotalColumn("cust_name")
			.addTotalColumn("cust_email")
			.addTotalColumn("cust_phone")				
			.addTotalColumn("cust_taxable")
			.addTotalColumn("cust_billto")
			.addTotalColumn("pr_id")
			.addTotalColumn("pr_name")
			.addTotalColumn("pr_desc")	
			.addTotalColumn("pr_billto")
			.addTotalColumn("pr_shipto")
			.addTotalColumn("pr_contact")	
			.addTotalColumn("pr_phone")
			.addTotalColumn("pr_email")
			.addTotalColumn("pr_statusname")
			.addTotalColumn("pr_startdate")
			.addTotalColumn("pr_enddate");				
				
		// Custom total columns are registered after renderHeader and before renderTotals. Each
		// gets only its name, like the non-numeric fixed columns, so no total column name or type
		// codes go with it; only fixed numeric columns are paired with a totals name such as
		// line_rate with line_rate_ave.
		for (Iterator<CustomFieldValue> itr = columns1.iterator(); itr.hasNext();) {
			CustomFieldValue cfv = itr.next();
			builder.addTotalColumn("i." + cfv.getKey());
		}

		for (Iterator<CustomFieldValue> itr = columns2.iterator(); itr.hasNext();) {
			CustomFieldValue cfv = itr.next();
			builder.addTotalColumn("t." + cfv.getKey());
		}
		
		for (Iterator<CustomFieldValue> itr = columns3.iterator(); itr.hasNext();) {
			CustomFieldValue cfv = itr.next();
			builder.addTotalColumn("tl." + cfv.getKey());
		}
		
		for (Iterator<CustomFieldValue> itr = columns4.iterator(); itr.hasNext();) {
			CustomFieldValue cfv = itr.next();
			builder.addTotalColumn("pr." + cfv.getKey());

		}
		
		for (Iterator<CustomFieldValue> itr = columns5.iterator(); itr.hasNext();) {
			CustomFieldValue cfv = itr.next();
			builder.addTotalColumn("c." + cfv.getKey());

		}		
		
		//render totals
		builder.renderTotals();

		//render rows
		builder.renderRows("sales")
			.addFooterColumn("itemid")
			.addFooterColumn("item_name")
			.addFooterColumn("item_onhand", "item_onhand_total", 1, 5)
			.addFooterColumn("item_availableqty", "item_availableqty_total", 1, 5)
			.addFooterColumn("item_barcode")
			.addFooterColumn("item_category")				
			.addFooterColumn("item_type")
			.addFooterColumn("item_taxable")
			.addFooterColumn("item_description")
			.addFooterColumn("item_price")
			.addFooterColumn("line_lineno")
			.addFooterColumn("line_quantity", "line_quantity_total", 7, 5)
			.addFooterColumn("line_taxamt", "line_taxamt_total", 7, 5)
			.addFooterColumn("line_amount", "line_amount_total", 7, 5)
			.addFooterColumn("line_cost", "line_cost_total", 7, 5)
			.addFooterColumn("line_profit", "line_profit_total", 7, 5)
			.addFooterColumn("line_rate", "line_rate_ave", 7, 5)
			.addFooterColumn("line_discount", "line_discount_total", 7, 5)
			.addFooterColumn("line_grossamt", "line_grossamt_total", 7, 5)
			.addFooterColumn("line_memo")
			.addFooterColumn("tnx_id")
			.addFooterColumn("tnx_tranid")
			.addFooterColumn("tnx_date")
			.addFooterColumn("tnx_duedate")
			.addFooterColumn("tnx_status")
			.addFooterColumn("tnx_memo")
			.addFooterColumn("tnx_termdays")
			.addFooterColumn("tnx_billaddress")
			.addFooterColumn("tnx_shipaddress")
			.addFooterColumn("tnx_processed")
			.addFooterColumn("tnx_createdfrom")
			.addFooterColumn("tnx_amount")
			.addFooterColumn("tnx_taxamt")
			.addFooterColumn("tnx_discount")
			.addFooterColumn("cust_id")
			.addFooterColumn("cust_name")
			.addFooterColumn("cust_email")
			.addFooterColumn("cust_phone")				
			.addFooterColumn("cust_taxable")
			.addFooterColumn("cust_billto")
			.addFooterColumn("pr_id")
			.addFooterColumn("pr_name")
			.addFooterColumn("pr_desc")	
			.addFooterColumn("pr_billto")
			.addFooterColumn("pr_shipto")
			.addFooterColumn("pr_contact")	
			.addFooterColumn("pr_phone")
			.addFooterColumn("pr_email")
			.addFooterColumn("pr_statusname")
			.addFooterColumn("pr_startdate")
			.addFooterColumn("pr_enddate");
		
		// Footer columns repeat the totals pass: they are registered after renderRows("sales") and
		// before renderFooter, with custom fields again given by name only.
		for (Iterator<CustomFieldValue> itr = columns1.iterator(); itr.hasNext();) {
			CustomFieldValue cfv = itr.next();
			builder.addFooterColumn("i." + cfv.getKey());
		}

		for (Iterator<CustomFieldValue> itr = columns2.iterator(); itr.hasNext();) {
			CustomFieldValue cfv = itr.next();
			builder.addFooterColumn("t." + cfv.getKey());
		}
		
		for (Iterator<CustomFieldValue> itr = columns3.iterator(); itr.hasNext();) {
			CustomFieldValue cfv = itr.next();
			builder.addFooterColumn("tl." + cfv.getKey());
		}
		
		for (Iterator<CustomFieldValue> itr = columns4.iterator(); itr.hasNext();) {
			CustomFieldValue cfv = itr.next();
			builder.addFooterColumn("pr." + cfv.getKey());
		}
		
		for (Iterator<CustomFieldValue> itr = columns5.iterator(); itr.hasNext();) {
			CustomFieldValue cfv = itr.next();
			builder.addFooterColumn("c." + cfv.getKey());
		}
		
		//render footer
		builder.renderFooter();
	
		//close cursor
		c1.close();
		// The cursors are closed after renderFooter, the last render call, so every step that
		// reads them has already run.
		c2.close();
		
		// toHtml runs after the cursors are closed and assembles its result from what the render
		// calls produced.
		return builder.toHtml();
	}
	
	@Override
	public final void onReportLinkSelected(String name, Map<Integer, String> filter) {
		// Link handling is left to the superclass with the same name and filter map.
		super.onReportLinkSelected(name, filter);
	}
	
	@Override
	protected final boolean shouldExport(String filename, String reportDate) {
		// Writes the report to filename as CSV and returns true only when writeDetails returns
		// normally; an IOException is logged and the method returns false. As in getFilterKey,
		// criteria must be a SalesFilter.
		SalesFilter filter = (SalesFilter) this.criteria;
		Cursor c1 = db.queryItemTransactions(filter, company.getId());
		Cursor c2 = db.queryItemTotals(filter, company.getId());

		// csv starts as null so the finally block can tell whether an exporter was built before
		// something failed.
		CsvExporter csv = null;
		boolean result = false;
		try {
			// The exporter gets both cursors in its constructor, and c2 is also set with
			// setDetailCursor. If an IOException is thrown before csv is assigned, it stays null
			// and closeWriter is skipped.
			csv = new CsvExporter(this, company, c1, c2, filename, reportDate);
			csv.setDetailCursor(c2);
			// The same fixed columns and labels as the HTML grid, each with a single type code.
			// Plain addColumn takes the place of the link columns, so Item, Sale No, Customer and
			// Project are exported as plain values.
			csv.addColumn("itemid", "Item ID", 1)
					.addColumn("item_name", "Item", 1)
					.addColumn("item_onhand", "Stock Qty", 1)
					.addColumn("item_availableqty", "Available Qty", 1)
					.addColumn("item_barcode", "Barcode", 1)
					.addColumn("item_category", "Category", 1)
					.addColumn("item_type", "Type", 1)
					.addColumn("item_taxable", "Taxable", 1)
					.addColumn("item_description", "Item Desc", 1)
					.addColumn("item_price", "Current Unit Price", 7)	
					.addColumn("line_lineno", "Line No", 1)
					.addColumn("line_quantity", "Quantity", 7)
					.addColumn("line_rate", "Average Price", 7)
					.addColumn("line_taxamt", "Tax", 7)
					.addColumn("line_discount", "Discount", 7)
					.addColumn("line_amount", "Sold", 7)
					.addColumn("line_cost", "Cost", 7)
					.addColumn("line_profit", "Profit", 7)
					.addColumn("line_grossamt", "Amount", 7)
					.addColumn("line_memo", "Line Desc", 1)
					.addColumn("tnx_id", "Sale ID", 1)
					.addColumn("tnx_tranid", "Sale No", 1)
					.addColumn("tnx_date", "Sale Date", 2)
					.addColumn("tnx_duedate", "Sale Due Date", 2)
					.addColumn("tnx_status", "Status", 1)
					.addColumn("tnx_memo", "Sale Memo", 1)
					.addColumn("tnx_termdays", "Terms", 1)
					.addColumn("tnx_billaddress", "Bill To", 1)
					.addColumn("tnx_shipaddress", "Ship To", 1)	
					.addColumn("tnx_processed", "Processed", 3)	
					.addColumn("tnx_createdfrom", "Created From", 1)
					.addColumn("tnx_amount", "Total Amt", 7)
					.addColumn("tnx_taxamt", "Total Tax", 7)
					.addColumn("tnx_discount", "Total Discount", 7)
					.addColumn("cust_id", "Customer ID", 1)
					.addColumn("cust_name", "Customer", 1)
					.addColumn("cust_email", "Email", 1)
					.addColumn("cust_phone", "Phone", 1)
					.addColumn("cust_taxable", "Customer Taxable", 3)
					.addColumn("cust_billto", "Customer Address", 1)
					.addColumn("pr_id", "Project ID", 1)
					.addColumn("pr_name", "Project", 1)
					.addColumn("pr_desc", "Project Desc", 1)
					.addColumn("pr_billto", "Project Bill To", 1)
					.addColumn("pr_shipto", "Project Ship To", 1)
					.addColumn("pr_contact", "Contact", 1)
					.addColumn("pr_phone", "Contact Phone", 1)
					.addColumn("pr_email", "Contact Email", 1)
					.addColumn("pr_statusname", "Project Status", 1)
					.addColumn("pr_startdate", "Project Start", 2)
					.addColumn("pr_enddate", "Project End", 2);
			
			
			// The custom field lists are read again here, separately from getFilterKey, with the
			// same five groups, prefixes, labels and types.
			ArrayList<CustomFieldValue> columns1 = db.getItemColumns(company.getId());
			for (Iterator<CustomFieldValue> itr = columns1.iterator(); itr.hasNext();) {
				CustomFieldValue cfv = itr.next();
				csv.addColumn("i." + cfv.getKey(), cfv.getLabel(), cfv.getType());
			}
			
			ArrayList<CustomFieldValue> columns2 = db.getTransactionCustomFields(company.getId());
			for (Iterator<CustomFieldValue> itr = columns2.iterator(); itr.hasNext();) {
				CustomFieldValue cfv = itr.next();
				csv.addColumn("t." + cfv.getKey(), cfv.getLabel(), cfv.getType());
			}
			
			ArrayList<CustomFieldValue> columns3 = db.getTransactionLineCustomFields(company.getId());
			for (Iterator<CustomFieldValue> itr = columns3.iterator(); itr.hasNext();) {
				CustomFieldValue cfv = itr.next();
				csv.addColumn("tl." + cfv.getKey(), cfv.getLabel(), cfv.getType());
			}
			
			ArrayList<CustomFieldValue> columns4 = db.getProjectCustomFields(company.getId());
			for (Iterator<CustomFieldValue> itr = columns4.iterator(); itr.hasNext();) {
				CustomFieldValue cfv = itr.next();
				csv.addColumn("pr." + cfv.getKey(), cfv.getLabel(), cfv.getType());
			}
			
			ArrayList<CustomFieldValue> columns5 = db.getEntityCustomFields(company.getId());
			for (Iterator<CustomFieldValue> itr = columns5.iterator(); itr.hasNext();) {
				CustomFieldValue cfv = itr.next();
				csv.addColumn("c." + cfv.getKey(), cfv.getLabel(), cfv.getType());
			}
			
			// writeHeaders follows every addColumn call, custom ones included, so the header row
			// is written once the column list is complete.
			csv.writeHeaders();
			
			//create rows for csv file
			csv.writeRows()		
				.addEmptyColumn("itemid")
				.addEmptyColumn("item_name")					
				.addConstantColumn("item_onhand", "item_onhand_total", 1)
				.addConstantColumn("item_availableqty", "item_availableqty_total", 1)
				.addEmptyColumn("item_barcode")
				.addEmptyColumn("item_category")
				.addEmptyColumn("item_type")
				.addEmptyColumn("item_taxable")
				.addEmptyColumn("item_description")
				.addEmptyColumn("item_price")
				.addEmptyColumn("line_lineno")
				.addConstantColumn("line_quantity", "line_quantity_total", 7)
				.addConstantColumn("line_taxamt", "line_taxamt_total", 7)
				.addConstantColumn("line_amount", "line_amount_total", 7)
				.addConstantColumn("line_cost", "line_cost_total", 7)
				.addConstantColumn("line_profit", "line_profit_total", 7)
				.addConstantColumn("line_rate", "line_rate_ave", 7)	
				.addConstantColumn("line_discount", "line_discount_total", 7)
				.addConstantColumn("line_grossamt", "line_grossamt_total", 7)
				.addEmptyColumn("line_memo")
				.addEmptyColumn("tnx_id")
				.addEmptyColumn("tnx_tranid")
				.addEmptyColumn("tnx_date")
				.addEmptyColumn("tnx_duedate")
				.addEmptyColumn("tnx_status")
				.addEmptyColumn("tnx_memo")
				.addEmptyColumn("tnx_termdays")
				.addEmptyColumn("tnx_billaddress")
				.addEmptyColumn("tnx_shipaddress")	
				.addEmptyColumn("tnx_processed")	
				.addEmptyColumn("tnx_createdfrom")
				.addEmptyColumn("tnx_amount")
				.addEmptyColumn("tnx_taxamt")
				.addEmptyColumn("tnx_discount")
				.addEmptyColumn("cust_id")
				.addEmptyColumn("cust_name")
				.addEmptyColumn("cust_email")
				.addEmptyColumn("cust_phone")				
				.addEmptyColumn("cust_taxable")
				.addEmptyColumn("cust_billto")
				.addEmptyColumn("pr_id")
				.addEmptyColumn("pr_name")
				.addEmptyColumn("pr_desc")	
				.addEmptyColumn("pr_billto")
				.addEmptyColumn("pr_shipto")
				.addEmptyColumn("pr_contact")	
				.addEmptyColumn("pr_phone")
				.addEmptyColumn("pr_email")
				.addEmptyColumn("pr_statusname")
				.addEmptyColumn("pr_startdate")
				.addEmptyColumn("pr_enddate");
			
			// In the summary row, addConstantColumn pairs a numeric column with a totals name,
			// such as line_quantity with line_quantity_total. Every other column, including each
			// custom field here, is added with addEmptyColumn, so each header column also has an
			// entry in the row description.
			for (Iterator<CustomFieldValue> itr = columns1.iterator(); itr.hasNext();) {
				CustomFieldValue cfv = itr.next();
				csv.addEmptyColumn("i." + cfv.getKey());
			}

			for (Iterator<CustomFieldValue> itr = columns2.iterator(); itr.hasNext();) {
				CustomFieldValue cfv = itr.next();
				csv.addEmptyColumn("t." + cfv.getKey());
			}

			for (Iterator<CustomFieldValue> itr = columns3.iterator(); itr.hasNext();) {
				CustomFieldValue cfv = itr.next();
				csv.addEmptyColumn("tl." + cfv.getKey());
			}
			
			for (Iterator<CustomFieldValue> itr = columns4.iterator(); itr.hasNext();) {
				CustomFieldValue cfv = itr.next();
				csv.addEmptyColumn("pr." + cfv.getKey());
			}
			
			for (Iterator<CustomFieldValue> itr = columns5.iterator(); itr.hasNext();) {
				CustomFieldValue cfv = itr.next();
				csv.addEmptyColumn("c." + cfv.getKey());
			}
			
			// writeDetails runs last, after headers and the row description, and result becomes
			// true only if it returns normally.
			csv.writeDetails();
			result = true;
		} catch (IOException e) {
			e.printStackTrace();
			// The stack trace and message are logged under the class name as tag; result stays
			// false, so the caller learns of the failure only through the return value.
			Log.e("ReportItemProfitabilityDetails", "Failed to create the csv file. Reason: " + e.getMessage());
		} finally {
			// closeWriter runs in finally, so the file writer is closed both after success and
			// after a caught IOException, as long as the exporter was built.
			if(csv != null) csv.closeWriter();
		}
	
		//close cursor
		c1.close();
		// The cursors are closed after the writer, and this is reached both on success and after a
		// caught IOException.
		c2.close();
		
		return result;
	}

	/******************************************************************
	 ***************************Controller Action**********************
	 ******************************************************************/
	@Override
	protected final Integer getOptionsArrayRes() {
		// The sort field choices come from this string array resource.
		return R.array.sort_rpt_itemssold_details_fields;
	}

	@Override
	protected final Integer getFilterLayoutRes() {
		// Returns the same array resource as getOptionsArrayRes.
		return R.array.sort_rpt_itemssold_details_fields;
	}

	@Override
	protected final int[] getFilterViewIds() {
		// Returns null instead of an array, so callers get no filter view ids from this report.
		return null;
	}

	@Override
	protected final String getDefaultCriteria() {
		// Builds a comma-separated list of field names. Each group is joined with a leading comma
		// only if the list so far is not blank, so leading groups that are empty add no comma. For
		// example, item columns "" and transaction names "t1" give "t1", and line names "l1" then
		// give "t1,l1".
		String selectedFields = AppUtils.getItemColumns(db, company.getId());
		selectedFields += (AppUtils.isBlank(selectedFields)? "" : ",") + AppUtils.joinTransactionFieldNames(db, company.getId());
		selectedFields += (AppUtils.isBlank(selectedFields)? "" : ",") + AppUtils.joinTransactionLineFieldNames(db, company.getId());
		selectedFields += (AppUtils.isBlank(selectedFields)? "" : ",") + AppUtils.joinProjectFields(db, company.getId());
		selectedFields += (AppUtils.isBlank(selectedFields)? "" : ",") + AppUtils.joinCustomFieldNames(db, company.getId());

		// The joined field list is passed to buildSalesLineQuery, and its result becomes the
		// default criteria for this report.
		return AppUtils.buildSalesLineQuery(selectedFields);
	}
}
