/*
 * Handles a choice from the logo source list shown by LogoPicker: the photo gallery, a computer,
 * or the internet, each matched by its label.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;
import android.content.Intent;

import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

final class LogoSourceClickListener implements DialogInterface.OnClickListener {

	final LogoPicker picker;	

	LogoSourceClickListener(LogoPicker logopicker) {
		picker = logopicker;
	}

	public void onClick(DialogInterface dialoginterface, int i) {
		String sources[] = picker.activity.getResources().getStringArray(R.array.logo_sources);
		// The clicked label is compared with string resources, so each branch depends on the text
		// matching and not on the position in the array.
		String source = sources[i];
		
		if (source.equals(picker.activity.getString(R.string.logo_source_photos))){
			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setType("image/*");
			// The picked image comes back under 12651, which LogoPicker.handleActivityResult turns
			// into a file path and uploads.
			picker.activity.startActivityForResult(intent, 12651);			
		}
		
		if (source.equals(picker.activity.getString(R.string.logo_source_computer))){
			// The computer source only shows a toast and starts no activity.
			AppUtils.showToast(picker.activity, "selected computer");
		}
		
		if (source.equals(picker.activity.getString(R.string.logo_source_internet))){
			// CompanyLogoActivity is started for a result under request code 9273510.
			Intent intent = new Intent(picker.activity, CompanyLogoActivity.class);			
			picker.activity.startActivityForResult(intent, 9273510);			
		}
	}
}
