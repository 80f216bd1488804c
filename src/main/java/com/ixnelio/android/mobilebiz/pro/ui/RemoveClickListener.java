package com.ixnelio.android.mobilebiz.pro.ui;

import android.view.View;

final class RemoveClickListener implements View.OnClickListener
{
    final AdditionalBlocksFragment fragment;

    RemoveClickListener(AdditionalBlocksFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view)
    {
        fragment.showSecondaryTypeDialog();
    }
}
