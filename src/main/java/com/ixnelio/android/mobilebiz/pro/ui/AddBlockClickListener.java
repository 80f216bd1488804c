/*
 * Forwards taps on the add button to the fragment's onAddClick, passing the tapped view along
 * unchanged.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.view.View;

final class AddBlockClickListener implements View.OnClickListener
{
    final AdditionalBlocksFragment fragment;

    AddBlockClickListener(AdditionalBlocksFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view)
    {
        fragment.onAddClick(view);
    }
}
