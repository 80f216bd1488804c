/*
 * Grid adapter that shows one cell per entry in the picker's image URI array, loading each image
 * through the picker's image loader with its display options and labelling it with the URI's last
 * path segment.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnelio.android.mobilebiz.pro.R;

public final class ImagePickerGridAdapter extends BaseAdapter {

    final ImagePicker picker;

    public ImagePickerGridAdapter(ImagePicker imagePicker) {
        super();
        this.picker = imagePicker;
    }

    @Override
    public final int getCount() {
        return picker.imageUris.length;
    }

    @Override
    public final Object getItem(int position) {
        // No item object is exposed; callers work by position, which getItemId returns unchanged.
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return (long) position;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        // A recycled cell is reused and a new one is inflated only when none is supplied, so both
        // child views are rebound on every call.
        if (view == null) {
            view = picker.getLayoutInflater().inflate(R.layout.item_grid_image, parent, false);
        }
        ImageView imageView = (ImageView) view.findViewById(R.id.image);
        TextView textView = (TextView) view.findViewById(R.id.text1);
        String imagePath = picker.imageUris[position];
        picker.imageLoader.displayImage(imagePath, imageView, picker.displayOptions);
        textView.setText(Uri.parse(imagePath).getLastPathSegment());
        return view;
    }
}
