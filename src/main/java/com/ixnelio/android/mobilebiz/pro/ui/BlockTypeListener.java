package com.ixnelio.android.mobilebiz.pro.ui;

import com.ixnelio.android.mobilebiz.pro.R;

/** What the column dialogs do: the placeholders to copy, the reset to defaults, and the confirmed removal of the column edited. */
final class BlockTypeListener implements ListCallbacks
{
    final AdditionalBlocksFragment fragment;

    BlockTypeListener(AdditionalBlocksFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public String[] getItemNames()
    {
        return fragment.getResources().getStringArray(R.array.template_tags);
    }

    @Override
    public void onResetClick()
    {
        fragment.resetToDefaults();
    }

    @Override
    public void refresh()
    {
        fragment.removeColumn(fragment.block);
    }
}
