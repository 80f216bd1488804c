/*
 * Installs the default print style while the activity's progress indicator is shown, then posts
 * the list rebuild to the activity's handler.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

final class DefaultTemplateLoadRunnable implements Runnable {

    DefaultTemplateLoadRunnable(PrintSetupTemplatesActivity a) {
        activity = a;
    }

    public final void run() {
        activity.showProgress();
        AppUtils.installDefaultPrintStyle(activity);
        // The adapter swap runs as a posted task, not inline.
        activity.handler.post(new DefaultTemplateAdapterRunnable(this));
        activity.hideProgress();
    }

    final PrintSetupTemplatesActivity activity;
}
