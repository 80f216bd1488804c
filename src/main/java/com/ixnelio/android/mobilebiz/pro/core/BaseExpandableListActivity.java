/*
 * Base for the snapshot screen's expandable list: a plain ExpandableListActivity, so the subclass
 * keeps the native option-menu callbacks.
 */
package com.ixnelio.android.mobilebiz.pro.core;

import android.app.ExpandableListActivity;

public abstract class BaseExpandableListActivity extends ExpandableListActivity {
}
