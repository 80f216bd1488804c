/*
 * Ordered map from position to selectable option, with a selected key persisted in default shared
 * preferences. Instances come from OptionLoadTask, which fills the map and hands it to an
 * OptionMapHost; load only starts that task and returns null, so callers must wait for
 * onOptionsLoaded.
 */
package com.ixnelio.android.mobilebiz.pro.core;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.ixnelio.android.mobilebiz.pro.ui.CheckableItem;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

import java.util.TreeMap;

public final class PdfServiceSettings extends TreeMap<Integer, CheckableItem> {

    /**
     * Set by the loader; getSelectedKey reads it for a Context, so a map without a host throws
     * there.
     */
    OptionMapHost host;
    private String selectedKey;

    /**
     * Starts loading the options in the background; the host receives them when done.
     */
    public static PdfServiceSettings load(final OptionMapHost host) {
        new OptionLoadTask(host).execute();
        return (PdfServiceSettings) null;
    }

    public final String getSelectedKey() {
        final SharedPreferences sharedpreferences = PreferenceManager.getDefaultSharedPreferences(host.getContext());
        if (selectedKey == null) {
            selectedKey = sharedpreferences.getString("024176B3DB84260E670EEECD3C2C07D2", AppUtils.getDecryptedValue());
        }
        // The key is written back on every call, so the first read also persists the default.
        sharedpreferences.edit().putString("024176B3DB84260E670EEECD3C2C07D2", selectedKey).commit();
        return selectedKey;
    }

    public final void selectNext() {
        try {
            int k = 0;
            for (final Integer integer : keySet()) {
                if (integer != null) {
                    final CheckableItem ci = get(integer);
                    if (ci.key.equals(selectedKey)) {
                        k = integer;
                    }
                }
            }
            // An unmatched key leaves k at 0, so get(1) picks the first entry; past the end, e.g.
            // key at position 3 of 3, get(4) is null and the selection returns to the default
            // value.
            final CheckableItem checkableitem = get(k + 1);
            if (checkableitem != null) {
                selectedKey = checkableitem.key;
            } else {
                selectedKey = AppUtils.getDecryptedValue();
            }
            getSelectedKey();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final String getSelectedLabel() {

        final String s = getSelectedKey();
        try {
            for (final CheckableItem ci : values()) {
                if (ci.key.equals(s)) {
                    return ci.label;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }
}
