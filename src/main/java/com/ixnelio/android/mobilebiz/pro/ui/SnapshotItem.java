/*
 * Holder for one snapshot child row; the adapter displays label and detail, while number and extra
 * are kept from the constructor arguments.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

public final class SnapshotItem {
    public SnapshotItem(SnapshotsActivity snapshotsActivity,
                        String label,
                        int i,
                        String detail,
                        String code) {
        this.activity = snapshotsActivity;
        this.label = label;
        this.detail = detail;
        number = i;
        extra = code;
    }

    String detail;

    int number;

   String label;

   final SnapshotsActivity activity;
   String extra;
}
