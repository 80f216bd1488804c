/*
 * Records the position chosen in the project status spinner in
 * ProjectEditActivity.selectedStatusIndex.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.view.View;
import android.widget.AdapterView;

final class ProjectSpinnerListener implements AdapterView.OnItemSelectedListener {
	final ProjectEditActivity activity;

	ProjectSpinnerListener(ProjectEditActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onItemSelected(final AdapterView<?> parent,
			final View view, final int position, final long id) {
		// The spinner position is stored, not the row id.
		activity.selectedStatusIndex = position;
	}

	@Override
	public final void onNothingSelected(final AdapterView<?> parent) {
		// -1 marks that no status is selected.
		activity.selectedStatusIndex = -1;
	}
}
