/*
 * Forwards each view click to AdditionalBlocksFragment.showTypeDialog with the fixed argument 3,
 * keeping no state but the fragment.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.view.View;

final class DefaultsClickListener implements View.OnClickListener
{
    final AdditionalBlocksFragment fragment;

    DefaultsClickListener(AdditionalBlocksFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view)
    {
        fragment.showTypeDialog(3);
    }
}
