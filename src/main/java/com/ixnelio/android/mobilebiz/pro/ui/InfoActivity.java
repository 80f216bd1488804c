/*
 * Shows three tabs: an about page, release notes and the license, all read from bundled assets in
 * onCreate. The click handlers open external pages through ACTION_VIEW intents.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.webkit.WebView;
import android.widget.TabHost;
import android.widget.TextView;

import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.core.BaseTabActivity;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

public class InfoActivity extends BaseTabActivity {

	/**
	 * Puts an HTML string into the WebView with the given id; that view must exist in the current
	 * layout.
	 */
	private void loadHtml(final String html, final int id) {
		((WebView) this.findViewById(id)).loadData(html, "text/html", "utf-8");
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info);

		final TabHost tabHost = getTabHost();

		tabHost.addTab(tabHost.newTabSpec("about")
		                      .setIndicator(createTabIndicator(R.string.info_tab_about))
		                      .setContent(R.id.info_about_tab));

		tabHost.addTab(tabHost.newTabSpec("whatsnew")
		                      .setIndicator(createTabIndicator(R.string.info_tab_whatsnew))
		                      .setContent(R.id.info_whatsnew));

		tabHost.addTab(tabHost.newTabSpec("license")
		                      .setIndicator(createTabIndicator(R.string.info_tab_license))
		                      .setContent(R.id.info_license));

		// The license and release notes load into WebViews, while the about text is rendered with
		// Html.fromHtml into a TextView.
		final String eula = AppUtils.readAssetText(this, "eula.html");
		final String about = AppUtils.readAssetText(this, "about.html");
		// The plain-text notes become HTML: they are wrapped in pre and each newline is replaced
		// with a line break, so loadData can render them.
		final String whatsNew = "<pre>" + AppUtils.readAssetText(this, "whats_new.txt")
		                                          .replaceAll("\n", "<br/>") + "</pre>";

		loadHtml(eula, R.id.info_license);
		loadHtml(whatsNew, R.id.info_whatsnew);
		((TextView) this.findViewById(R.id.info_about)).setText(Html.fromHtml(about));
	}

	/**
	 * Each handler hands a fixed address to whatever app handles ACTION_VIEW; none of them use the
	 * clicked view.
	 */
	public void onMobilebizCoClick(final View view) {
		startActivity(new Intent(Intent.ACTION_VIEW,
		        Uri.parse("market://details?id=com.example.android.companionapp")));
	}

	public void onSupportClick(final View view) {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://apps.vendor.example/support")));
	}

	public void onWebsiteClick(final View view) {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://vendor.example")));
	}

}
