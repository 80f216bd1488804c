/*
 * Forwards each click to moveBlockDown of the fragment, which is set once in the constructor.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.view.View;

final class MoveDownClickListener implements View.OnClickListener
{
    final AdditionalBlocksFragment fragment;

    MoveDownClickListener(AdditionalBlocksFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view)
    {
        fragment.moveBlockDown();
    }
}
