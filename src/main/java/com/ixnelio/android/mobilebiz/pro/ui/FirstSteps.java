/*
 * Walks the user through setup screens in a fixed order, each started for a result whose request
 * code equals its stage. onActivityResult moves stage forward on RESULT_OK or back one step
 * otherwise, then advanceStage opens the screen for the new stage. Stage 100 marks setup complete
 * for the company and goes home. stage survives recreation through saved state.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.core.BaseActivity;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

public class FirstSteps extends BaseActivity {

	/**
	 * 0 or 1 reopen the first screen, 2 to 4 open the later ones, and 100 finishes.
	 */
	int stage; // cointains what needs to be done next

	private TextView messageView;

	private void advanceStage() {
		if (stage == 0 || stage == 1) {
			AppUtils.pickPurchaseOrder(this, sessionInfo.getCompanyId(), 1);
		}

		if (stage == 2) {
			AppUtils.openCurrencyDates(this, 2);
		}
		if (stage == 3) {
			AppUtils.openCompanyTax(this, 3);
		}
		if (stage == 4) {
			AppUtils.openUserSetup(this, true, null, 4);
		}
		if (stage == 100) {

			markSetupComplete();

			AppUtils.showToast(this, "All settings were saved.");
			// wrap up after success
			AppUtils.openHomeScreen(this);
			finish();
		}
	}

	private void markSetupComplete() {
		// Stores "co_firststeps" as "true" for the current company.
		dao.savePreference(sessionInfo.getCompanyId(), "co_firststeps", "true");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		// Result from PreferencesActivity, started in onSettingsClick.
		case 50:
			AppUtils.openHomeScreen(this);
			finish();
			break;
		case 1:
			// Advances whatever the result code, unlike the later steps.
			stage = 2;
			advanceStage();
			break;
		case 2:
			if (resultCode == RESULT_OK) {
				stage = 3;
			} else {
				// just go back
				stage = 1;
			}
			advanceStage();
			break;
		case 3:
			if (resultCode == RESULT_OK) {
				stage = 4;
			} else {
				// just go back
				stage = 2;
			}
			advanceStage();
			break;
		case 4:
			if (resultCode == RESULT_OK) {
				stage = 100;
			} else {
				// just go back
				stage = 3;
			}
			advanceStage();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (savedInstanceState != null) {
			stage = savedInstanceState.getInt("stage");
		}

		setContentView(R.layout.activity_firststeps);
		messageView = (TextView) findViewById(R.id.firststeps_msg);

	}

	public void onDoneClick(View v) {
		markSetupComplete();
		AppUtils.openHomeScreen(this);
		finish();
	}

	public void onNextClick(View v) {
		stage = 0;
		advanceStage();

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("stage", stage);
	}

	public void onSettingsClick(View v) {
		markSetupComplete();
		startActivityForResult(
				new Intent(this, PreferencesActivity.class),
				50);
	}
}
