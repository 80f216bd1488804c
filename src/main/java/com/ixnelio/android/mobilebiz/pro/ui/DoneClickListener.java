/*
 * Forwards each click, with its view, to AdditionalBlocksFragment.onDoneClick, holding only the
 * fragment given at construction.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.view.View;

final class DoneClickListener implements View.OnClickListener
{
    final AdditionalBlocksFragment fragment;

    DoneClickListener(AdditionalBlocksFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view)
    {
        fragment.onDoneClick(view);
    }
}
