/*
 * The IIF accounting file hub (side menu item 36, the dashboard's accounting button): leads to the
 * import of lists from an IIF file (MBQBI) and to the export of invoices into one (MBQBE).
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.core.BaseFragmentActivity;

public class MBQBH extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Screens.applyTheme(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qb_hub);
		setScreenTitle(R.string.qb_title);
	}

	public void onImportClick(View view) {
		startActivity(new Intent(this, MBQBI.class));
	}

	public void onExportClick(View view) {
		startActivity(new Intent(this, MBQBE.class));
	}
}
