/*
 * Shows the dashboard home layout as the first page of the reports screen.
 */
package com.ixnelio.android.mobilebiz.pro.ui.reports;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixnelio.android.mobilebiz.pro.R;

/**
 * Home fragment for Reports tab
 * 
 */
public final class ReportsHomeFragment extends Fragment {

    private View cachedView;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // A view kept from an earlier onCreateView is first removed from its old parent, then
        // replaced by a fresh inflation. If inflation throws InflateException, the detached old
        // view is returned, or null when there was none.
        if (cachedView != null) {
            ViewGroup parent = (ViewGroup) cachedView.getParent();
            if (parent != null) {
                parent.removeView(cachedView);
            }
        }

        try {
            cachedView = inflater.inflate(R.layout.fragment_rpt_dashboard_home, container, false);
        }

        catch (InflateException e) {
        }

        return cachedView;
    }
}
