package com.ixnelio.android.mobilebiz.pro.ui;

import android.view.View;

/** A column of the list tapped: it is opened in the editor. */
final class BlockItemClickListener implements View.OnClickListener
{
    final AdditionalBlocksFragment fragment;
    private final int position;

    BlockItemClickListener(AdditionalBlocksFragment fragment, int position)
    {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public final void onClick(View view)
    {
        fragment.block = (BlockColumn) fragment.adapter.getItem(position);
        fragment.editing = true;
        fragment.refreshEditor();
    }
}
