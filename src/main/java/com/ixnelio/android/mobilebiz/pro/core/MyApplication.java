package com.ixnelio.android.mobilebiz.pro.core;

import android.app.Application;
import android.preference.PreferenceManager;

import com.dropbox.core.v2.DbxClientV2;
import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.ui.DropboxSettings;
import com.ixnelio.android.mobilebiz.pro.util.TransactionStore;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The application: holds the one TransactionStore that every screen reads and writes through.
 */
public final class MyApplication extends Application {

	private TransactionStore transactionStore;

	/** The item pictures' loader is shared by every screen that shows pictures, so it is set up once here. */
	@Override
	public void onCreate() {
		super.onCreate();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public final synchronized TransactionStore getTransactionStore() {
		if (transactionStore == null) {
			transactionStore = new TransactionStore(this);
		}
		return transactionStore;
	}

	/** The Dropbox client of the linked account, or null while no account is linked. */
	public final DbxClientV2 getDropboxClient() {
		return DropboxSettings.createClient(
				DropboxSettings.getAccessToken(PreferenceManager.getDefaultSharedPreferences(this)),
				getString(R.string.app_name));
	}

}
