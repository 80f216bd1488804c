/*
 * Orders File objects so that directories come before files, and entries of the same kind sort by
 * name ignoring case.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import java.io.File;
import java.util.Comparator;

final class FileNameComparator implements Comparator<Object> 
{
	final FilePickerActivity filePickerActivity;
	
	private FileNameComparator(FilePickerActivity activity)
	{
		filePickerActivity = activity;
	}

	// the extra parameter only gives callers access to the private constructor
	FileNameComparator(FilePickerActivity activity, byte unused)
	{
		this(activity);
	}

	@Override
	public final int compare(Object lhs, Object rhs) 
	{
		int result = 0;
        File f1 = (File)lhs;  
        File f2 = (File)rhs;  
        // The same object compares equal. An entry that is neither a directory nor a file, such as
        // a missing path, falls through to the name comparison. For example, folders "Data" and
        // "docs" compare "data" with "docs", which gives a negative result, so Data sorts first.
        if(f1 == f2)
        {  
            result = 0;  
        }
        else if(f1.isDirectory() && f2.isFile())
        {  
            result = -1;
        }
        else if(f1.isFile() && f2.isDirectory())
        {  
            result = 1;
        }
        else
        {  
            result = f1.getName().compareToIgnoreCase(f2.getName());  
        }
  
        return result;  
	}
}
