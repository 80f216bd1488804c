/*
 * When a quantity field loses focus, copies its text into owner.items.records at the index given
 * by the view's id, so each quantity view's id must be a valid index into those records.
 */
package com.ixnelio.android.mobilebiz.form;

import android.view.View;
import android.widget.EditText;

final class QuantityFocusListener implements View.OnFocusChangeListener {
    final ItemFormState owner;

    QuantityFocusListener(ItemFormState owner) {
      this.owner = owner;
    }

    public final void onFocusChange(View view, boolean hasFocus) {
    	if(!hasFocus) {
    		int index = view.getId();
    		EditText edt = (EditText)view;
			owner.items.records.get(index).quantity = edt.getText().toString();
    	}    	
    }
}
