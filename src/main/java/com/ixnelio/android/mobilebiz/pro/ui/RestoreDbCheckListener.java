/*
 * Saves or removes the stored restore URL when a checkbox is clicked: checked stores the URL
 * field's text under "restoredb_url_", unchecked removes that key.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.view.View;
import android.widget.CheckBox;

import static com.ixnelio.android.mobilebiz.pro.util.AppUtils.getText;
import static com.ixnelio.android.mobilebiz.pro.util.AppUtils.isNotBlank;

final class RestoreDbCheckListener implements View.OnClickListener
{
    private final RestoreDbActivity activity;

    RestoreDbCheckListener(RestoreDbActivity restoredbactivity)
    {
        activity = restoredbactivity;
    }

    public final void onClick(View view)
    {
        String s = getText(activity.urlField);
        // With a blank field a checked box stores nothing, so any stored URL stays as it was.
        if(((CheckBox)view).isChecked())
        {
            if(isNotBlank(s))
                activity.prefs.edit().putString("restoredb_url_", s).commit();
        }
        else
            activity.prefs.edit().remove("restoredb_url_").commit();
    }
}
