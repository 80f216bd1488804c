/*
 * Holds one expandable group for the snapshot list: a title, count, formatted total and note, plus
 * the child SnapshotItem rows shown beneath it.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import java.util.ArrayList;

public final class SnapshotGroup {
    public SnapshotGroup(SnapshotsActivity snapshotsActivity, String title,
                         int count,
                         String total,
                         String code) {
        this.activity = snapshotsActivity;
        this.children = new ArrayList<SnapshotItem>();
        this.title = title;
        this.count = count;
        this.total = total;
        note = code;
    }

    /**
     * Children keep the order they were added in, which is the order the adapter shows them.
     */
    public void addChild(SnapshotItem snapshotItem) {
        children.add(snapshotItem);
    }

    int count;
    ArrayList<SnapshotItem> children;
    String title;
    String total;
    String note;
   final SnapshotsActivity activity;

}
