/*
 * Forwards each click of the view it is set on to the fragment's onTagsClick, passing the clicked
 * view along.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.view.View;

final class TagsClickListener implements View.OnClickListener
{
    final AdditionalBlocksFragment fragment;

    TagsClickListener(AdditionalBlocksFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view)
    {
        fragment.onTagsClick(view);
    }
}
