package com.ixnelio.android.mobilebiz.pro.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.core.BaseActivity;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

/**
 * The columns of the line grid a sales type prints: their headers and the line placeholders they
 * show, both comma-separated in the same order (a suffix _R, _C or _L aligns a column), kept in the
 * company settings tpl_col_headers_CODE and tpl_col_values_CODE; empty fields print the default
 * columns. Extra: "type", the sales type's letter.
 */
public class PrintColumns extends BaseActivity {

	String[] columnNames;
	private String saleType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Screens.applyTheme(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_print_columns);
		saleType = getIntent().getStringExtra("type");
		columnNames = getResources().getStringArray(R.array.print_column_tags);
		((EditText) findViewById(R.id.print_columns_headers)).setText(
				company.getSetting("tpl_col_headers_" + saleType, getString(R.string.data_printcol_default_headers)));
		((EditText) findViewById(R.id.print_columns_values)).setText(
				company.getSetting("tpl_col_values_" + saleType, getString(R.string.data_printcol_default_values)));
	}

	@Override
	public void onSaveClick(View view) {
		db.savePreference(company.getCompanyId(), "tpl_col_headers_" + saleType, AppUtils.getText((EditText) findViewById(R.id.print_columns_headers)));
		db.savePreference(company.getCompanyId(), "tpl_col_values_" + saleType, AppUtils.getText((EditText) findViewById(R.id.print_columns_values)));
		AppUtils.showToast(this, getString(R.string.template_saved));
		finish();
	}

	public void onTagsClick(View view) {
		showDialog(1);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		if (id == 1) {
			return new AlertDialog.Builder(this).setTitle(R.string.template_tags).setItems(columnNames, new PrintColumnCopyClickListener(this))
					.setNegativeButton(R.string.cancel, new PrintColumnsNoOpListener(this)).create();
		}
		return super.onCreateDialog(id);
	}
}
