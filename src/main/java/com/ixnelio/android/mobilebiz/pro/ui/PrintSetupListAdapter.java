/*
 * Feeds the activity's shared templates list into a list view, one row per template showing its
 * name, a type label and a check box. The adapter reads the list straight from the activity
 * instead of keeping its own, so count, items and rows always reflect that one list.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;
import com.ixnelio.android.mobilebiz.pro.util.PrintTemplates;

public final class PrintSetupListAdapter extends BaseAdapter {
    
	final PrintSetupTemplatesActivity activity;
	
	private Context context;

    public PrintSetupListAdapter(final PrintSetupTemplatesActivity activity, Context context) {
    	this.activity = activity;
    	this.context = context;        
        // Loads the templates before the list view can ask for a count, because getCount and
        // getView read activity.templates directly.
        activity.loadTemplates();
    }
    
    @Override
    public int getCount() {
        return activity.templates.size();
    }

    @Override
    public Object getItem(int position) {
        return activity.templates.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its id, so an id changes if the template list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;

        // Reuses a recycled row when one is given and only inflates a new layout when there is
        // none.
        if (v == null) {
            LayoutInflater vi = activity.getLayoutInflater();
            v = vi.inflate(R.layout.list_item_simplerow, null);
        }

        TemplateInfo t = (TemplateInfo) activity.templates.get(position);

        if (t != null) {
        	
            TextView rowtxt = (TextView) v.findViewById(R.id.row_title);
            TextView rowsub = (TextView) v.findViewById(R.id.row_subtitle);
            CheckBox cb = (CheckBox) v.findViewById(R.id.star_button);
            
            String typename = PrintTemplates.templateTypeLabel(activity, activity.data, t.type);            
            rowtxt.setText(t.name);
            rowsub.setText(typename);

            // The check box marks templates whose type resolves to a non-blank label; a blank or
            // missing label leaves it unchecked, and both branches set it because rows are
            // recycled.
            if (AppUtils.isNotBlank(typename)) {
            	cb.setChecked(true);
            }
            else {
            	cb.setChecked(false);
            }            
        }

        return v;
    }

}
