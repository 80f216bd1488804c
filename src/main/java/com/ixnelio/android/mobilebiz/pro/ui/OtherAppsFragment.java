/*
 * Fragment page that inflates one of three layouts chosen by its tab argument: 0 trial, 1 pro, 2
 * co.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixnelio.android.mobilebiz.pro.R;

public final class OtherAppsFragment extends Fragment {
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Needs an arguments bundle; with none set, getArguments returns null, while a missing tab
		// key reads as 0.
		Bundle args = getArguments();
		int tabId = args.getInt("tab");
		
		View v = null;
		if(tabId == 0){
		   v = getLayoutInflater(null).inflate(R.layout.activity_other_apps_trial, null);
		}else if(tabId == 1){
		   v = getLayoutInflater(null).inflate(R.layout.activity_other_apps_pro, null);
		}else if(tabId == 2){
		   v = getLayoutInflater(null).inflate(R.layout.activity_other_apps_co, null);
		}
		
		// A tab value other than 0, 1 or 2 returns null, leaving the fragment without a view.
		return v;
	}
}
