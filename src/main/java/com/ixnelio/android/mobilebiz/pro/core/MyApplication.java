package com.ixnelio.android.mobilebiz.pro.core;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dropbox.core.v2.DbxClientV2;
import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.services.ImportService;
import com.ixnelio.android.mobilebiz.pro.ui.DropboxSettings;
import com.ixnelio.android.mobilebiz.pro.util.TransactionStore;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * The application: holds the one TransactionStore that every screen reads and writes through.
 */
public final class MyApplication extends Application implements OptionMapHost {

	private TransactionStore transactionStore;
	private PdfServiceSettings pdfServiceSettings;

	/** The item pictures' loader is shared by every screen that shows pictures, so it is set up once here. */
	@Override
	public void onCreate() {
		super.onCreate();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		PdfServiceSettings.load(this);
		// runs a due scheduled backup and creates the recurring transactions due today
		new StartServiceTask(this).execute();
	}

	public final synchronized TransactionStore getTransactionStore() {
		if (transactionStore == null) {
			transactionStore = new TransactionStore(this);
		}
		return transactionStore;
	}

	/** The Dropbox client of the linked account, or null while no account is linked. */
	public final DbxClientV2 getDropboxClient() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		return DropboxSettings.createClient(DropboxSettings.getAccessToken(prefs), getString(R.string.app_name), prefs);
	}

	/**
	 * Google Docs import: fetches the documents set for the CSV import into the import folder in the
	 * background, where the CSV import screen then lists them.
	 */
	public final void importCsv() {
		startService(new Intent(this, ImportService.class).setAction(ImportService.ACTION_FETCH_GOOGLE_DOCS));
	}

	/** An HTTP client for the app's posts to outside services. */
	public final HttpClient getHttpClient() {
		return new DefaultHttpClient();
	}

	// ------------------------------------------------------------------ print and PDF

	/**
	 * The PDF services to choose from and the one in use. Until the built-in list is loaded (it stays
	 * unloaded when its addresses cannot be decrypted) only the service set in the preferences is known.
	 */
	public final PdfServiceSettings getPdfServiceSettings() {
		if (pdfServiceSettings == null) {
			PdfServiceSettings settings = new PdfServiceSettings();
			settings.host = this;
			return settings;
		}
		return pdfServiceSettings;
	}

	@Override
	public void onOptionsLoaded(PdfServiceSettings settings) {
		pdfServiceSettings = settings;
	}

	@Override
	public Context getContext() {
		return this;
	}
}
