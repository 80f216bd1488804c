/*
 * Shows the sales lines of one item as an HTML report on the grid screen from
 * ReportBaseGridActivity. onCreate reads the item id from the launching intent, loads the criteria
 * and starts the report query. getFilterKey turns the current SalesFilter into the rendered
 * report. The overrides here switch off export, filter views and the options menu.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;

import com.actionbarsherlock.view.Menu;
import com.ixnelio.android.mobilebiz.pro.R;

import java.util.Map;

/**
 * Item sales details
 */
public class ProductSalesActivity extends ReportBaseGridActivity {

	/**
	 * Item whose sales are reported. It stays 0 when the intent carries no extras, and both DAO
	 * queries use it.
	 */
	private long itemId;

	@Override
	protected final String getDefaultCriteria() {
		return null;
	}

	@Override
	public final void onReportLinkSelected(final String pageId, final Map<Integer, String> selectedValues) {
		super.onReportLinkSelected(pageId, selectedValues);
	}

	@Override
	protected final boolean shouldExport(final String formatType,
			final String templateId) {
		// Always false, so no format or template triggers an export from this screen.
		return false;
	}

	@Override
	protected final Integer getFilterLayoutRes() {
		return R.array.sort_rpt_itemssold_oneitem_fields; // reuse existing array
	}

	@Override
	protected final String getFilterKey(final String fieldValue) {
		// Assumes criteria is a SalesFilter; any other type throws ClassCastException here.
		final SalesFilter filter = (SalesFilter) criteria;

		// build cursors
		final Cursor itemSalesCursor = dao.findItemSales(filter, itemId, company.getCompanyId());
		// Both queries use the same filter, item and company: one returns the sales lines, the
		// other returns the rows behind the totalqty, totalamount and similar columns named below.
		final Cursor itemSalesTotalsCursor = dao.queryItemTotals(filter, itemId, company.getCompanyId());

		// The builder gets the lines cursor at construction and the totals cursor through
		// setCursor. The upper totals block is rendered only when there are more than 10 sales
		// lines: 11 lines give totals plus footer, while 10 give only the footer. The footer is
		// always rendered after the data.
		final HtmlReportBuilder reportBuilder = new HtmlReportBuilder(this, company, itemSalesCursor, numberFormat,
			fieldValue);
		// set cursor
		reportBuilder.setCursor(itemSalesTotalsCursor);
		// build row headers
		reportBuilder
			.addLinkColumn("tranid", "Sale", 1, "trantype", "tnxid")
			.addColumn("qty", "Quantity", 1, 5)
			.addColumn("taxamt", "Tax", 1, 5)
			.addColumn("amount", "Sold", 1, 5)
			.addColumn("cost", "Cost", 7, 5)
			.addColumn("profit", "Profit", 7, 5)
			.renderHeader(filter.getSort1());
		// only show totals if more than 10 records
		if (itemSalesCursor.getCount() > 10) {
			// build totals
			reportBuilder
				.addTotalColumn("tranid")
				.addTotalColumn("qty", "totalqty", 7, 5)
				.addTotalColumn("taxamt", "totaltaxamt", 7, 5)
				.addTotalColumn("amount", "totalamount", 7, 5)
				.addTotalColumn("cost", "totalcost", 7, 5)
				.addTotalColumn("profit", "totalprofit", 7, 5)
				.renderTotals();
		}
		// build report data
		reportBuilder.renderData();
		// build footer totals
		reportBuilder
			.addFooterColumn("tranid")
			.addFooterColumn("qty", "totalqty", 7, 5)
			.addFooterColumn("taxamt", "totaltaxamt", 7, 5)
			.addFooterColumn("amount", "totalamount", 7, 5)
			.addFooterColumn("cost", "totalcost", 7, 5)
			.addFooterColumn("profit", "totalprofit", 7, 5)
			.renderFooter();
		// render
		final String html = reportBuilder.toHtml();
		// close cursors
		itemSalesCursor.close();
		// Both cursors are closed only after toHtml, since rendering reads from them.
		itemSalesTotalsCursor.close();
		// return html
		return html;
	}

	@Override
	protected final Integer getOptionsArrayRes() {
		return R.array.sort_rpt_itemssold_oneitem_fields; // reuse existing array
	}

	@Override
	protected final int[] getFilterViewIds() {
		// No filter views, which matches the empty onFilterClick below.
		return null; // no filters
	}

	@Override
	public void onFilterClick(final View v) {
		// do nothing - no filters
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		// Returns true without adding items, so none of the parent's menu entries are shown.
		return true; // don't call parent
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_product_sales);

		// get extras
		final Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// The item id is set before runReportQuery so the report queries see the right item.
			itemId = extras.getLong("recordid");
		}

		// load criteria
		loadCriteria();
		// query for report data
		runReportQuery(false);
	}
}
