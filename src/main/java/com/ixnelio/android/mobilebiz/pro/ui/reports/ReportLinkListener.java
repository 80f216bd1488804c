/*
 * Receives a report link command and its numbered arguments from ReportLinkClient.
 */
package com.ixnelio.android.mobilebiz.pro.ui.reports;

import java.util.Map;

public interface ReportLinkListener {
    void onReportLinkSelected(String command, Map<Integer, String> params);
}
