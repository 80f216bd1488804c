/*
 * Forwards each click to moveBlockUp of the fragment, which is set once in the constructor.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.view.View;

final class MoveUpClickListener implements View.OnClickListener
{
    final AdditionalBlocksFragment fragment;

    MoveUpClickListener(AdditionalBlocksFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view)
    {
        fragment.moveBlockUp();
    }
}
