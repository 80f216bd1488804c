/*
 * A custom date range: opens on the "from" and "to" extras (millis as text; today where blank), each
 * date set through its button, and OK returns the range as "from" (the first day's start) and "to"
 * (the last day's end), millis as text, the way the sales filters and the sales reports read it.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.core.BaseActivity;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

import java.util.Calendar;

public class DateRangeActivity extends BaseActivity {

	private final Calendar from = Calendar.getInstance();
	private final Calendar to = Calendar.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_date_range);
		setTitle(R.string.date_range_title);
		readDate(from, getIntent().getStringExtra("from"));
		readDate(to, getIntent().getStringExtra("to"));
		refreshButtons();
	}

	private static void readDate(Calendar date, String millis) {
		if (AppUtils.isNotBlank(millis)) {
			date.setTimeInMillis(Long.parseLong(millis));
		}
	}

	private void refreshButtons() {
		((Button) findViewById(R.id.dr_from)).setText(AppUtils.formatDate(company, from.getTime()));
		((Button) findViewById(R.id.dr_to)).setText(AppUtils.formatDate(company, to.getTime()));
	}

	public void onFromClick(View view) {
		showDialog(1);
	}

	public void onToClick(View view) {
		showDialog(2);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		final Calendar date = id == 1 ? from : to;
		return new DatePickerDialog(this, (picker, year, month, day) -> {
			date.set(year, month, day);
			refreshButtons();
		}, date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
	}

	@Override
	public void onSaveClick(View view) {
		Calendar start = AppUtils.clearTime((Calendar) from.clone());
		Calendar end = AppUtils.clearTime((Calendar) to.clone());
		end.add(Calendar.DAY_OF_MONTH, 1);
		end.add(Calendar.MILLISECOND, -1);
		Intent data = new Intent();
		data.putExtra("from", String.valueOf(start.getTimeInMillis()));
		data.putExtra("to", String.valueOf(end.getTimeInMillis()));
		setResult(RESULT_OK, data);
		finish();
	}
}
