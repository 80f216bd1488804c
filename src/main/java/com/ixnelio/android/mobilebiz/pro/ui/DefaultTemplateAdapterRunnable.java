/*
 * Posted through the activity's handler after the default print style is installed. It rebinds the
 * template list adapter, refreshes the list state, and confirms with a toast.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

final class DefaultTemplateAdapterRunnable implements Runnable {

    DefaultTemplateAdapterRunnable(DefaultTemplateLoadRunnable a) {
        owner = a;
    }

    public final void run() {
        owner.activity.setListAdapter(new PrintSetupListAdapter(owner.activity, owner.activity));
        PrintSetupTemplatesActivity.updateListState(owner.activity.templateList);
        AppUtils.showToast(owner.activity, "Default template was loaded.");
    }

    final DefaultTemplateLoadRunnable owner;
}
