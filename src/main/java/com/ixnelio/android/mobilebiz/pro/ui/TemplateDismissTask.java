/*
 * Runs on request to hide the activity's progress indicator and then remove the activity's managed
 * dialog with id 1.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

final class TemplateDismissTask implements Runnable
{
    final TemplateActivity activity;

    TemplateDismissTask(TemplateActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void run()
    {
        activity.hideProgress();
        activity.removeDialog(1);
    }
}
