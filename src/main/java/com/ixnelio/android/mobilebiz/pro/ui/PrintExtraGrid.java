package com.ixnelio.android.mobilebiz.pro.ui;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.ixnelio.android.mobilebiz.pro.R;

import java.util.HashMap;

/**
 * The extra grid a sales type prints under its lines: the column editor for its titles and values,
 * kept in the company settings tpl_blks_headers_CODE and tpl_blks_values_CODE that the printing
 * reads. Extra: "type", the sales type's letter.
 */
public class PrintExtraGrid extends SherlockFragmentActivity implements EditorHost {

	private final HashMap<String, Object> extras = new HashMap<String, Object>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Screens.applyTheme(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_print_extra_grid);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.print_extra_grid,
					AdditionalBlocksFragment.newInstance(getIntent().getStringExtra("type"), "tpl_blks_headers", "tpl_blks_values", null, null))
					.commit();
		}
	}

	@Override
	public String getEditorTitle() {
		return getString(R.string.print_extra_grid_title);
	}

	@Override
	public String[] getDefaultBlocks() {
		return new String[] { "", "" };
	}

	@Override
	public boolean isAlignmentEnabled() {
		return true;
	}

	@Override
	public Object getExtra(String key) {
		return extras.get(key);
	}

	@Override
	public void putExtra(String key, Object value) {
		extras.put(key, value);
	}
}
