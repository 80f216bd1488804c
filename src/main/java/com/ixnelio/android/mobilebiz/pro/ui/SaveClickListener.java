/*
 * A click listener that asks its AdditionalBlocksFragment to save the fragment's current block
 * through saveColumn.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.view.View;

final class SaveClickListener implements View.OnClickListener
{
    final AdditionalBlocksFragment fragment;

    SaveClickListener(AdditionalBlocksFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view)
    {
        fragment.saveColumn(fragment.block);
    }
}
