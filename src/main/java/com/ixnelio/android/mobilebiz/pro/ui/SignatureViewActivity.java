/*
 * Shows and edits the signature fields of one transaction, which the "transaction" key extra
 * identifies. loadTransaction reads that row from db and fills in the signer name, sign date,
 * signature thumbnail and sign text. Capturing a new signature goes through
 * AppUtils.openSignature; onActivityResult then stores the returned path and date and reloads the
 * row. The year, month and day fields hold the shared date state that the date picker, onSaveClick
 * and onSaveInstanceState all use. Save and Remove appear only when the row already has a sign
 * date, and onResume rebuilds the menu so it follows each reload.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.core.BaseFragmentActivity;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;
import com.ixnelio.android.mobilebiz.pro.util.PrintTemplates;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

public class SignatureViewActivity extends BaseFragmentActivity {

    /**
     * Row key taken from the "transaction" extra; every db call in this class uses it.
     */
    long transactionKey;

    private EditText signedByField;
    private EditText signTextField;
    private String entityId;
    private String title;
    /**
     * Null when the transaction is unsigned; this decides which blocks are shown and which menu
     * items exist.
     */
    private Calendar signDate;
    /**
     * Dialog ids passed to showDialog and resolved in onCreateDialog.
     */
    protected static final int DIALOG_DATE = 1;
    protected static final int DIALOG_CLEAR = 2;
    /**
     * The month is zero-based, as in Calendar. A year of 0 means no date has been picked or
     * loaded, and the date dialog then opens on today.
     */
    int year;
    int month;
    int day;
    private DatePickerDialog.OnDateSetListener dateSetListener = new SignatureDateListener(this);
    /**
     * Image path read from the row; deleteSignature needs it to find the file.
     */
    String signPath;

    private String transactionId;

    private String transactionType;

    // Removes the signature from the database, then its image file, and reports the outcome.
    void deleteSignature() {
        // The file is touched only after the database clear succeeds, so fileDeleted stays false
        // when the clear fails, and exactly one of the three toasts appears. A file that is
        // already gone counts as not deleted and gets the manual-deletion message.
        boolean removed = db.clearSignature(transactionKey);
        boolean fileDeleted = false;
        if (removed) {
            File file = new File(signPath);
            if (file.exists()) {
                try {
                    fileDeleted = file.delete();
                } catch (Exception e) {}
            }
        }
        if (removed && fileDeleted) {
            AppUtils.showToast(this, "Signature was deleted.");
        }
        if (removed && !fileDeleted) {
            AppUtils.showToast(this,
                    "Signature was removed in database. SD card signature needs to be deleted manually.");
        }
        if (!removed && !fileDeleted) {
            AppUtils.showToast(this, "Failed to remove the signature.");
        }
        // Closes the screen whatever the outcome.
        finish();
    }

    private void loadTransaction() {
        Cursor cursor = db.getTransactionDetail(transactionKey);

        // An empty cursor means the key matched no row.
        if (!cursor.moveToFirst()) {
            AppUtils.showToast(this, "That transaction does not exist.");
            cursor.close();
            finish();
            return;
        }

        entityId = AppUtils.getCursorString(cursor, "entityid");
        title = AppUtils.getCursorString(cursor, "tranid");

        signDate = AppUtils.readCalendar(cursor, "signdate");
        String signedBy = AppUtils.getCursorString(cursor, "signedby");
        String st = AppUtils.getCursorString(cursor, "signtext");
        signPath = AppUtils.getCursorString(cursor, "signpath");
        // transactionId and title both come from the tranid column.
        this.transactionId = AppUtils.getCursorString(cursor, "tranid");
        this.transactionType = AppUtils.getCursorString(cursor, "trantype");


        AppUtils.getCursorString(cursor, "tranamount");
        cursor.close();

        signedByField = (EditText) findViewById(R.id.signed_by);
        signedByField.setText(signedBy);

        LinearLayout add = (LinearLayout) findViewById(R.id.sign_add_block);
        Button date = (Button) findViewById(R.id.signed_date);
        // A non-null sign date marks the transaction as signed: both signature blocks are shown
        // and the date fields are seeded from it, replacing any values restored in onCreate.
        if (signDate != null) {
            AppUtils.setViewVisible(this, R.id.sign_block, true);
            AppUtils.setViewVisible(this, R.id.sign_block2, true);

            year = signDate.get(Calendar.YEAR);
            month = signDate.get(Calendar.MONTH);
            day = signDate.get(Calendar.DAY_OF_MONTH);

            date.setText(AppUtils.formatDate(company, signDate.getTime()));


            ImageButton v = (ImageButton) findViewById(R.id.sign_add_btn);
            if (AppUtils.isNotBlank(signPath)) {
                File f = new File(signPath);
                if (f.exists()) {
                    try {
                    	FileInputStream inputStream =
                    			new FileInputStream(f);
                    	BitmapFactory.Options opts =
                    			new BitmapFactory.Options();
                    	// inSampleSize 4 keeps one pixel in four along each axis, so an 800x400
                    	// signature is decoded as 200x100, which keeps the thumbnail small in
                    	// memory.
                    	opts.inSampleSize = 4;
                        Bitmap bitmap =
                            BitmapFactory.decodeStream(inputStream, null, opts);
                        v.setImageBitmap(bitmap);
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

        } else {
            // Unsigned case: the signature blocks are hidden, the add block is shown and the date
            // button shows the not-set label.
            AppUtils.setViewVisible(this, R.id.sign_block, false);
            AppUtils.setViewVisible(this, R.id.sign_block2, false);
            add.setVisibility(View.VISIBLE);
            date.setText(getString(R.string.notset));
        }

        signTextField = (EditText) findViewById(R.id.sign_text);
        // Blank sign text is filled from settings: the company's co_sign_text setting is read with
        // the user preference sign_text as its fallback, and that preference falls back to the
        // bundled default string.
        if (AppUtils.isBlank(st)) {
            try {
            	// The template locale is switched first so the default string resolves in the
            	// print template's language. The finally block sets the app back to Locale.US even
            	// if a lookup throws.
            	PrintTemplates.applyTemplateLocale(this, company);
				String defaultValue = getString(R.string.preference_signature_text_defaultvalue);
				String text = prefs.getString("sign_text", defaultValue);
        		st = company.getSetting("co_sign_text", text);
            } finally {
            	PrintTemplates.setAppLocale(this, Locale.US);
			}
        }
        signTextField.setText(st);
    }

    /**
     * Starts signature capture with the lower-cased transaction type, the transaction id, and
     * whatever sign text is in the field now, unsaved edits included.
     */
    private void sendSignText() {
        String tranType = transactionType.toLowerCase();
        String text = signTextField.getText().toString();
        AppUtils.openSignature(this, tranType, transactionId, text);
    }

    /**
     * Rebuilds the label from the year, month and day fields in the company's date format; because
     * the month is zero-based, a month of 0 is shown as January.
     */
    protected final void updateSignedDate() {
        Calendar c = Calendar.getInstance();
        c.set(year, month, day);
        ((Button) findViewById(R.id.signed_date)).setText(AppUtils
                .formatDate(company, c.getTime()));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request 1 is the capture flow; "path" and "date" are the same extra keys
            // SignatureActivity puts in its result.
            case 1: {
                if (resultCode == RESULT_OK) {
                    String path = data.getStringExtra("path");
                    String sdate = data.getStringExtra("date");
                    boolean success = db.setSignaturePath(transactionKey, path, sdate);
							AppUtils.showToast(this, (success ? "Signature was captured." :
								"Failed to capture signature."));
                    // Reloading shows the new thumbnail and blocks and re-reads signDate, which
                    // can change which menu items apply.
                    loadTransaction();
                } else if (resultCode != RESULT_CANCELED) {
                    AppUtils.showToast(this, "Failed to get signature.");
                }
                break;
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
    	switch (item.getItemId()) {
    	case 1:
    		onSaveClick(null);
    		break;
    	case 2:
    		onRemoveClick(null);
    		break;
    	case 3:
    		onCancelClick(null);
    		break;
    	case android.R.id.home:
    		onCancelClick(null);
    		break;
    	}
    	return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	// Save and Remove appear only once a sign date exists, while Cancel is always offered; the
    	// ids match onOptionsItemSelected.
    	if (signDate != null) {
	    	menu.add(Menu.NONE, 1, Menu.NONE, "Save").setIcon(R.drawable.actbar_content_save).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS |
					MenuItem.SHOW_AS_ACTION_WITH_TEXT);
	    	menu.add(Menu.NONE, 2, Menu.NONE, "Remove").setIcon(R.drawable.actbar_content_discard).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS |
					MenuItem.SHOW_AS_ACTION_WITH_TEXT);
    	}
    	menu.add(Menu.NONE, 3, Menu.NONE, "Cancel").setIcon(R.drawable.actbar_content_remove).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS |
				MenuItem.SHOW_AS_ACTION_WITH_TEXT);
    	return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	// The theme is applied before super.onCreate so it takes effect when the window is built.
    	Screens.applyTheme(this);
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        setContentView(R.layout.activity_signature_view);
        // Restored date fields are read first, and loadTransaction overwrites them whenever the
        // row has a sign date.
        if (savedInstanceState != null) {
		    year = savedInstanceState.getInt("year");
		    month = savedInstanceState.getInt("month");
		    day = savedInstanceState.getInt("day");
		}
        Bundle b = getIntent().getExtras();
        // Without extras nothing is loaded, and title stays null.
        if (b != null) {
            transactionKey = b.getLong("transaction");
            loadTransaction();
        }
        setTitle(title);
        actionBar.setSubtitle("Signature");
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch (id) {
            case DIALOG_DATE:
            	// A year of 0 means no date is held, so the picker opens on today; otherwise it
            	// opens on the held date.
            	if (year == 0) {
	                final Calendar c = Calendar.getInstance();
	                int currentYear = c.get(Calendar.YEAR);
	                int currentMonth = c.get(Calendar.MONTH);
	                int currentDay = c.get(Calendar.DAY_OF_MONTH);
	                dialog = new DatePickerDialog(this, dateSetListener, currentYear, currentMonth, currentDay);
	                break;
            	}
                dialog = new DatePickerDialog(this, dateSetListener, year, month, day);
                break;
            case DIALOG_CLEAR:
            	// Nothing is deleted here; only the yes button's listener acts on the
            	// confirmation.
            	dialog = new AlertDialog.Builder(this)
                .setIcon(R.drawable.alert_dialog_icon)
                .setTitle("Please confirm")
                .setMessage("This will delete the signature on this transaction. Continue?")
                .setPositiveButton(R.string.yes, new SignatureRefreshListener(this))
                .setNegativeButton(R.string.cancel, new EmptyClickListener(this))
                .create();
            	break;
            default:
            	dialog = super.onCreateDialog(id);
            	break;
        }
        return dialog;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds the action bar so Save and Remove follow the current signDate, which a capture
        // reload can change.
        invalidateOptionsMenu();
    }

    public void onUseCustomerClick(View view) {
    	// entityId is the row's entityid column and is copied into the signer field unchanged.
    	signedByField.setText(entityId);
    	AppUtils.showToast(this, "Customer name was used.");
    }

    public void onSignDateClick(View view) {
        showDialog(DIALOG_DATE);
    }

    @Override
    public void onSaveClick(View view) {
        // Starts from the current moment and replaces only the date parts, so the stored time of
        // day is the time of saving.
        Calendar date = new GregorianCalendar();
        date.set(Calendar.YEAR, year);
        date.set(Calendar.MONTH, month);
        date.set(Calendar.DAY_OF_MONTH, day);
        String name = signedByField.getText().toString();
        String text = signTextField.getText().toString();
        boolean success = db.setSignature(transactionKey, name, date.getTime(), text);
						AppUtils.showToast(this, (success ? "Signature was saved." :
							"Failed to save signature."));
        setResult(RESULT_OK);
        finish();
    }

    public void onRemoveClick(View view) {
        showDialog(DIALOG_CLEAR);
    }


    /**
     * Overwrites the field with the settings text through the same fallback chain as
     * loadTransaction, but without switching locale, so the default string resolves in the current
     * app locale.
     */
    public void onReloadFromTemplateClick(View view) {
        String st = null;

        String defaultValue = getString(R.string.preference_signature_text_defaultvalue);
        String t = prefs.getString("sign_text", defaultValue);
        st = company.getSetting("co_sign_text", t);

        signTextField.setText(st);

        AppUtils.showToast(this, "Sign text from Settings was used.");
    }

    /**
     * The sign and add buttons both start the same capture flow.
     */
    public void onSignClick(View view) {
        sendSignText();
    }

    public void onSignAddClick(View view) {
        sendSignText();
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
    	super.onSaveInstanceState(savedInstanceState);
    	savedInstanceState.putInt("year", year);
    	savedInstanceState.putInt("month", month);
    	savedInstanceState.putInt("day", day);
    }

}
