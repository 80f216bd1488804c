/*
 * Backs the snapshots expandable list with fixed sample data: three groups of two SnapshotItem
 * children each, built into the activity's groups list by the constructor. Lookups index that list
 * directly, group rows show title and total, and child rows show label and detail. Expanding a
 * group collapses the one recorded in the activity's lastExpandedGroupPosition.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.ixnelio.android.mobilebiz.pro.R;

import java.util.ArrayList;

public final class SnapshotsAdapter extends BaseExpandableListAdapter {
   SnapshotsAdapter(SnapshotsActivity snapshotsActivity) {
      this.activity = snapshotsActivity;

      // The list lives on the activity, so the adapter and the activity share it, and each new
      // adapter replaces it.
      activity.groups = new ArrayList<SnapshotGroup>();

      /* Sample snapshot groups, each with two child entries. */

      SnapshotGroup group = new SnapshotGroup(activity, "Today", 2, "2,000.50", "");
      // The count given to each group does not follow its children: every group here has 2
      // children even though the counts are 2, 3 and 5.
      group.addChild(new SnapshotItem(activity, "Quote#001", 1, "", ""));
      group.addChild(new SnapshotItem(activity, "Quote#002", 1, "", ""));
      activity.groups.add(group);

      group = new SnapshotGroup(activity, "Week To Date", 3, "5,510.00", "");
      group.addChild(new SnapshotItem(activity, "Quote#001", 2, "", ""));
      group.addChild(new SnapshotItem(activity, "Quote#002", 2, "", ""));
      activity.groups.add(group);

      group = new SnapshotGroup(activity, "Month To Date", 5, "31,780.75", "");
      group.addChild(new SnapshotItem(activity, "Quote#001", 4, "", ""));
      group.addChild(new SnapshotItem(activity, "Quote#002", 4, "", ""));
      activity.groups.add(group);

   }

   @Override
   public Object getChild(int groupPosition, int childPosition) {
      // Positions are not checked here; an out-of-range index makes ArrayList throw
      // IndexOutOfBoundsException.
      return activity.groups.get(groupPosition).children.get(childPosition);
   }

   @Override
   public long getChildId(int groupPosition, int childPosition) {
      // Ids are just positions, so hasStableIds returning true relies on the list never being
      // reordered.
      return childPosition;
   }

   @Override
   public View getChildView(int groupPosition, int childPosition,
           boolean isLastChild, View convertView, ViewGroup view) {

      final SnapshotItem item =
              (SnapshotItem) (getChild(groupPosition, childPosition));

      // A recycled row is reused as it is and only its text is replaced, so any other per-row
      // state carries over.
      if (convertView == null) {
         convertView = LayoutInflater
                 .from(activity).inflate(
                 R.layout.activity_dashboard_expandable_child,
                 null, false);
      }

      final TextView label = (TextView) convertView
              .findViewById(R.id.text1);
      final TextView detail = (TextView) convertView
              .findViewById(R.id.text2);

      // Child rows tolerate a layout without text1 or text2, whereas getGroupView requires both
      // ids.
      if (label != null) {

         label.setText(item.label);
      }
      if (detail != null) {
         detail.setText(item.detail);
      }
      return convertView;
   }

   @Override
   public int getChildrenCount(int groupPosition) {
      return activity.groups.get(groupPosition).children.size();
   }

   @Override
   public Object getGroup(int groupPosition) {
      return activity.groups.get(groupPosition);
   }

   @Override
   public int getGroupCount() {
      return activity.groups.size();
   }

   @Override
   public long getGroupId(int groupPosition) {
      return groupPosition;
   }

   @Override
   public View getGroupView(int groupPosition, boolean isExpanded,
         View convertView, ViewGroup view) {

      if (convertView == null) {
         convertView = LayoutInflater.from(
                 activity).inflate(
                 R.layout.activity_dashboard_expandable_group, null, false);
      }

      final SnapshotGroup group = (SnapshotGroup) (getGroup(groupPosition));

      final TextView title = (TextView) convertView.findViewById(R.id.text1);
      final TextView total = (TextView) convertView.findViewById(R.id.text2);

      // If the group layout lacks text1 or text2, findViewById returns null and setText throws
      // NullPointerException.
      title.setText(group.title);
      total.setText(group.total);

      return convertView;
   }

   @Override
   public boolean hasStableIds() {
      return true;
   }

   @Override
   public boolean isChildSelectable(int groupPosition, int childPosition) {
      return true;
   }

   @Override
   public void onGroupExpanded(int groupPosition) {
      // With group 0 recorded, expanding group 2 collapses 0 and then records 2; expanding the
      // recorded group again skips the collapse.
      if (groupPosition != activity.lastExpandedGroupPosition) {
         activity.getExpandableListView().collapseGroup(activity.lastExpandedGroupPosition);
      }
      super.onGroupExpanded(groupPosition);
      // Recorded after the base call so the next expansion knows which group to collapse.
      activity.lastExpandedGroupPosition = groupPosition;
   }


   final SnapshotsActivity activity;
}
