/*
 * Shows the "uris" images from the starting intent in a grid titled with "sourcefolder", and
 * returns a chosen position as the "selectedindex" result.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.GridView;

import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.core.BaseActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ImagePicker extends BaseActivity {

	String[] imageUris;
	DisplayImageOptions displayOptions;
	ImageLoader imageLoader = ImageLoader.getInstance();
	
	/**
	 * For the caller's onActivityResult: gives -1 when data is null or has no "selectedindex".
	 */
	public static int getSelectedIndex(Intent data) {
		int selectedIndex = -1;
		if(data != null) {
			selectedIndex = data.getIntExtra("selectedindex", -1);
		}
		return selectedIndex;
	}
	
	/**
	 * Always reports RESULT_OK and closes the picker.
	 */
	protected final void returnSelectedIndex(int selectedIndex) {
		Intent data = new Intent();
		data.putExtra("selectedindex", selectedIndex);
		setResult(RESULT_OK, data);
		finish();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_grid);

		Bundle b = getIntent().getExtras();
		// The starting intent must carry extras, because b is used without a null check.
		imageUris = b.getStringArray("uris");
		this.setTitle(b.getString("sourcefolder"));

		displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.resetViewBeforeLoading(true).build();
		GridView lv = (GridView) findViewById(R.id.gridview);

		lv.setAdapter(new ImagePickerGridAdapter(this));

		lv.setOnItemClickListener(new ImagePickerItemListener(this));
	}
	
	@Override
	protected void onDestroy() {

		// imageLoader comes from ImageLoader.getInstance() at construction, and stop() is called on it before
		// the activity is torn down.
		imageLoader.stop();

		super.onDestroy();
	}
}
