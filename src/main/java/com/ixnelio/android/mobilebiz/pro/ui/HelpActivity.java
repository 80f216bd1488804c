/*
 * Loads the help page named by the "topic" extra from the assets into a WebView.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.core.BaseActivity;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

public class HelpActivity extends BaseActivity {

	private String topic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);

		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			topic = bundle.getString("topic");
			// A topic of "invoice" reads "help/invoice.html"; without extras nothing is loaded.
			String htmlText = AppUtils.readAssetText(this, "help/"
					+ topic + ".html");

			WebView webView = (WebView) this.findViewById(R.id.help_content);
			// LOAD_NO_CACHE makes the WebView skip its cache when loading.
			webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

			webView.loadData(htmlText, "text/html", "utf-8");
		}
	}
}
