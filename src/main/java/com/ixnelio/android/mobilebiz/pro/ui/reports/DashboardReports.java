/*
 * Keeps the list of report ids shown on a company's dashboard as a JSON array of id strings in the
 * user preference "rpt_in_dash", and builds dashboard items from that list. loadDashboardReports
 * reads the saved array, passing the store's reports other than type 8 as the default value,
 * writes the array back, then queries those reports and fills each item, with a row count when the
 * report asks for one. updateDashboardReport and toggleDashboardReport add or remove one id by
 * rewriting the whole array. saveDashboardIds replaces the preference with every report id of the
 * company. Reads go through parseDashboardIds, so a blank or malformed preference becomes an empty
 * list.
 */
package com.ixnelio.android.mobilebiz.pro.ui.reports;

import android.content.Context;
import android.database.Cursor;

import com.ixnelio.android.mobilebiz.pro.util.AppUtils;
import com.ixnelio.android.mobilebiz.pro.util.Company;
import com.ixnelio.android.mobilebiz.pro.util.TransactionStore;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public final class DashboardReports {

    /**
     * Builds a JSON array string from the "_id" column of the company's reports. With returnAll
     * false it asks the store to leave out report type 8; with true it passes null as the
     * exclusion list. No rows gives "[]". The cursor is closed before returning.
     */
    private static String getDashboardIds(TransactionStore store, long companyId, boolean returnAll) {
        long[] typeIds = new long[] { 8 };
        long[] reportTypes = !returnAll ? typeIds : null;
        Cursor cursor = store.getReportsExcludingTypes(companyId, reportTypes);
        JSONArray array = new JSONArray();

        for (int i = 0; i < cursor.getCount(); i++) {
            cursor.moveToPosition(i);
            String reportId = AppUtils.getCursorString(cursor, "_id");
            array.put(reportId);
        }

        cursor.close();
        return array.toString();
    }

    public static ArrayList<DashboardReportItem> loadDashboardReports(TransactionStore store, Company companyAccount) {
        long companyId = companyAccount.getId();
        companyAccount = store.loadRecord(companyId);

        ArrayList<String> dashboardIdsList = new ArrayList<String>();
        JSONArray dashboardIds;

        try {
            // The store-derived list is computed on every call, even when a saved preference
            // exists, because it is passed to UserPrefs.getPref as the default value.
            dashboardIds = parseDashboardIds(companyAccount, DashboardReports.getDashboardIds(store, companyAccount.getId(), false));
            int length = dashboardIds.length();

            for (int i = 0; i < length; i++) {
                dashboardIdsList.add(dashboardIds.getString(i));
            }

            String rawJson = dashboardIds.toString();
            // Writing the parsed array back stores the default list on first load, so later add
            // and remove calls edit a saved value.
            UserPrefs.savePref(store, companyAccount, "rpt_in_dash", rawJson);
        }

        catch (JSONException e) {
            // On a JSON error the id list keeps whatever was added before the failure, and the
            // report query below still runs with it.
            e.printStackTrace();
        }

        ArrayList<DashboardReportItem> reportsList = new ArrayList<DashboardReportItem>();
        Cursor cursor = store.getReportsByIds(companyAccount.getId(), dashboardIdsList);

        // When moveToFirst fails no report matched, and the result is an empty list. The cursor is
        // still closed below.
        if (cursor.moveToFirst()) {
            int count = cursor.getCount();

            for (int i = 0; i < count; i++) {
                cursor.moveToPosition(i);
                long id = AppUtils.getLongColumn(cursor, "_id");
                String title = AppUtils.getCursorString(cursor, "rpt_title");
                int type = AppUtils.getIntColumn(cursor, "rpt_type");
                boolean showCount = AppUtils.getBooleanColumn(cursor, "rpt_summarycount");

                // Only reports flagged for a summary count get their row count
                long rowCount = 0;

                // Each flagged report costs one extra countReportRows query. Unflagged reports
                // keep a count of 0.
                if (showCount) {
                    rowCount = store.countReportRows(id, companyAccount.getId());
                }

                DashboardReportItem item = new DashboardReportItem(id, type, title, showCount, rowCount);
                reportsList.add(item);
            }
        }

        cursor.close();
        return reportsList;
    }

    /**
     * Reads the saved preference, with lastValue as the default. A blank value, as
     * AppUtils.isBlank judges it, becomes "[]", and text that does not parse becomes an empty
     * array, so callers get a non-null array. Example: a stored "abc" yields length 0.
     */
    private static JSONArray parseDashboardIds(Company company, String lastValue) {
        String key = "rpt_in_dash";
        lastValue = UserPrefs.getPref(company, key, lastValue);

        if (AppUtils.isBlank(lastValue)) {
            lastValue = "[]";
        }

        JSONArray array = null;

        try {
            array = new JSONArray(lastValue);
        } catch (JSONException e) {
            e.printStackTrace();
            array = new JSONArray();
        }

        return array;
    }

    /**
     * Scans the saved ids, comparing each one with the decimal text of id and copying the rest
     * into nullArray. Adding appends and saves only when id was absent. Removing saves nullArray
     * only when id was present, so a request that changes nothing writes nothing. Example: saved
     * ["3","7"] with id 7 and toAdd false saves ["3"]. Removal drops every copy of the id.
     */
    public static void updateDashboardReport(TransactionStore store, Company companyAccount, long id, boolean toAdd) {
        try {
            JSONArray array = parseDashboardIds(companyAccount, null);
            JSONArray nullArray = new JSONArray();
            boolean found = false;

            for (int i = 0; i < array.length(); i++) {
                String reportId = array.getString(i);

                if (new StringBuilder().append(id).toString().equals(reportId)) {
                    found = true;
                } else {
                    nullArray.put(reportId);
                }
            }

            if (toAdd) {
                if (!found) {
                    array.put(id);
                    String rawJson = array.toString();
                    UserPrefs.savePref(store, companyAccount, "rpt_in_dash", rawJson);
                }
            } else if (found) {
                String rawJson = nullArray.toString();
                UserPrefs.savePref(store, companyAccount, "rpt_in_dash", rawJson);
            }

        } catch (Exception e) {
            // Any exception is logged and the preference is left as it was.
            e.printStackTrace();
        }
    }

    /**
     * Toggles the dashboard membership of a report. Returns a true value if the
     * report is added to the dashboard, false otherwise
     */
    public static boolean toggleDashboardReport(Context context, TransactionStore store, Company companyAccount, long id) {
        boolean found = false;

        try {
            JSONArray array = parseDashboardIds(companyAccount, null);
            JSONArray nullArray = new JSONArray();

            for (int i = 0; i < array.length(); i++) {
                String reportId = array.getString(i);

                if (new StringBuilder().append(id).toString().equals(reportId)) {
                    found = true;
                } else {
                    nullArray.put(reportId);
                }
            }

            // Passes !found, so a missing id is added and a present one removed.
            // updateDashboardReport re-reads and rescans the preference itself.
            DashboardReports.updateDashboardReport(store, companyAccount, id, !found);
        }

        catch (Exception e) {
            e.printStackTrace();
        }

        return !found;
    }

    /**
     * Overwrites the preference with every report of the company, type 8 included, and returns the
     * result of savePref.
     */
    public static boolean saveDashboardIds(TransactionStore store, Company companyAccount) {
        String rawJson = DashboardReports.getDashboardIds(store, companyAccount.getId(), true);
        return UserPrefs.savePref(store, companyAccount, "rpt_in_dash", rawJson);
    }
}
