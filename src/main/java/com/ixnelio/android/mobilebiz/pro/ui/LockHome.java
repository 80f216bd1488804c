/*
 * The lock screen. With "mode" 1 (the dashboard's lock) it asks for the PIN: the right one clears
 * lock_home and opens the dashboard again, a wrong one is refused. With "mode" 2 the user chooses
 * the PIN (lock_pin). A forgotten PIN can be sent to the device e-mail through PinEmailTask.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.core.BaseActivity;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

public class LockHome extends BaseActivity {

	/** Values of the "mode" extra: unlock with the PIN, or choose the PIN. */
	public static final int MODE_UNLOCK = 1;
	public static final int MODE_SETUP = 2;

	private int mode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Screens.applyTheme(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lockhome);
		setTitle(R.string.lock_title);

		mode = getIntent().getIntExtra("mode", MODE_UNLOCK);
		if (mode == MODE_SETUP) {
			((TextView) findViewById(R.id.lock_message)).setText(R.string.lock_setup_prompt);
			((Button) findViewById(R.id.lock_unlock)).setText(R.string.lock_save);
			AppUtils.setViewVisible(this, R.id.lock_forgot, false);
		}
	}

	public void onUnlockClick(View v) {
		String pin = AppUtils.getText((EditText) findViewById(R.id.lock_pin));
		if (mode == MODE_SETUP) {
			if (pin.length() < 4) {
				showDialog(3);
			} else {
				preferences.edit().putString("lock_pin", pin).commit();
				AppUtils.showToast(this, getString(R.string.lock_pin_saved));
				finish();
			}
		} else if (pin.equals(preferences.getString("lock_pin", null))) {
			preferences.edit().putBoolean("lock_home", false).commit();
			startActivity(new Intent(this, DashboardActivity.class));
			finish();
		} else {
			showDialog(1);
		}
	}

	public void onForgotClick(View v) {
		showDialog(AppUtils.isBlank(preferences.getString("dev_email", null)) ? 4 : 2);
	}

	/** Asks the PIN mail service to send the PIN to the device e-mail, the way back in without it. */
	final void requestUnlock() {
		new PinEmailTask(this, this, preferences.getString("dev_email", null),
				preferences.getString("lock_pin", null)).execute();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case 1:
			return new AlertDialog.Builder(this).setTitle(R.string.lock_title).setMessage(R.string.lock_wrong_pin)
					.setPositiveButton(R.string.lock_try_again, new LockHomeDismissListener(this))
					.setNegativeButton(R.string.lock_exit, new LockHomeExitListener(this)).create();
		case 2:
			return new AlertDialog.Builder(this).setTitle(R.string.lock_forgot)
					.setMessage(getString(R.string.lock_send_pin, preferences.getString("dev_email", "")))
					.setPositiveButton(R.string.lock_send, new LockHomeActionListener(this))
					.setNegativeButton(R.string.cancel, new LockHomeSkipListener(this)).create();
		case 3:
			return new AlertDialog.Builder(this).setMessage(R.string.lock_short_pin)
					.setPositiveButton(R.string.ok, new LockHomeHintListener(this)).create();
		case 4:
			return new AlertDialog.Builder(this).setTitle(R.string.lock_forgot).setMessage(R.string.lock_no_email)
					.setPositiveButton(R.string.ok, new LockHomeNoticeListener(this)).create();
		default:
			return super.onCreateDialog(id);
		}
	}
}
