/*
 * Makes a RelativeLayout Checkable by delegating the checked state to a child CheckBox with id
 * cbox, so a list that checks rows through the Checkable interface drives that box. Each call
 * looks the box up again rather than keeping a reference.
 */
package com.ixnelio.android.mobilebiz.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.RelativeLayout;

import com.ixnelio.android.mobilebiz.pro.R;

public class CheckableRelativeLayout extends RelativeLayout implements Checkable {


	public CheckableRelativeLayout(Context context) {
		super(context);
	}

	public CheckableRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CheckableRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean isChecked() {
		CheckBox cbox = (CheckBox) findViewById(R.id.cbox);
		// Without that child the row reports unchecked, and setChecked and toggle do nothing.
		return (cbox != null) ? cbox.isChecked() : false;
	}

	@Override
	public void setChecked(boolean checked) {
		CheckBox cbox = (CheckBox) findViewById(R.id.cbox);
		if (cbox != null) {
			cbox.setChecked(checked);
		}
	}

	@Override
	public void toggle() {
		CheckBox cbox = (CheckBox) findViewById(R.id.cbox);
		if (cbox != null) {
			cbox.setChecked(!cbox.isChecked());
		}
	}
}
