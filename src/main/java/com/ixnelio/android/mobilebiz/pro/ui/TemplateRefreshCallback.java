/*
 * Runs on the activity's handler to refill the template list that TemplateRefreshTask has just
 * loaded.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

final class TemplateRefreshCallback implements Runnable
{
    final TemplateRefreshTask parent;

    TemplateRefreshCallback(TemplateRefreshTask parent)
    {
        this.parent = parent;
    }

    @Override
    public final void run()
    {
        parent.activity.repopulateTemplateList();
    }
}
