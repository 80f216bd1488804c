/*
 * Text watcher for the contact edit form that calls updateLinkedId after each edit of the watched
 * field; the before and during callbacks do nothing.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.text.Editable;
import android.text.TextWatcher;

final class ContactEditTextWatcher implements TextWatcher {
    final ContactEditActivity activity;

    ContactEditTextWatcher(ContactEditActivity contactEditActivity) {
        activity = contactEditActivity;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        activity.updateLinkedId();
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
