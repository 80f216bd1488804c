/*
 * Live search for the contacts list: each query change is stored in filterText, run through the
 * adapter's filter query provider, and followed by refreshList; submitting does nothing extra.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import com.actionbarsherlock.widget.SearchView;

final class ContactsSearchListener implements SearchView.OnQueryTextListener {
    final ContactsActivity activity;

    ContactsSearchListener(ContactsActivity contactsActivity) {
        activity = contactsActivity;
    }

    @Override
    public final boolean onQueryTextChange(String newText) {
        activity.filterText = newText;
        activity.adapter.getFilterQueryProvider().runQuery(newText);
        activity.refreshList();
        // Returning false lets the SearchView also apply its default handling.
        return false;
    }

    @Override
    public final boolean onQueryTextSubmit(String query) {
        return false;
    }
}
