/*
 * Compares File objects by their lastModified timestamps; arguments that are not File objects fail
 * with a ClassCastException.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import java.io.File;
import java.util.Comparator;

final class RestoreFileDateComparator implements Comparator
{

    RestoreFileDateComparator(RestoreDbActivity restoredbactivity)
    {
        activity = restoredbactivity;
    }

    // Newest file first
    public final int compare(Object obj, Object obj1)
    {
        // Comparing the second file's time against the first's is what reverses the order; equal
        // times give 0.
        return (new Long(((File)obj1).lastModified())).compareTo(new Long(((File)obj).lastModified()));
    }

    private final RestoreDbActivity activity;
}
