/*
 * Builds and renders the dashboard's expandable menu. The constructor queries the activity's
 * database for four reminder counts, assembles the groups and stores them in the activity's groups
 * list, which every getter here then reads. getGroupView and getChildView inflate a view per row
 * and pick layouts, labels and click listeners from the activity by each group's count and each
 * entry's id, not by position. onGroupExpanded uses the activity's lastExpandedGroup to keep a
 * single group open. The activity's date filters, range fields, listeners, preferences and
 * database must be ready before the adapter is built.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;

public final class DashboardAdapter extends BaseExpandableListAdapter {
    /**
     * Owner of all shared state: the groups list, date filters, range fields, database,
     * preferences and click listeners are read from the activity on each call, so changes there
     * show up on the next view request.
     */
    final DashboardActivity activity;

    /**
     * Runs the four count queries synchronously while being constructed, so the reminder numbers
     * shown are those of construction time until a new adapter replaces the groups.
     */
    DashboardAdapter(DashboardActivity paramExpandableListActivity)
    {
        this.activity = paramExpandableListActivity;
        // Each resolveDates call yields [start, end], used as the bounds of the matching count
        // query; the first three filters come from reminderDateFilters, the fourth from
        // memorizedDateFilters.
        Date[] arrayOfDate1 = this.activity.reminderDateFilters.getItem(this.activity.reminderIndex1).resolveDates();
        Date[] arrayOfDate2 = this.activity.reminderDateFilters.getItem(this.activity.reminderIndex2).resolveDates();
        Date[] arrayOfDate3 = this.activity.reminderDateFilters.getItem(this.activity.reminderIndex3).resolveDates();
        Date[] arrayOfDate4 = this.activity.memorizedDateFilters.getItem(this.activity.reminderIndex4).resolveDates();
        long l1 = this.activity.db.countOverdueEstimates(this.activity.company.getId(), arrayOfDate1[0], arrayOfDate1[1]);
        long l2 = this.activity.db.countOpenSalesOrders(this.activity.company.getId(), arrayOfDate2[0], arrayOfDate2[1]);
        long l3 = this.activity.db.countInvoicesBetween(this.activity.company.getId(), arrayOfDate3[0], arrayOfDate3[1]);
        int[] arrayOfInt = { 1, 3 };
        long l4 = this.activity.db.countTransactionsInRange(this.activity.company.getId(), arrayOfDate4[0], arrayOfDate4[1], arrayOfInt);
        // Replaces the activity's list outright. The order is Shortcuts, Reminders, Saved Reports
        // when present, then Recent Records, so Recent Records sits at position 2 or 3, and code
        // elsewhere selects groups by count rather than by position.
        this.activity.groups = new ArrayList();
        MenuEntryGroup localMenuEntryGroup1 = new MenuEntryGroup(this.activity, "Shortcuts", 2, "", "");
        localMenuEntryGroup1.addEntry(new MenuEntry(this.activity, "All", 7, "", ""));
        this.activity.groups.add(localMenuEntryGroup1);
        // The Reminders header shows the sum of the four counts: 2 expiring quotes, 0 orders, 5
        // invoices and 1 record give "Reminders  (8)".
        long l5 = l1 + l2 + l3 + l4;
        String str1 = "Reminders  (" + l5 + ")";
        MenuEntryGroup localMenuEntryGroup2 = new MenuEntryGroup(this.activity, str1, 1, "", "");
        // String.valueOf plus the StringBuilder copy give the plain decimal text, e.g. a count of
        // 5 becomes "5".
        String str2 = String.valueOf(l1);
        String str3 = new StringBuilder(str2).toString();
        MenuEntry localMenuEntry1 = new MenuEntry(this.activity, "Expiring quotes", 1, str3, "");
        localMenuEntryGroup2.addEntry(localMenuEntry1);
        String str4 = String.valueOf(l2);
        String str5 = new StringBuilder(str4).toString();
        MenuEntry localMenuEntry2 = new MenuEntry(this.activity, "Orders to bill", 2, str5, "");
        localMenuEntryGroup2.addEntry(localMenuEntry2);
        String str6 = String.valueOf(l3);
        String str7 = new StringBuilder(str6).toString();
        MenuEntry localMenuEntry3 = new MenuEntry(this.activity, "Unpaid invoices", 3, str7, "");
        localMenuEntryGroup2.addEntry(localMenuEntry3);
        String str8 = String.valueOf(l4);
        String str9 = new StringBuilder(str8).toString();
        MenuEntry localMenuEntry4 = new MenuEntry(this.activity, "Records to create", 4, str9, "");
        localMenuEntryGroup2.addEntry(localMenuEntry4);
        this.activity.groups.add(localMenuEntryGroup2);
        MenuEntryGroup localMenuEntryGroup3 = new MenuEntryGroup(this.activity, "Saved Reports", 4, "", "");
        // The group is added only when addDashboardReports returns true for it; otherwise it is
        // left out and Recent Records moves up one position.
        if (DashboardActivity.addDashboardReports(this.activity, localMenuEntryGroup3))
            this.activity.groups.add(localMenuEntryGroup3);
        MenuEntryGroup localMenuEntryGroup4 = new MenuEntryGroup(this.activity, "Recent Records", 3, "", "");
        // Recent records are loaded from preferences for this company's id and reversed before
        // being added, so the group lists them in the opposite order to the loaded list.
        ArrayList localArrayList = AppUtils.loadRecentRecords(this.activity.prefs, this.activity.company.getId());
        Collections.reverse(localArrayList);
        Iterator localIterator = localArrayList.iterator();
        MenuEntry localMenuEntry5;
        while (localIterator.hasNext())
        {
            RecentRecord localRecentRecord = (RecentRecord)localIterator.next();
            String str10 = localRecentRecord.note;
            String str11 = localRecentRecord.dateTime;
            String str12 = localRecentRecord.serialize();
            // Each record becomes an entry whose title argument is its note, followed by 6, its
            // dateTime text and its serialize() string.
            localMenuEntry5 = new MenuEntry(this.activity, str10, 6, str11, str12);
            localMenuEntryGroup4.addEntry(localMenuEntry5);
        }
        this.activity.groups.add(localMenuEntryGroup4);
    }



    /**
     * Looks up by group position, then child position, in the activity's live list; an
     * out-of-range group position makes ArrayList throw IndexOutOfBoundsException.
     */
    public final Object getChild(int paramInt1, int paramInt2)
    {
        return ((MenuEntry)((MenuEntryGroup)this.activity.groups.get(paramInt1)).entries.get(paramInt2));
    }

    /**
     * Child ids are child positions and group ids are group positions, so an id is only meaningful
     * within its list.
     */
    public final long getChildId(int paramInt1, int paramInt2)
    {
        return paramInt2;
    }

    /**
     * Builds a new row on each call. For a group whose count is 2, the requested child is ignored
     * and the shortcuts layout is inflated for the activity to fill through updateShortcutViews.
     * Every other group inflates a layout chosen by the entry's id, then sets its title and value.
     */
    public final View getChildView(int paramInt1, int paramInt2, boolean paramBoolean, View paramView, ViewGroup paramViewGroup)
    {
        View localView1;
        MenuEntryGroup localMenuEntryGroup = (MenuEntryGroup)getGroup(paramInt1);
        if (localMenuEntryGroup.count == 2)
        {
            localView1 = LayoutInflater.from(this.activity).inflate(R.layout.activity_dashboard_shortcuts, null, false);
            this.activity.updateShortcutViews(localView1);
        }
        else
        {
            MenuEntry localMenuEntry = (MenuEntry)getChild(paramInt1, paramInt2);
            // Layout by entry id: 1 to 4 use child_4; 5, 8, 9 and 17 use child_3; 6 uses child_2;
            // 10 and 12 to 16 use child_5. Any other id, e.g. 7 or 11, uses the plain child
            // layout.
            switch (localMenuEntry.id)
            {
                case 1:
                    localView1 = LayoutInflater.from(this.activity).inflate(R.layout.activity_dashboard_expandable_child_4, null, false);
                    break;
                case 2:
                    localView1 = LayoutInflater.from(this.activity).inflate(R.layout.activity_dashboard_expandable_child_4, null, false);
                    break;
                case 3:
                    localView1 = LayoutInflater.from(this.activity).inflate(R.layout.activity_dashboard_expandable_child_4, null, false);
                    break;
                case 4:
                    localView1 = LayoutInflater.from(this.activity).inflate(R.layout.activity_dashboard_expandable_child_4, null, false);
                    break;
                case 5:
                    localView1 = LayoutInflater.from(this.activity).inflate(R.layout.activity_dashboard_expandable_child_3, null, false);
                    break;
                case 6:
                    localView1 = LayoutInflater.from(this.activity).inflate(R.layout.activity_dashboard_expandable_child_2, null, false);
                    break;
                case 8:
                    localView1 = LayoutInflater.from(this.activity).inflate(R.layout.activity_dashboard_expandable_child_3, null, false);
                    break;
                case 9:
                    localView1 = LayoutInflater.from(this.activity).inflate(R.layout.activity_dashboard_expandable_child_3, null, false);
                    break;
                case 10:
                    localView1 = LayoutInflater.from(this.activity).inflate(R.layout.activity_dashboard_expandable_child_5, null, false);
                    break;
                case 12:
                    localView1 = LayoutInflater.from(this.activity).inflate(R.layout.activity_dashboard_expandable_child_5, null, false);
                    break;
                case 13:
                    localView1 = LayoutInflater.from(this.activity).inflate(R.layout.activity_dashboard_expandable_child_5, null, false);
                    break;
                case 14:
                    localView1 = LayoutInflater.from(this.activity).inflate(R.layout.activity_dashboard_expandable_child_5, null, false);
                    break;
                case 15:
                    localView1 = LayoutInflater.from(this.activity).inflate(R.layout.activity_dashboard_expandable_child_5, null, false);
                    break;
                case 16:
                    localView1 = LayoutInflater.from(this.activity).inflate(R.layout.activity_dashboard_expandable_child_5, null, false);
                    break;
                case 17:
                    localView1 = LayoutInflater.from(this.activity).inflate(R.layout.activity_dashboard_expandable_child_3, null, false);
                    break;
                default:
                    localView1 = LayoutInflater.from(this.activity).inflate(R.layout.activity_dashboard_expandable_child, null, false);
                    break;
            }
            // Rows of a count-1 group get a visible range icon and a range label. img1 and text3
            // are used without null checks, so every layout chosen for such a row must contain
            // both.
            if (localMenuEntryGroup.count == 1)
            {
                ImageView localView3 = (ImageView)localView1.findViewById(R.id.img1);
                TextView localTextView = (TextView)localView1.findViewById(R.id.text3);
                localView3.setVisibility(View.VISIBLE);
                int i = localMenuEntry.id;
                // Ids 1 to 3 take their range label from reminderDateFilters and id 4 from
                // memorizedDateFilters, each with its own click listener; any other id keeps the
                // icon visible but sets no listener or label.
                switch (i)
                {
                    case 1:
                        localView3.setOnClickListener(this.activity.quoteRangeClickListener);
                        localTextView.setText(this.activity.reminderDateFilters.getLabel(this.activity.reminderRange1));
                        break;
                    case 2:
                        localView3.setOnClickListener(this.activity.orderRangeClickListener);
                        localTextView.setText(this.activity.reminderDateFilters.getLabel(this.activity.reminderRange2));
                        break;
                    case 3:
                        localView3.setOnClickListener(this.activity.invoiceRangeClickListener);
                        localTextView.setText(this.activity.reminderDateFilters.getLabel(this.activity.reminderRange3));
                        break;
                    case 4:
                        localView3.setOnClickListener(this.activity.recordRangeClickListener);
                        localTextView.setText(this.activity.memorizedDateFilters.getLabel(this.activity.reminderRange4));
                        break;
                    default:
                        break;
                }
            }
            // findViewById returns null when the inflated layout lacks the id, so title and value
            // are each set only if their view exists.
            TextView localTextView1 = (TextView)localView1.findViewById(R.id.text1);
            TextView localTextView2 = (TextView)localView1.findViewById(R.id.text2);
            if (localTextView1 != null)
            {
                String str1 = localMenuEntry.title;
                localTextView1.setText(str1);
            }
            if (localTextView2 != null)
            {
                String str2 = localMenuEntry.value;
                localTextView2.setText(str2);
            }
        }
        return localView1;
    }

    /**
     * Reads the live list, so entries added to a group after construction are counted the next
     * time the list view asks.
     */
    public final int getChildrenCount(int paramInt)
    {
        return ((MenuEntryGroup)this.activity.groups.get(paramInt)).entries.size();
    }

    public final Object getGroup(int paramInt)
    {
        return this.activity.groups.get(paramInt);
    }

    public final int getGroupCount()
    {
        return this.activity.groups.size();
    }

    public final long getGroupId(int paramInt)
    {
        return paramInt;
    }


    /**
     * Inflates a fresh header showing the group's title and header text. Only while the group is
     * expanded is the img1 action icon made visible and wired: count 3 gets
     * recentRecordsClickListener, 4 gets savedReportsClickListener and 2 gets
     * shortcutsClickListener. Other counts, e.g. 1, leave the icon as the layout defines it.
     */
    public final View getGroupView(int paramInt, boolean paramBoolean, View paramView, ViewGroup paramViewGroup)
    {
        View localView = LayoutInflater.from(this.activity).inflate(R.layout.activity_dashboard_expandable_group, null, false);
        MenuEntryGroup localMenuEntryGroup = (MenuEntryGroup)getGroup(paramInt);
        TextView localTextView1 = (TextView)localView.findViewById(R.id.text1);
        TextView localTextView2 = (TextView)localView.findViewById(R.id.text2);
        ImageView localImageView = (ImageView)localView.findViewById(R.id.img1);
        String str1 = localMenuEntryGroup.title;
        localTextView1.setText(str1);
        String str2 = localMenuEntryGroup.header;
        localTextView2.setText(str2);
        if (paramBoolean)
        {
            if (localMenuEntryGroup.count == 3)
            {
                localImageView.setVisibility(0);
                View.OnClickListener localOnClickListener3 = this.activity.recentRecordsClickListener;
                localImageView.setOnClickListener(localOnClickListener3);
            }
            if (localMenuEntryGroup.count == 4)
            {
                localImageView.setVisibility(0);
                View.OnClickListener localOnClickListener2 = this.activity.savedReportsClickListener;
                localImageView.setOnClickListener(localOnClickListener2);
            }
            if (localMenuEntryGroup.count == 2)
            {
                localImageView.setVisibility(0);
                View.OnClickListener localOnClickListener1 = this.activity.shortcutsClickListener;
                localImageView.setOnClickListener(localOnClickListener1);
            }
        }
        return localView;
    }

    public final boolean hasStableIds()
    {
        return true;
    }

    /**
     * Every child reports selectable, so child clicks reach the list's child click handling.
     */
    public final boolean isChildSelectable(int paramInt1, int paramInt2)
    {
        return true;
    }

    /**
     * Keeps at most one group open: expanding a position other than lastExpandedGroup first
     * collapses that group, then the new position is recorded. Expanding the same position again
     * skips the collapse.
     */
    public final void onGroupExpanded(int paramInt)
    {
        if (paramInt != this.activity.lastExpandedGroup)
        {
            ExpandableListView localExpandableListView = this.activity.getExpandableListView();
            int j = this.activity.lastExpandedGroup;
            localExpandableListView.collapseGroup(j);
        }
        super.onGroupExpanded(paramInt);
        this.activity.lastExpandedGroup = paramInt;
    }
}
