/*
 * Holds one item row's edit fields and its increment and decrement buttons, together with the
 * ItemRowAdapter passed in at construction.
 */
package com.ixnelio.android.mobilebiz.form;

import android.widget.Button;
import android.widget.EditText;

final class ItemRowViews {
    public EditText descEdit;
    public EditText nameEdit;
    public EditText priceEdit;
    EditText quantityEdit;
    final ItemRowAdapter owner;
    public Button incrementButton;
    public Button decrementButton;

    ItemRowViews(ItemRowAdapter owner) {
      this.owner = owner;
    }
  }
