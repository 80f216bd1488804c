/*
 * Intercepts WebView links that use the app's own scheme. Links with host standardReport open as a
 * new view intent. Links with host reportLinks carry a command and pipe-separated arguments in the
 * query, and these go to the listener. All other URLs return false, so the WebView loads them
 * itself. The listener must also be a Context, since it is cast to one to read the scheme and
 * start activities.
 */
package com.ixnelio.android.mobilebiz.pro.ui.reports;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixnelio.android.mobilebiz.pro.R;

import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

public final class ReportLinkClient extends WebViewClient {
    private ReportLinkListener listener;
    String[] linkCommands = {"SORTCOLUMN", "TO_RECORD", "TO_MONTHSALES", "TO_QUARTERSALES"};

    /**
     * Numbers the remaining tokens from 0, so a query of SORTCOLUMN|2|desc yields {0: "2", 1:
     * "desc"}. StringTokenizer skips empty tokens, so A||B gives two entries.
     */
    private static Map<Integer, String> parseLinkParams(StringTokenizer st) {
        Map<Integer, String> params = new HashMap<Integer, String>();
        Integer i = 0;
        while (st.hasMoreElements()) {
            String param = (String) st.nextElement();
            if (param == null) {
                param = "";
            }
            params.put(i, param);
            i++;
        }
        return params;
    }

    public final void setListener(ReportLinkListener listener) {
        this.listener = listener;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        Context context = (Context) listener;
        boolean shouldOverride = false;
        if (url.startsWith(context.getString(R.string.app_scheme))) {

            Uri oaUri = Uri.parse(url);

            String authority = oaUri.getHost();
            if (authority.equals("standardReport")) {
                shouldOverride = true;
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                context.startActivity(intent);
            } else if (authority.equals("reportLinks")) {

                String query = oaUri.getQuery();
                // Find the link command the query starts with
                for (int i = 0; i < linkCommands.length; i++) {
                    String cmd = linkCommands[i];
                    // A prefix match is enough, and the first matching command in array order
                    // wins.
                    if (query.startsWith(cmd)) {
                        StringTokenizer st = new StringTokenizer(query, "|");
                        // Skip the first Token as it is the command
                        st.nextElement();
                        shouldOverride = true;
                        listener.onReportLinkSelected(cmd, parseLinkParams(st));
                        break;
                    }
                }
            }
        }
        return shouldOverride;
    }
}
