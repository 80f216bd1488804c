/*
 * Builds a report's HTML off the UI thread and shows it in a new WebView inside
 * report_grid_parent. onPreExecute shows a progress dialog or, when showProgress is false, an
 * inline loading view. doInBackground gets the HTML from the activity for the current filter.
 * onPostExecute puts the WebView in place of the layout's contents and closes any dialog.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.ui.reports.ReportLinkClient;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

public final class ReportLoadTask extends AsyncTask {
	final ReportBaseGridActivity activity;
	private ProgressDialog progressDialog;
	private LinearLayout gridParent;
	private Context context;
	private View loadingView;
	private boolean showProgress;

	ReportLoadTask(ReportBaseGridActivity activity, Context context,
			boolean showProgress) {
		this.activity = activity;
		this.loadingView = activity.getLayoutInflater().inflate(
				R.layout.fragment_progressbar, null);
		this.context = context;
		this.showProgress = showProgress;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		String filter = null;

		// Here criteria may be null, and a missing or blank filter falls back to getFilterKey.
		if (this.activity.criteria != null) {
			filter = this.activity.criteria.getCols();
		}
		if (AppUtils.isBlank(filter)) {
			filter = this.activity.getFilterKey();
		}

		String strHtml = this.activity.getFilterKey(filter);

		return strHtml;
	}

	@Override
	protected final void onPostExecute(Object result) {
		String str = (String) result;

		// Every load creates a new WebView and stores it in activity.webView, replacing the one
		// from before.
		this.activity.webView = new WebView(this.context);

		ReportLinkClient wvc = new ReportLinkClient();
		wvc.setListener(this.activity);

		this.activity.webView.setWebViewClient(wvc);
		this.activity.webView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));

		WebSettings webSettings = this.activity.webView.getSettings();
		webSettings.setBuiltInZoomControls(true);
		webSettings.setJavaScriptEnabled(true);
		// JavaScript is turned on and ReportJsBridge is exposed under the name Android, so
		// template pages can call its method a.
		this.activity.webView.addJavascriptInterface(new ReportJsBridge(
				this.activity, this.context), "Android");

		// The asset base URL lets relative references in the generated HTML resolve to files under
		// templates/reports.
		this.activity.webView.loadDataWithBaseURL(
				"file:///android_asset/templates/reports/", str,
				"text/html", "UTF-8", null);

		if (this.gridParent != null) {
			this.gridParent.removeAllViews();
			this.gridParent.setGravity(48);
			this.gridParent.addView(this.activity.webView);
		}

		if (this.progressDialog != null)
			try {
				this.progressDialog.dismiss();
			} catch (Exception localException1) {
			}
	}

	@Override
	protected final void onPreExecute() {
		// The whole method sits inside a try with an empty catch, so a failure can leave
		// gridParent null. onPostExecute checks for null before using it.
		try {
			super.onPreExecute();

			if (this.showProgress) {
				this.progressDialog = ProgressDialog.show(this.context, null,
						"Please wait..", true,
						true);
			}
			this.gridParent = ((LinearLayout) this.activity
					.findViewById(R.id.report_grid_parent));

			if (this.gridParent != null) {
				this.gridParent.removeAllViews();

				if (!this.showProgress) {
					this.gridParent.setGravity(17);
					this.gridParent.addView(this.loadingView);
				}
			}
		} catch (Exception localException) {
		}
	}
}
