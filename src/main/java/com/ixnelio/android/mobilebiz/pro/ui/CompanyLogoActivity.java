/*
 * The current company's logo: its web address with width and height for online printing
 * (co_lgurl), and the file kept on the device with width and height for offline printing
 * (co_lglocal, a name in the logo folder that the print templates read as ../../logo/<name>).
 * "Select a logo" opens the LogoPicker: a photo goes to Dropbox through LogoUploadTask, which
 * calls back setLogoPath and setLogoName; "Internet" starts this screen for result 9273510.
 * "Check and download" fetches the address with LogoDownloadTask into the logo folder, which
 * returns the address and the file name to the caller and closes this screen. Saving stores the
 * fields through saveLogo, which keeps a Dropbox path as the company's co_dbox_logo setting.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.core.BaseActivity;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

import java.io.File;

public class CompanyLogoActivity extends BaseActivity implements LogoCallback {

	private static final int[] FIELDS = { R.id.logo_url, R.id.logo_url_width, R.id.logo_url_height, R.id.logo_local,
			R.id.logo_local_width, R.id.logo_local_height };
	private static final String[] COLUMNS = { "co_lgurl", "co_lgurlwidth", "co_lgurlheight", "co_lglocal",
			"co_lglocalwidth", "co_lglocalheight" };

	private LogoPicker picker;
	/** Set when the address is a Dropbox path from the upload. */
	private boolean dropboxLogo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_company_logo);
		setTitle(R.string.title_company_logo);
		picker = new LogoPicker(this, preferences, company);

		if (savedInstanceState == null) {
			Cursor cursor = db.queryCompanyDetails(company.getId());
			if (cursor.moveToFirst()) {
				for (int i = 0; i < FIELDS.length; i++) {
					field(i).setText(AppUtils.getCursorString(cursor, COLUMNS[i]));
				}
			}
			cursor.close();
			// A Dropbox logo is kept as a setting in place of the address.
			String dropboxPath = company.getSetting("co_dbox_logo");
			if (AppUtils.isNotBlank(dropboxPath)) {
				setLogoPath(dropboxPath);
			}
		}
	}

	private EditText field(int index) {
		return (EditText) findViewById(FIELDS[index]);
	}

	@Override
	public void setLogoPath(String path) {
		dropboxLogo = true;
		field(0).setText(path);
	}

	@Override
	public void setLogoName(String name) {
		field(3).setText(name);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = picker.createDialog(id);
		return dialog != null ? dialog : super.onCreateDialog(id);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		picker.handleActivityResult(requestCode, resultCode, data);
		if (requestCode == 9273510 && resultCode == Activity.RESULT_OK && data != null) {
			dropboxLogo = false;
			field(0).setText(data.getStringExtra("logourl"));
			field(3).setText(data.getStringExtra("logofilepath"));
		}
	}

	public void onSelectLogoClick(View view) {
		picker.showLogoDialog();
	}

	public void onDownloadClick(View view) {
		String url = AppUtils.getText(field(0));
		if (AppUtils.isBlank(url)) {
			AppUtils.showToast(this, "Please enter the address of your logo");
			return;
		}
		url = AppUtils.toUrl(url);
		String name = Uri.parse(url).getLastPathSegment();
		File folder = AppUtils.getLogoFolder(this);
		folder.mkdirs();
		new LogoDownloadTask(this, url, new File(folder, AppUtils.isBlank(name) ? "logo" : name)).execute();
	}

	@Override
	public void onSaveClick(View view) {
		ContentValues values = new ContentValues();
		for (int i = 0; i < FIELDS.length; i++) {
			values.put(COLUMNS[i], AppUtils.getText(field(i)));
		}
		db.saveLogo(company.getId(), values, !dropboxLogo);
		AppUtils.showToast(this, "Setting was saved");
		setResult(Activity.RESULT_OK);
		finish();
	}
}
