/*
 * Supplies section header views for a sectioned list, using the inflater of the owning ListsMenu.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.view.View;
import android.widget.TextView;

import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.util.SectionedAdapterHolder;

final class SeparatorMenuAdapter extends SectionedAdapterHolder
{
    final ListsMenu menu;

    SeparatorMenuAdapter(ListsMenu menu)
    {
        this.menu = menu;
    }

    @Override
    protected final View getHeaderView(String section, View convertView)
    {
        // A recycled header is reused as a TextView. The separator layout is inflated only when
        // there is no view to recycle, and either way its text is set to the section name.
        TextView result = (TextView) convertView;

        if (convertView == null)
        {
            result = (TextView) menu.getLayoutInflater().inflate(R.layout.simple_list_separator, null);
        }

        result.setText(section);
        return result;
    }
}
