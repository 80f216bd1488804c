/*
 * Base screen for a saved report shown as a grid. loadReport reads the report row named by the
 * "id" intent extra and builds filter criteria from it, and runReportQuery hands the work to
 * ReportLoadTask. Subclasses supply the default criteria, the option and filter-layout resources,
 * the filter view ids and the export check. The rpt_type column decides the criteria class (7
 * gives EntityCriteria, anything else SalesFilter) and which filter screen opens, so loadReport
 * must position reportCursor before any other method reads it. Criteria move between the filter
 * screen (request code 1), the saved instance state and the rpt_criteria column, always as the
 * string from getBlue.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.samskivert.mustache.Mustache;
import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.core.BaseFragmentActivity;
import com.ixnelio.android.mobilebiz.pro.core.MyApplication;
import com.ixnelio.android.mobilebiz.pro.core.PdfServiceSettings;
import com.ixnelio.android.mobilebiz.pro.ui.reports.DashboardReports;
import com.ixnelio.android.mobilebiz.pro.ui.reports.ReportLinkListener;
import com.ixnelio.android.mobilebiz.pro.ui.reports.ReportsHomeActivity;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;
import com.ixnelio.android.mobilebiz.pro.util.CustomFieldValue;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public abstract class ReportBaseGridActivity extends BaseFragmentActivity implements ActionBar.OnNavigationListener, ReportLinkListener {

	/**
	 * Row of the current report, positioned by loadReport. Its rpt_title, rpt_type, rpt_criteria
	 * and rpt_parent columns are read throughout, and onDestroy closes it.
	 */
	protected Cursor reportCursor;
	private long reportId;
	/**
	 * Passed as the swipeNeeded flag to ReportLoadTask by refreshReport and after a filter result.
	 * Sorting always passes false instead.
	 */
	protected boolean refreshOnLoad = true;
	/**
	 * Its class matches rpt_type, because loadCriteria and handleActivityResult both pick it by
	 * that column. The sort code casts it on that assumption.
	 */
	protected ColorNameSet criteria;
	/**
	 * Set when rpt_parent is blank. It hides Save, rename and delete in the menu and swaps the
	 * options array used by dialog 2.
	 */
	boolean useTemplate;
	/**
	 * Target of the Top/Bottom scroll items. Both uses check it for null first.
	 */
	WebView webView;
	/**
	 * Each entry holds a report id at index 0 and a view code at index 1, both as strings parsed
	 * in onNavigationItemSelected.
	 */
	private ArrayList<String[]> navItems;

	// Comma separated column keys from the options array, followed by the custom field columns.
	static String getReportColumns(ReportBaseGridActivity activity) {
		Integer optionsRes = activity.getOptionsArrayRes();
		String columns = "";
		if (optionsRes != null) {
			String[] options = activity.getResources().getStringArray(optionsRes);
			for (int cnt = 0; options != null && cnt < options.length; cnt++) {
				String[] parts = options[cnt].split("\\|");
				if (parts != null && parts.length > 0) {
					columns = columns + (cnt > 0 ? "," + parts[1] : parts[1]);
				}
			}
		}
		String customColumns;
		// Report type 7 takes item custom columns with the "i" argument. Every other type takes
		// the "t" custom columns.
		if (AppUtils.getIntColumn(activity.reportCursor, "rpt_type") == 7) {
			customColumns = AppUtils.getItemColumns(activity.store, activity.company.getCompanyId());
		} else {
			customColumns = AppUtils.joinTransactionFieldNames(activity.store, activity.company.getCompanyId());
		}
		// With blank custom columns no trailing comma is added, so "cust_name,amount" is returned
		// as is.
		return columns + (AppUtils.isNotBlank(customColumns) ? "," + customColumns : "");
	}

	/**
	 * The only button id handed to every filter screen opened from onFilterClick.
	 */
	private static int[] getButtonIds() {
		return new int[] { R.id.btn_applyandsave };
	}

	/**
	 * Request code 2 ties this to handleActivityResult, which finishes this screen when the
	 * save-as screen returns RESULT_OK.
	 */
	final void copyReport(Context context) {
		AppUtils.openReportSaveAs((Activity) context, reportId, criteria.toJson(), Integer.valueOf(2));
	}

	/**
	 * Each of these five builders turns the store's field list into CheckableItems whose keys
	 * carry a source prefix ("c.", "i.", "pr.", "t.", "tl."), so keys from different lists stay
	 * distinct when merged in onFilterClick. An empty store list gives an empty result.
	 */
	private ArrayList<CheckableItem> getCustomerFilters() {
		ArrayList<CheckableItem> tmpList = new ArrayList<CheckableItem>();
		ArrayList<CustomFieldValue> fields = null;
		fields = store.getEntityCustomFields(company.getCompanyId());
		if (fields.size() > 0) {
			for (int cnt = 0; cnt < fields.size(); cnt++) {
				CustomFieldValue field = (CustomFieldValue) fields.get(cnt);
				String k = "c." + field.getKey();
				String v = field.getLabel();
				CheckableItem item = new CheckableItem(k, v);
				tmpList.add(item);
			}
		}
		return tmpList;
	}

	private ArrayList<CheckableItem> getItemFilters() {
		ArrayList<CheckableItem> tmpList = new ArrayList<CheckableItem>();
		ArrayList<CustomFieldValue> fields = null;
		fields = store.getItemColumns(company.getCompanyId());
		if (fields.size() > 0) {
			for (int cnt = 0; cnt < fields.size(); cnt++) {
				CustomFieldValue field = (CustomFieldValue) fields.get(cnt);
				String k = "i." + field.getKey();
				String v = field.getLabel();
				CheckableItem item = new CheckableItem(k, v);
				tmpList.add(item);
			}
		}
		return tmpList;
	}

	private ArrayList<CheckableItem> getProductFilters() {
		ArrayList<CheckableItem> tmpList = new ArrayList<CheckableItem>();
		ArrayList<CustomFieldValue> fields = null;
		fields = store.getProjectCustomFields(company.getCompanyId());
		if (fields.size() > 0) {
			for (int cnt = 0; cnt < fields.size(); cnt++) {
				CustomFieldValue field = (CustomFieldValue) fields.get(cnt);
				String k = "pr." + field.getKey();
				String v = field.getLabel();
				CheckableItem item = new CheckableItem(k, v);
				tmpList.add(item);
			}
		}
		return tmpList;
	}

	private ArrayList<CheckableItem> getTableFilters() {
		ArrayList<CheckableItem> tmpList = new ArrayList<CheckableItem>();
		ArrayList<CustomFieldValue> fields = null;
		fields = store.getTransactionCustomFields(company.getCompanyId());
		if (fields.size() > 0) {
			for (int cnt = 0; cnt < fields.size(); cnt++) {
				CustomFieldValue field = (CustomFieldValue) fields.get(cnt);
				String k = "t." + field.getKey();
				String v = field.getLabel();
				CheckableItem item = new CheckableItem(k, v);
				tmpList.add(item);
			}
		}
		return tmpList;
	}

	private ArrayList<CheckableItem> getTotalLineFilters() {
		ArrayList<CheckableItem> tmpList = new ArrayList<CheckableItem>();
		ArrayList<CustomFieldValue> fields = null;
		fields = store.getTransactionLineCustomFields(company.getCompanyId());
		if (fields.size() > 0) {
			for (int cnt = 0; cnt < fields.size(); cnt++) {
				CustomFieldValue field = (CustomFieldValue) fields.get(cnt);
				String k = "tl." + field.getKey();
				String v = field.getLabel();
				CheckableItem item = new CheckableItem(k, v);
				tmpList.add(item);
			}
		}
		return tmpList;
	}

	/**
	 * Id 2 is the options list built from whichever array useTemplate selects, with
	 * ReportMenuListener handling the choice. Id 3 is the delete confirmation. Any other id
	 * returns null.
	 */
	protected final Dialog createDialog(Context context, int id) {
		Dialog d = null;

		switch (id) {

		case 2:
			d = new AlertDialog.Builder(context).setTitle("Saved Reports").setItems(useTemplate ? R.array.report_more_options_template : R.array.report_more_options,
					new ReportMenuListener(this, context)).setNegativeButton(R.string.cancel, new ReportGridNoOpListener(this)).create();
			break;

		case 3:
			d = new AlertDialog.Builder(this).setTitle("Confirm").setMessage("Really delete this report?").setPositiveButton(R.string.yes, new ReportGridCloseListener(this, context))
					.setNegativeButton(R.string.cancel, new ReportGridCancelListener(this)).create();
			break;
		}
		return d;
	}

	protected abstract String getDefaultCriteria();

	/**
	 * Builds rpt_<lower-cased sanitized title>.csv in the company's CSV reports directory,
	 * creating the directory and the file as needed. An existing file is reused. If creation
	 * fails, the method shows a toast and returns null, and callers then skip the export task.
	 */
	private File getCsvFile(Context context) {
		File file = null;
		String filename = "rpt_" + this.getFileBaseName() + ".csv";
		File dirPath = AppUtils.getCsvReportsDir(context, company);
		if (!dirPath.exists()) {
			dirPath.mkdirs();
		}
		file = new File(dirPath, filename);
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				String status = "Cannot access the sdcard. " + e.getMessage();
				file = null;
				AppUtils.showToast((Context) this, status);
			}
		}
		return file;
	}

	/**
	 * Request 1 is the filter screen. Its "criteria" extra replaces the current criteria, unless
	 * "reset" is set, in which case getDefaultCriteria is rebuilt with the class for rpt_type. The
	 * query then reruns. Request 2 is save-as, and success closes this screen.
	 */
	protected final void handleActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {

		case 1:
			if (resultCode == RESULT_OK) {
				// retrieve data returned by the called activity.
				Bundle extras = data.getExtras();
				// With no extras the old criteria stay and no query runs.
				if (extras != null) {
					criteria = AppUtils.getIntColumn(this.reportCursor, "rpt_type") == 7 ? new EntityCriteria(extras.getString("criteria")) : new SalesFilter(extras.getString("criteria"));
					boolean reset = extras.getBoolean("reset");
					if (reset) {
						String defaultCriteria = this.getDefaultCriteria();
						switch (AppUtils.getIntColumn(this.reportCursor, "rpt_type")) {
						case 7:
							criteria = new EntityCriteria(defaultCriteria);
							break;
						default:
							criteria = new SalesFilter(defaultCriteria);
							break;
						}
					}
					runReportQuery(this.refreshOnLoad);
				}
			}
			break;
		case 2:
			if (resultCode == RESULT_OK) {
				finish();
			}
			break;
		}
	}

	protected abstract Integer getOptionsArrayRes();

	protected abstract Integer getFilterLayoutRes();

	/**
	 * Same steps as getCsvFile but with a .pdf name under the PDF reports directory.
	 */
	private File getPdfFile(Context context) {
		File file = null;
		String filename = "rpt_" + this.getFileBaseName() + ".pdf";
		File dirPath = AppUtils.getPdfReportsDir(context, company);
		if (!dirPath.exists()) {
			dirPath.mkdirs();
		}
		file = new File(dirPath, filename);
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				String status = "Cannot access the sdcard. " + e.getMessage();
				file = null;
				AppUtils.showToast((Context) this, status);
			}
		}
		return file;
	}

	protected abstract int[] getFilterViewIds();

	protected final void toggleDashboard(Context context) {
		AppUtils.showToast((Context) this, DashboardReports.toggleDashboardReport(context, this.store, company, this.reportId) ? "Report is now shown on dashboard" : "Report is now hidden on dashboard.");
	}

	/**
	 * The order matters. loadCriteria reads the cursor, so it can only run after moveToFirst
	 * succeeds. The saved-state criteria are applied last, so after a recreation they win over the
	 * intent and the database.
	 */
	protected final void loadReport(Bundle savedInstanceState) {
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			this.reportId = extras.getLong("id");
			this.reportCursor = store.getReport(this.reportId);
			// A missing row shows a toast and finishes the screen. The return keeps the code below
			// from reading an empty cursor.
			if (!this.reportCursor.moveToFirst()) {
				AppUtils.showToast((Context) this, "Report was not found.");
				finish();
				return;
			}
			String title = AppUtils.getCursorString(this.reportCursor, "rpt_title");
			ActionBar actionBar = getSupportActionBar();
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setSubtitle(title);
			setTitle("Saved Report");
			this.loadCriteria();
			String parentId = AppUtils.getCursorString(this.reportCursor, "rpt_parent");
			if (AppUtils.isBlank(parentId)) {
				this.useTemplate = true;
			}
			// The company is replaced only after loadCriteria. Later calls use the store's default
			// company record.
			company = store.getDefaultCompanyRecord();
		}
		if (savedInstanceState != null) {
			criteria = (ColorNameSet) savedInstanceState.getSerializable("filterCriteria");
		}
	}

	@Override
	public void onReportLinkSelected(final String action, Map<Integer, String> params) {
		if ("TO_RECORD".equals(action)) {
			String column = (String) params.get(0);
			String id = (String) params.get(1);
			String url = (String) params.get(2);
			new ReportJsBridge(this, this).openRecord(column, id, url);
		}
		if ("SORTCOLUMN".equals(action)) {
			String column = (String) params.get(0);
			String sortOldOrder = (String) params.get(1);
			String sortOrder = "asc";
			if ("asc".equals(sortOldOrder)) {
				sortOrder = "desc";
			}
			String order = column + " " + sortOrder;
			switch (AppUtils.getIntColumn(this.reportCursor, "rpt_type")) {
			case 7:
				((EntityCriteria) this.criteria).setSort1(order);
				break;
			default:
				((SalesFilter) this.criteria).setSort1(order);
				break;
			}
			runReportQuery(false);
		}
	}

	protected final void runReportQuery(boolean swipeNeeded) {
		new ReportLoadTask(this, this, swipeNeeded).execute(new Void[0]);
	}

	protected abstract boolean shouldExport(final String filePath, final String fileType);

	/**
	 * Returns the generated PDF, or null when shouldExport refuses, when external storage or the
	 * network is unavailable, when any IO step fails, or when the reply is not application/pdf.
	 */
	protected final File exportReport(final String filePath, final String fileType) {
		File file = null;
		HttpURLConnection conn = null;
		if (this.shouldExport(filePath, fileType)) {
			try {
				if (AppUtils.isExternalStorageMounted() && AppUtils.isNetworkAvailable((Context) this)) {
					final ArrayList<Line> lines = new ArrayList<Line>();
					File csv = new File(filePath);
					BufferedReader br = new BufferedReader(new FileReader(csv));

					String line;
					int lineCount = 0;
					// Blank lines are skipped and not counted. The first non-blank line is stored
					// with the extra byte 0 and later lines without it, so the first row is marked
					// apart from the others.
					while ((line = br.readLine()) != null) {
						if (AppUtils.isBlank(line)) {
							continue;
						}
						if (lineCount == 0) {
							lines.add(new Line(line, (byte) 0));
						} else {
							lines.add(new Line(line));
						}
						++lineCount;
					}
					br.close();
					Mustache.Compiler mustache = Mustache.compiler().defaultValue("").escapeHTML(false);
					Map<String, Object> viewParams = new HashMap<String, Object>();
					viewParams.put("lines", lines);
					viewParams.put("report_name", getReportTitle());
					viewParams.put("report_date", AppUtils.formatDate(this.company, new Date()));
					viewParams.put("company_name", this.company.getName());
					String companyInfo = this.company.getAddress() + (AppUtils.isNotBlank(this.company.getPhone()) ? "<br/>" + this.company.getPhone() : "")
							+ (AppUtils.isNotBlank(this.company.getEmail()) ? "<br/>" + this.company.getEmail() : "");
					viewParams.put("company_info", AppUtils.isNotBlank(companyInfo) ? companyInfo.replaceAll("\\n", "<br/>") : "");

					// The string returned here from the bundled report-template.html asset and
					// viewParams is what gets URL-encoded and posted below.
					String html = mustache.compile(AppUtils.readAssetText((Context) this, "templates/pdf/report-template.html")).execute(viewParams);
					URL url = null;
					String strUrl = "";
					PdfServiceSettings pdfSvcSettings = ((MyApplication) getApplication()).getPdfServiceSettings();
					// With no PDF service settings the URL is empty, and new URL then throws
					// MalformedURLException. That exception is an IOException, so the outer catch
					// takes it and the method returns null.
					strUrl = (pdfSvcSettings != null ? pdfSvcSettings.getSelectedKey() : "");

					// The body is a form post with two fields: data, holding the encoded HTML, and
					// format, fixed to Letter-L.
					String reqParams = "data=" + URLEncoder.encode(html, "utf-8") + "&format=Letter-L";
					url = new URL(strUrl);
					try {
						conn = (HttpURLConnection) url.openConnection();
						conn.setDoOutput(true);
						// Redirects are not followed, so the content type of the first reply alone
						// decides whether a file is written.
						conn.setInstanceFollowRedirects(false);
						conn.setRequestMethod("POST");
						conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
						conn.setRequestProperty("charset", "utf-8");
						conn.setUseCaches(false);
						DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
						wr.writeBytes(reqParams);
						wr.flush();
						wr.close();
						BufferedInputStream bis = new BufferedInputStream(conn.getInputStream());
						// The PDF takes the CSV's file name with .csv replaced by .pdf, in the
						// company's PDF reports directory.
						if ("application/pdf".equalsIgnoreCase(conn.getContentType())) {
							file = new File(AppUtils.getPdfReportsDir((Context) this, this.company), csv.getName().replace(".csv", ".pdf"));
							file.getParentFile().mkdirs();
							file.createNewFile();
							AppUtils.writeStreamToFile(bis, file);
							return file;
						}
					} catch (MalformedURLException e) {
						e.printStackTrace();
					} catch (IOException e2) {
						e2.printStackTrace();
					} finally {
						// The connection is released whether the method returns a file, fails or
						// gets a non-PDF reply.
						if (conn != null) {
							conn.disconnect();
						}
					}
				}
			} catch (IOException e2) {
				e2.printStackTrace();
			}
		}
		return file;
	}

	protected abstract String getFilterKey(final String p0);

	/** The columns the report shows when its criteria name none. */
	final String getFilterKey() {
		return getReportColumns(this);
	}

	protected final void renameReport(Context context) {
		AppUtils.openReportRename((Activity) context, this.reportId);
	}

	/**
	 * Written under "filterCriteria", the same key loadReport reads back from savedInstanceState.
	 */
	protected final void saveState(Bundle state) {
		state.putSerializable("filterCriteria", criteria);
	}

	/**
	 * Opens the reports home on the items tab and closes this screen.
	 */
	protected final void listAllReports(Context context) {
		AppUtils.openReportsHome((Activity) context, ReportsHomeActivity.TAB_ITEMS);
		finish();
	}

	/**
	 * Menu item 8 ("Email CSV results"). The trailing flag pair is (true, false). Email PDF also
	 * passes (true, false), preview passes (false, true) and export all passes (false, false).
	 */
	protected final void exportCsvFile(Context context) {
		File f = getCsvFile(context);
		if (f != null) {
			new ReportExportTask(this, (Context) this, f, "csv", "Report was saved to sdcard.", "Failed to export the report.", true, false).execute(new Void[0]);
		}
	}

	protected final void refreshReport() {
		new ReportLoadTask(this, this, this.refreshOnLoad).execute(new Void[0]);
	}

	/**
	 * The network check comes before the PDF file is created, so being offline leaves no empty
	 * file behind.
	 */
	protected final void emailPdf(Context context) {
		if (!AppUtils.isNetworkAvailable((Context) this)) {
			AppUtils.showToast((Context) this, "Internet connection is required");
		} else {
			File f = getPdfFile(context);
			if (f != null) {
				new ReportExportTask(this, (Context) this, f, "pdf", "Report was saved to sdcard.", "Failed to export the report.", true, false).execute(new Void[0]);
			}
		}
	}

	/**
	 * Base for the export file names. The title is sanitized with "_" and lower-cased.
	 */
	protected String getFileBaseName() {
		return AppUtils.sanitizeFileName(AppUtils.getCursorString(this.reportCursor, "rpt_title"), "_", 0).toLowerCase();
	}

	protected final void previewPdf(Context context) {
		if (!AppUtils.isNetworkAvailable((Context) this)) {
			AppUtils.showToast((Context) this, "Internet connection is required");
		} else {
			File f = getPdfFile(context);
			if (f != null) {
				new ReportExportTask(this, (Context) this, f, "pdf", "Report was saved to sdcard.", "Failed to export the report.", false, true).execute(new Void[0]);
			}
		}
	}

	protected String getReportTitle() {
		return AppUtils.getCursorString(this.reportCursor, "rpt_title");
	}

	/**
	 * Export all runs on the CSV file with type "all", not on a PDF file.
	 */
	protected final void exportAll(Context context) {
		File csv = getCsvFile(context);
		if (csv != null) {
			new ReportExportTask(this, (Context) this, csv, "all", "Report was saved to sdcard.", "Failed to export the report.", false, false).execute(new Void[0]);
		}
	}

	/**
	 * Takes the intent "criteria" extra first, else the stored rpt_criteria. If the result is
	 * blank it falls back to getDefaultCriteria. Type 7 wraps the string in EntityCriteria and
	 * every other type in SalesFilter.
	 */
	protected final void loadCriteria() {
		String criteria = null;
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			criteria = extras.getString("criteria");
		}
		String defaultCriteria = AppUtils.getCursorString(this.reportCursor, "rpt_criteria");
		if (criteria == null) {
			criteria = defaultCriteria;
		}
		if (AppUtils.isBlank(criteria)) {
			criteria = this.getDefaultCriteria();
		}
		switch (AppUtils.getIntColumn(this.reportCursor, "rpt_type")) {
		case 7:
			this.criteria = new EntityCriteria(criteria);
			break;
		default:
			this.criteria = new SalesFilter(criteria);
			break;
		}
	}

	/**
	 * The toast reflects the store's return value after toggling.
	 */
	protected final void toggleResultCount() {
		boolean result = this.store.toggleSummaryCountReport(this.reportId);
		AppUtils.showToast((Context) this, result ? "Number of results is shown on dashboard" : "Number of results is hidden on dashboard.");
	}

	/**
	 * The screen finishes even when the delete fails. The toast is the only sign of failure.
	 */
	protected final void deleteReport() {
		boolean result = this.store.deleteReport(this.reportId);
		AppUtils.showToast((Context) this, result ? "Report was deleted." : "Failed to delete report.");
		finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Action ids match the switch in onOptionsItemSelected: 1 to 12 for report actions, 13 and
		// 14 for scrolling. Both submenus use id 0, which the switch ignores. setShowAsAction(2)
		// keeps those items always on the action bar.
		SubMenu subMenu1 = menu.addSubMenu(0, 0, 0, (CharSequence) "Scroll");
		subMenu1.getItem().setShowAsAction(2);
		subMenu1.add(0, 13, 0, (CharSequence) "Top");
		subMenu1.add(0, 14, 0, (CharSequence) "Bottom");
		menu.add(0, 1, 0, (CharSequence) "Filter").setIcon(R.drawable.actbar_collections_sort_by_size).setShowAsAction(2);
		// Save, rename (4) and delete (12) are left out for template reports, so those actions are
		// unreachable there.
		if (!this.useTemplate) {
			menu.add(0, 2, 0, (CharSequence) "Save").setIcon(R.drawable.actbar_content_save).setShowAsAction(2);
		}
		SubMenu subMenu = menu.addSubMenu(0, 0, 0, (CharSequence) "More");
		subMenu.getItem().setIcon(R.drawable.actbar_navigation_expand).setShowAsAction(2);
		subMenu.add(0, 3, 0, (CharSequence) "Copy");
		if (!this.useTemplate) {
			subMenu.add(0, 4, 0, (CharSequence) "Change report name");
		}
		subMenu.add(0, 5, 0, (CharSequence) "Export results");
		subMenu.add(0, 6, 0, (CharSequence) "Preview PDF results");
		subMenu.add(0, 7, 0, (CharSequence) "Email PDF results");
		subMenu.add(0, 8, 0, (CharSequence) "Email CSV results");
		subMenu.add(0, 9, 0, (CharSequence) "List all reports");
		subMenu.add(0, 10, 0, (CharSequence) "Show/hide report on dashboard");
		subMenu.add(0, 11, 0, (CharSequence) "Show/hide results on dashboard");
		if (!this.useTemplate) {
			subMenu.add(0, 12, 0, (CharSequence) "Delete this report");
		}
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The cursor may be null when no extras arrived or loadReport never ran. Errors on close
		// are only printed.
		if (this.reportCursor != null) {
			try {
				this.reportCursor.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Report type 7 gets the item filter screen. Types 3, 4 and the default get the sales filter
	 * screen with customer, item or transaction fields. Type 8 gets all five prefixed lists
	 * merged. Every path uses request code 1, whose result handleActivityResult handles.
	 */
	public void onFilterClick(View view) {
		ArrayList<CheckableItem> master = new ArrayList<CheckableItem>();
		master.addAll(this.getCustomerFilters());
		master.addAll(this.getTableFilters());
		master.addAll(this.getTotalLineFilters());
		master.addAll(this.getItemFilters());
		master.addAll(this.getProductFilters());
		switch (AppUtils.getIntColumn(this.reportCursor, "rpt_type")) {
		case 7:
			AppUtils.openItemFilters(this, criteria.toJson(), this.getFilterLayoutRes(), this.getOptionsArrayRes(), this.getItemFilters(), this.getItemFilters(), this.getFilterViewIds(),
					ReportBaseGridActivity.getButtonIds(), Integer.valueOf(1));
			break;

		case 3:
			AppUtils.openSalesFilters(this, criteria.toJson(), this.getFilterLayoutRes(), this.getOptionsArrayRes(), this.getCustomerFilters(), this.getCustomerFilters(), this.getFilterViewIds(),
					ReportBaseGridActivity.getButtonIds(), Integer.valueOf(1));
			break;
		case 4:
			AppUtils.openSalesFilters(this, criteria.toJson(), this.getFilterLayoutRes(), this.getOptionsArrayRes(), this.getItemFilters(), this.getItemFilters(), this.getFilterViewIds(),
					ReportBaseGridActivity.getButtonIds(), Integer.valueOf(1));
			break;

		case 8:
			AppUtils.openSalesFilters(this, criteria.toJson(), this.getFilterLayoutRes(), this.getOptionsArrayRes(), master, master, this.getFilterViewIds(), ReportBaseGridActivity.getButtonIds(),
					Integer.valueOf(1));
			break;
		default:
			AppUtils.openSalesFilters(this, criteria.toJson(), this.getFilterLayoutRes(), this.getOptionsArrayRes(), this.getTableFilters(), this.getTableFilters(), this.getFilterViewIds(),
					ReportBaseGridActivity.getButtonIds(), Integer.valueOf(1));
			break;
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent msg) {
		return super.onKeyUp(keyCode, msg);
	}

	public void onListClick(View view) {
		AppUtils.openSavedReports(this);
		finish();
	}

	public void onMoreClick(View view) {
		showDialog(2);
	}

	@Override
	public boolean onNavigationItemSelected(int itemPosition, long itemId) {
		// Both values are parsed as numbers, then the chosen report opens and this screen
		// finishes.
		String[] values = (String[]) this.navItems.get(itemPosition);
		String view = values[1];
		String report = values[0];
		if (report != null && view != null) {
			AppUtils.openReport(this, new Long(report).longValue(), new Integer(view).intValue());
			finish();
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		case 1:
			onFilterClick(null);
			break;

		case 2:
			onSaveClick(null);
			break;

		case 3:
			copyReport(this);
			break;

		case 4:
			renameReport(this);
			break;

		case 5:
			exportAll(this);
			break;

		case 6:
			previewPdf(this);
			break;

		case 7:
			emailPdf(this);
			break;

		case 8:
			exportCsvFile(this);
			break;

		case 9:
			listAllReports(this);
			break;

		case 10:
			toggleDashboard(this);
			break;

		case 11:
			toggleResultCount();
			break;

		case 12:
			showDialog(3);
			break;

		case android.R.id.home:
			onCancelClick(null);
			break;

		case 13:
			if (this.webView != null) {
				// pageUp(true) and pageDown(true) jump to the top and bottom rather than by one
				// page.
				this.webView.pageUp(true);
			}
			break;

		case 14:
			if (this.webView != null) {
				this.webView.pageDown(true);
			}
			break;

		}
		return true;
	}

	/**
	 * Unlike refreshReport, this always passes true, whatever refreshOnLoad holds.
	 */
	public void onRefreshClick(View view) {
		new ReportLoadTask(this, this, true).execute(new Void[0]);
	}

	public void onSaveAsClick(View view) {
		copyReport(this);
	}

	@Override
	public void onSaveClick(View view) {
		ContentValues values = new ContentValues();
		values.put("_id", Long.valueOf(this.reportId));
		values.put("rpt_criteria", criteria.toJson());
		boolean success = store.updateReport(values);
		AppUtils.showToast((Context) this, success ? "Report was saved" : "Failed to save report");
	}
}
