/*
 * Loads the template list on whatever thread runs this task, then posts TemplateRefreshCallback
 * through the activity's handler to repopulate the list.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

final class TemplateRefreshTask implements Runnable
{
    final TemplateActivity activity;

    TemplateRefreshTask(TemplateActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void run()
    {
        activity.loadTemplateList();
        activity.handler.post(new TemplateRefreshCallback(this));
    }
}
