package com.ixnelio.android.mobilebiz.pro.ui;

/** The screen that holds a column editor (AdditionalBlocksFragment): its title, defaults and the state kept across re-creation. */
interface EditorHost
{
    String getEditorTitle();

    /** The default column titles and values, each comma-separated. */
    String[] getDefaultBlocks();

    boolean isAlignmentEnabled();

    Object getExtra(String key);

    void putExtra(String key, Object value);
}
