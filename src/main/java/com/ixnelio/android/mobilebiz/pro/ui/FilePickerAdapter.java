/*
 * List adapter that shows each File as one row with its name and a file or folder icon. It
 * inflates the row layout only when no recycled view is passed in.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnelio.android.mobilebiz.pro.R;

import java.io.File;
import java.util.List;

final class FilePickerAdapter extends ArrayAdapter<File> 
{
	final FilePickerActivity filePickerActivity;
	
    private List<File> files;  
  
    public FilePickerAdapter(FilePickerActivity activity, Context context, List<File> objects)
    {  
        // The superclass gets the row layout and android.R.id.text1 for its default views, but
        // getView below builds every row itself. It reads from the same list the adapter was
        // constructed with.
        super(context, R.layout.file_picker_list_item, android.R.id.text1, objects);  
        filePickerActivity = activity;
        
        files = objects;  
    }  
  
    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {  
        View view = convertView;  
          
        // A recycled row is reused, and its text and icon are both reset below, so it never shows
        // the previous entry's name or icon.
        if (view == null)
        {  
            LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
            view = inflater.inflate(R.layout.file_picker_list_item, parent, false);  
        }  
          
        File file = files.get(position);  
        ImageView imageView = (ImageView) view.findViewById(R.id.file_picker_image);  
        TextView textview = (TextView) view.findViewById(R.id.file_picker_text);  
        textview.setSingleLine(true);  
        textview.setText(file.getName());
          
        // Anything that is not a regular file, including a path that no longer exists, gets the
        // folder icon.
        if(file.isFile())
        {  
            imageView.setImageResource(R.drawable.file);  
        }
        else
        {  
            imageView.setImageResource(R.drawable.folder);  
        }  
          
        return(view);  
    }  
}
