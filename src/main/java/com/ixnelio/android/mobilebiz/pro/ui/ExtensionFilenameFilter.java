/*
 * File-name filter for the file picker. Directories always pass. A file passes when its name ends
 * with one of the given extensions, and every file passes when the extension array is null or
 * empty.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import java.io.File;
import java.io.FilenameFilter;

final class ExtensionFilenameFilter implements FilenameFilter
{  
	final FilePickerActivity filePickerActivity;
	
    private String[] extensions;  
    
    public ExtensionFilenameFilter(FilePickerActivity activity, String[] strings)
    { 
    	filePickerActivity = activity;
        extensions = strings;   
    }  
  
    @Override
    public final boolean accept(File dir, String filename)
    {  
        boolean result = false;
        File sel = new File(dir, filename); 
        if( sel.isDirectory() )
        {  
            result = true;  
        } 
        else
        {  
            if (extensions != null && extensions.length > 0)
            {  
                for(int i = 0; i < extensions.length; i++)
                {  
                    // endsWith is case-sensitive and needs no dot. With {".csv"}, "a.csv" passes
                    // and "a.CSV" does not. A bare "csv" entry would also accept "mycsv".
                    if(filename.endsWith(extensions[i]))
                    {  
                        result = true; 
                        break;  
                    }
                }
            }
            else
                result = true;
        }
          
        return result;  
    }  
}
