/*
 * Spinner listener that reloads the form's selected area whenever any item is selected; clearing
 * the selection does nothing.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.view.View;
import android.widget.AdapterView;

final class TemplateAreaSelectListener implements AdapterView.OnItemSelectedListener {
	TemplateAreaSelectListener(OtherTemplateAreas form) {
		this.form = form;
	}

	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		form.loadSelectedArea();
	}

	public void onNothingSelected(AdapterView<?> arg0) {
	}

	
	final OtherTemplateAreas form;
}
