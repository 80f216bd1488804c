/*
 * Reads and writes per-company user preferences kept as one JSON object string in the company's
 * "userpref" setting. getPref and savePref both parse that string through loadPrefs, and savePref
 * writes the whole updated object back through the TransactionStore.
 */
package com.ixnelio.android.mobilebiz.pro.ui.reports;

import com.ixnelio.android.mobilebiz.pro.util.AppUtils;
import com.ixnelio.android.mobilebiz.pro.util.Company;
import com.ixnelio.android.mobilebiz.pro.util.TransactionStore;

import org.json.JSONObject;

public final class UserPrefs {
    /**
     * Returns the stored user preference, or the default value if the user
     * preference is not available.
     */
    public static String getPref(Company company, String key, String defaultvalue) {
        // A missing key, a read failure or a blank stored value all yield defaultvalue.
        String value = "";
        JSONObject prefs = loadPrefs(company);
        try {
            if(prefs != null){
            if (prefs.has(key)) {
                value = prefs.getString(key);
            }
            }
        } catch (Exception e) {
        }

        if (AppUtils.isBlank(value)) {
            value = defaultvalue;
        }

        return value;
    }

    private static JSONObject loadPrefs(Company company) {
        // An unparsable setting is treated as an empty object, so this returns a JSONObject either
        // way.
        String jsonstr = company.getSetting("userpref", "{}");
        JSONObject jo;
        try {
            jo = new JSONObject(jsonstr);
        } catch (Exception e) {
            jo = new JSONObject();
        }
        return jo;
    }

    public static boolean savePref(TransactionStore store,Company company, String key,
            String savedefaultvalue) {
    	
            // Writes only when the value differs from the stored one, read with "" as default, so
            // an unchanged value, or "" for an absent key, returns false without saving.
            String currentvalue = UserPrefs.getPref(company, key, "");
            if (!currentvalue.equals(savedefaultvalue)) {
                try {
                    JSONObject jo = loadPrefs(company);
                    jo.put(key, savedefaultvalue);
                    // Returns the store's result; only on success is loadRecord called for the
                    // company, and any exception is printed and gives false.
                    boolean result = store.savePreference(company.getId() , 
                            "userpref", jo.toString());
                    if (result) {
                    	store.loadRecord(company.getId());
                    }
                    return result;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return false;
        }
   

}
