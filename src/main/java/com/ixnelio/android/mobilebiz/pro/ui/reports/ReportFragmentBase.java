/*
 * Base for report helpers that copy a fragment's activity, root view, data store and company when
 * they are constructed.
 */
package com.ixnelio.android.mobilebiz.pro.ui.reports;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.ixnelio.android.mobilebiz.pro.core.BaseFragment;
import com.ixnelio.android.mobilebiz.pro.report.BaseReport;
import com.ixnelio.android.mobilebiz.pro.util.Company;
import com.ixnelio.android.mobilebiz.pro.util.TransactionStore;

public class ReportFragmentBase extends BaseReport {

    protected View view;
    protected FragmentActivity activity;
    protected TransactionStore dataAccess;
    protected Company companyAccount;

    /**
     * Activity and view are read once here. A helper built before the fragment's onCreateView
     * holds a null view, and one built after detach holds a null activity.
     */
    public ReportFragmentBase(BaseFragment fragment) {
        this.activity = fragment.getActivity();
        this.view = fragment.getView();
        this.dataAccess = fragment.dataAccess;
        this.companyAccount = fragment.companyAccount;
    }

}
