/*
 * Full-screen signature capture: a SignatureView is added to the layout body, and on save its
 * drawing cache is written as a JPEG under the company signature directory. The file path and a
 * millisecond timestamp go back as the activity result, so the caller must start this screen for a
 * result and supply the "name" and "folder" extras. An optional "agreement" extra can be shown
 * through the Agree action.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.core.BaseFragmentActivity;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

import java.io.File;
import java.io.FileOutputStream;

public class SignatureActivity extends BaseFragmentActivity {

    int savedX;
    int savedY;
    private SignatureView signatureView;
    Paint paint;
    int screenWidth;
    int screenHeight;

    @Override
    public void onCancelClick(View view) {
        finish();
    }

    public void onClearClick(View view) {
    	signatureView.clear();
    }

    /**
     * The theme is applied before super.onCreate so the chosen color takes effect when the window
     * and action bar are built.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	Screens.applyTheme(this);
    	super.onCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        setTitle("Sign below");
    	signatureView = new SignatureView(this, this);
    	// getDrawingCache returns null while caching is disabled, so this line is what lets
    	// onSaveClick read the strokes back as a Bitmap.
    	signatureView.setDrawingCacheEnabled(true);
        setContentView(R.layout.activity_signature);
        // The view is created in code and added after setContentView, because the body container
        // exists only once the layout is inflated.
        LinearLayout body = (LinearLayout) findViewById(R.id.body);
        body.addView(signatureView);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(4);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	// onOptionsItemSelected switches on these ids: 2 is Save, 1 is Clear, 3 is Agree and 4 is
    	// Cancel. The order in which items are added sets their order in the bar.
    	menu.add(Menu.NONE, 2, Menu.NONE, "Save").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS |
    			MenuItem.SHOW_AS_ACTION_WITH_TEXT);
    	menu.add(Menu.NONE, 1, Menu.NONE, "Clear").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS |
    			MenuItem.SHOW_AS_ACTION_WITH_TEXT);
    	menu.add(Menu.NONE, 3, Menu.NONE, "Agree").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS |
    			MenuItem.SHOW_AS_ACTION_WITH_TEXT);
    	menu.add(Menu.NONE, 4, Menu.NONE, "Cancel").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS |
    			MenuItem.SHOW_AS_ACTION_WITH_TEXT);
    	return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
    	// Every handler ignores its View argument, so null is passed. The Up arrow acts like
    	// Cancel and finishes without setting a result.
    	switch (item.getItemId()) {
    	case 1:
    		onClearClick(null);
    		break;
    	case 2:
    		onSaveClick(null);
    		break;
    	case 3:
    		onReadClick(null);
    		break;
    	case 4:
    		onCancelClick(null);
    		break;
    	case android.R.id.home:
    		onCancelClick(null);
    		break;
    	}
    	return true;
    }

    /**
     * Shows the agreement text in a scrollable dialog; it does nothing when the extra is absent or
     * blank.
     */
    public void onReadClick(View view) {
    	String agreement = getIntent().getStringExtra("agreement");
    	if (AppUtils.isNotBlank(agreement)) {
        ScrollView scroll = AppUtils.createScrollView(this, agreement);
        new AlertDialog.Builder(this)
        .setTitle("Please read")
        .setView(scroll)
        .setNegativeButton("Done", new DismissDialogListener(this))
        .create().show();
    	}
    }

    @Override
    public void onSaveClick(View view) {

    	try {

    		// company is inherited from the base activity. A null directory turns the save into a
    		// silent no-op, and the screen stays open.
    		File fileDir = AppUtils.getSignatureDirectory(this, company);
    		if (fileDir != null) {
    			String name = getIntent().getStringExtra("name");
    			String folderName = getIntent().getStringExtra("folder");
    			// The target is folder/name in lower case with a .jpg suffix; for example folder
    			// "Invoice" and a sanitized name "INV-7" give invoice/inv-7.jpg inside the
    			// signature directory.
    			String file = AppUtils.sanitizeFileName(name, "", 3);
    			String properPath = folderName.toLowerCase() + File.separator + 
    			file.toLowerCase();
    			File path = new File(fileDir, properPath + ".jpg");

    			// Creates the folder on the first save so the output stream can be opened.
    			path.getParentFile().mkdirs();
    			Bitmap bitmap = signatureView.getDrawingCache(false);
    			// Quality 100 is the highest JPEG setting.
    			FileOutputStream out = new FileOutputStream(path);
    			try {
    				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
    			} finally {
    				out.close();
    			}

    			Intent data = new Intent();
    			data.putExtra("path", path.getPath());
    			// The capture time is sent as a string of epoch milliseconds.
    			data.putExtra("date", System.currentTimeMillis() + "");
    			setResult(RESULT_OK, data);

    			finish();
    		}

    	} catch (Exception e) {

    		// Any failure, such as a missing "folder" extra or a file that cannot be written, is
    		// only logged: no result is set and the activity stays open.
    		e.printStackTrace();
    	}

    }

}
