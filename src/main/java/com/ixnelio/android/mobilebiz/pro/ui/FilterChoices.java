/*
 * Parses "label|value" entries into parallel label, value and checked arrays, then tracks which
 * are checked: select changes one entry (clearing the rest first when single), selectValues checks
 * entries from a comma list, and getSummary and getSelected join the checked labels or values
 * through join.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

/**
 * The choices of one filter row: "label|value" entries, each checked or not. The summary is the
 * checked labels, the selection their values, both joined by commas.
 */
final class FilterChoices {

	private final String[] labels;
	private final String[] values;
	private final boolean[] checked;
	private final boolean single;

	FilterChoices(String[] entries, boolean single) {
		this.single = single;
		labels = new String[entries.length];
		values = new String[entries.length];
		checked = new boolean[entries.length];
		for (int i = 0; i < entries.length; i++) {
			// The -1 limit keeps an empty value, so "Any|" gives label "Any" and value "". An
			// entry without a bar uses its label as its value.
			String[] parts = entries[i].split("\\|", -1);
			labels[i] = parts[0];
			values[i] = parts.length > 1 ? parts[1] : parts[0];
		}
	}

	final void select(int index, boolean isChecked) {
		if (single) {
			// Single-choice rows keep at most one entry checked; unchecking one leaves none
			// checked.
			clear();
		}
		checked[index] = isChecked;
	}

	final void clear() {
		for (int i = 0; i < checked.length; i++) {
			checked[i] = false;
		}
	}

	/** Checks the entries whose values are in the comma-separated list. */
	final void selectValues(String list) {
		clear();
		for (int i = 0; AppUtils.isNotBlank(list) && i < values.length; i++) {
			// Commas around both sides match whole values only: list "a,bc" becomes ",a,bc,",
			// which holds ",a," but not ",b,". A blank list leaves every entry unchecked.
			checked[i] = ("," + list + ",").contains("," + values[i] + ",");
		}
	}

	final int getCount() {
		int count = 0;
		for (int i = 0; i < checked.length; i++) {
			count += checked[i] ? 1 : 0;
		}
		return count;
	}

	final String getSummary() {
		return join(labels);
	}

	final String getSelected() {
		return join(values);
	}

	final String[] getLabels() {
		return labels;
	}

	final boolean[] getChecked() {
		return checked;
	}

	final int getFirstChecked() {
		for (int i = 0; i < checked.length; i++) {
			if (checked[i]) {
				return i;
			}
		}
		return -1;
	}

	private String join(String[] texts) {
		StringBuilder result = new StringBuilder();
		for (int i = 0; i < texts.length; i++) {
			if (checked[i]) {
				result.append(result.length() > 0 ? "," : "").append(texts[i]);
			}
		}
		return result.toString();
	}
}
