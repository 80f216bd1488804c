/*
 * Forwards each grid item click to the picker's returnSelectedIndex, passing only the clicked
 * position and ignoring the view and row id.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.view.View;
import android.widget.AdapterView;

final class ImagePickerItemListener implements AdapterView.OnItemClickListener {

    final ImagePicker picker;

    ImagePickerItemListener(ImagePicker imagePicker) {
        super();
        this.picker = imagePicker;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        picker.returnSelectedIndex(position);
    }

}
