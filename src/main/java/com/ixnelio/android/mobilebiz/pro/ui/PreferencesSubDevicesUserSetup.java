/*
 * Form for the user's email, a device alias and whether the alias is used for exports, all kept in
 * the shared preferences provided by BaseActivity. Intent extras decide whether it runs as the
 * first step of a setup flow and which field gets focus. As a first step the buttons read Finish
 * and Back and no save toast is shown. Saving requires a valid email, stores the three values,
 * returns RESULT_OK and closes the screen.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.core.BaseActivity;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

public class PreferencesSubDevicesUserSetup extends BaseActivity {
	/**
	 * Extra key that names the field to focus, "useremail" or "devicename"; any other value
	 * focuses nothing.
	 */
	public static String	extraFocus	= "focus";

	/**
	 * Taken from the "firststep" extra; false when the intent has no extras.
	 */
	private boolean		firstStep;
	private Button		saveButton;
	private Button		cancelButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the keyboard hidden when the screen opens, even if a text field takes focus.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.activity_device_usersetup);
		setTitle("User & Device info");

		Bundle extras = getIntent().getExtras();
		String focusOnField = null;
		if (extras != null) {
			firstStep = extras.getBoolean("firststep");
			focusOnField = extras.getString(extraFocus);
		}

		final EditText userEmail = (EditText) findViewById(R.id.user_email);
		final EditText deviceAlias = (EditText) findViewById(R.id.device_name);
		final CheckBox deviceUseForExports = (CheckBox) findViewById(R.id.device_use_for_exports);

		// Fields are filled from preferences only on a fresh start, so after recreation the views
		// keep what the user had typed.
		if (savedInstanceState == null) {
			userEmail.setText(preferences.getString("dev_email", ""));
			// The hint is built from the device model, trimmed and upper-cased, so a model "abc"
			// gives "eg. MYNAME-ABC".
			deviceAlias.setHint("eg. MYNAME-" + AppUtils.trimToEmpty(Build.MODEL).toUpperCase());
			deviceAlias.setText(preferences.getString("dev_alias", ""));
			deviceUseForExports.setChecked(preferences.getBoolean("dev_alias_use4exports", false));

			if (AppUtils.isNotBlank(focusOnField)) {
				if ("useremail".equals(focusOnField)) {
					userEmail.requestFocus();
				}
				if ("devicename".equals(focusOnField)) {
					deviceAlias.requestFocus();
				}
			}
		}

		saveButton = (Button) findViewById(R.id.savebtn);
		cancelButton = (Button) findViewById(R.id.cancelbtn);

		if (firstStep) {
			saveButton.setText("Finish");
			cancelButton.setText("Back");
		}
	}

	@Override
	public void onSaveClick(View view) {
		final EditText userEmail = (EditText) findViewById(R.id.user_email);
		final EditText deviceAlias = (EditText) findViewById(R.id.device_name);
		final CheckBox deviceUseForExports = (CheckBox) findViewById(R.id.device_use_for_exports);
		String email = AppUtils.getText(userEmail);
		String alias = AppUtils.getText(deviceAlias);
		boolean useForExports = deviceUseForExports.isChecked();

		// A blank email is caught first so it gets its own message before the format check runs.
		if (AppUtils.isBlank(email)) {
			AppUtils.showToast((Context) this, "Email is required");
		} else if (!AppUtils.isValidEmail(email)) {
			AppUtils.showToast((Context) this, "Please enter a valid email address");
		} else {
			// Each value is committed in its own edit, so the three writes are separate commits.
			preferences.edit().putString("dev_email", email).commit();
			// The alias is stored upper-cased, and a null alias is stored as an empty string.
			preferences.edit().putString("dev_alias", alias != null ? alias.toUpperCase() : "").commit();
			preferences.edit().putBoolean("dev_alias_use4exports", useForExports).commit();

			if (!firstStep) {
				AppUtils.showToast((Context) this, "Setting was saved");
			}
			// RESULT_OK is set only on this path; a failed check keeps the screen open with no
			// result set.
			setResult(RESULT_OK);
			finish();
		}
	}
}
