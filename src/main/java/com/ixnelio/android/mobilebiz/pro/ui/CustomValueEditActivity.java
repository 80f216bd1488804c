/*
 * Edits one custom field value of one record. The intent gives the field id, the record id and a
 * record type; the type picks which lookup supplies a reference number for the header. The field
 * definition picks the table and column to write and the input control to show. onCreate loads the
 * stored value, lets saved instance state override it, then adds one control tagged "valuefld" to
 * the content block. onSaveClick and onSaveInstanceState find that control again by the tag, while
 * date fields keep their value in year, month and day.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.core.BaseActivity;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class CustomValueEditActivity extends BaseActivity {
	private long fieldId;
	private long recordId;
	/**
	 * The date being edited, in Calendar terms, so month is zero-based (0 means January).
	 */
	int year, month, day;
	private String recordType;
	private int fieldType;
	String textValue;
	String headerText;
	Button dateButton;
	private String subtype;
	private String columnName;
	boolean booleanValue;

	
	private LinearLayout contentBlock;
	private static String tagKey = "valuefld";

    
    private View.OnClickListener clickListener = new CustomValueShowDateListener(this);
    private DatePickerDialog.OnDateSetListener dateSetListener = new CustomValueDateSetListener(this);
    
    /**
     * Only date fields (type 2) have a button to relabel. The button is found by tag in
     * contentBlock, so this must run after that block is looked up and the button is added.
     */
    protected final void updateDateButton() {
        if (fieldType == 2) {
        	dateButton = (Button)contentBlock.findViewWithTag(tagKey);	
        	if (dateButton != null) {
        		final Calendar c = Calendar.getInstance();
        		c.set(year, month, day);
        		dateButton.setText(AppUtils.formatDate(settings, c.getTime()));
        	}
        }
    }
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_customvalue_edit);
	    
	    
		// Parse the incoming parameters out of our intent
	    String refNumber = null;
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			fieldId = extras.getLong("fieldid");
			recordId = extras.getLong("recordid");
			recordType = extras.getString("recordtype");
			
			// set the record type header text
    		String[] txnTypes = {"invoice", "cashsale", "salesorder", "estimate"};
			// The four listed transaction types take the header from the transaction number, and
			// customers and items use their own id columns. Any other type leaves refNumber null,
			// so the header view is not touched.
			if (Arrays.asList(txnTypes).contains(recordType)) { // it's a transaction
				// look up the transaction number
				Cursor record = dao.getTransactionDetail(recordId);
				if (record.moveToFirst()) {
					refNumber = AppUtils.getCursorString(record, "tranid");	
				}
				record.close();
			}
			if ("customer".equals(recordType)) {
				Cursor record = dao.getCustomerDetails(recordId);
				if (record.moveToFirst()) {
					refNumber = AppUtils.getCursorString(record, "entityid");	
				}
				record.close();
			}
			if ("item".equals(recordType)) {
				Cursor record = dao.getItemById(recordId);
				if (record.moveToFirst()) {
					refNumber = AppUtils.getCursorString(record, "itemid");	
				}
				record.close();
			}
			headerText = refNumber;
		}
		
	    // Get current date
	    final Calendar c = Calendar.getInstance();
	    // Today's date is the default; a stored date or saved state replaces it below.
	    year = c.get(Calendar.YEAR);
	    month = c.get(Calendar.MONTH);
	    day = c.get(Calendar.DAY_OF_MONTH);
	    // Look up this custom field
		Cursor customValue = dao.getCustomField(fieldId);
		if (customValue.moveToFirst()) {
			int entityId = AppUtils.getIntColumn(customValue, "cf_subtype");
			subtype = AppUtils.getEntityTypeName(entityId);
			columnName = AppUtils.getCursorString(customValue, "cf_col");
			fieldType = AppUtils.getIntColumn(customValue, "cf_type");
			
			// Look up the data values assigned for this column
	    	ContentValues values = dao.readFieldValues(subtype, columnName, recordId, fieldType);
			if (values != null) {
				textValue = values.getAsString("textvalue");
				// The stored datevalue is read only when the text value is not blank, and a null
				// datevalue keeps today's date.
				if (AppUtils.isNotBlank(textValue)) { // date value
					Long dateValue = values.getAsLong("datevalue");
					if (dateValue != null) {
						Calendar cal = new GregorianCalendar();
							cal.setTimeInMillis(dateValue);
							year = cal.get(Calendar.YEAR);
	                        month = cal.get(Calendar.MONTH);
	                        day = cal.get(Calendar.DAY_OF_MONTH);
					}
					
				}	
				// booleanvalue is read only when the key is present, so a missing key leaves the
				// field false.
				if(values.containsKey("booleanvalue")) {
					booleanValue = values.getAsBoolean("booleanvalue");
					
				}
			}
			
		}
	    
	    // check if there's saved instance state
	    if(savedInstanceState != null) {
	    	// set to pre-existing date data 
	    	year = savedInstanceState.getInt("mTranYear");
			// Restored state takes precedence over the database value, so the user's unsaved edits
			// survive recreation. booleanValue falls back to false when it was not saved, which is
			// the case for every field type except 3.
			month = savedInstanceState.getInt("mTranMonth");
			day = savedInstanceState.getInt("mTranDay");
			// edit text
			textValue = savedInstanceState.getString("textValue");
			// check box
			booleanValue = savedInstanceState.getBoolean("booleanValue");
			
	    }
	    
	    if (AppUtils.isNotBlank(headerText)) {
	    	final TextView headerTextView = (TextView) findViewById(R.id.cfv_header_text);
	    	headerTextView.setText(headerText);
	    }
	    
	    if (customValue.moveToFirst()) {
			// The field's default value is used only when neither the database nor saved state
			// supplied non-blank text.
			textValue = AppUtils.isNotBlank(textValue) ? textValue : AppUtils.getCursorString(customValue, "cf_defvalue");
			String description = AppUtils.getCursorString(customValue, "cf_desc");
			String name = AppUtils.getCursorString(customValue, "cf_name");
			String columnName = AppUtils.getCursorString(customValue, "cf_col");
			final TextView nameTextView = (TextView) findViewById(R.id.cfv_name);
			nameTextView.setText(name);
			final TextView descTextView = (TextView)findViewById(R.id.cfv_columnname);
			// The second label shows the column name in upper case, or nothing when the column
			// name is blank.
			descTextView.setText(AppUtils.isNotBlank(columnName) ? columnName.toUpperCase() : "");
			
			// add the edit text control
			EditText editText = (EditText)LayoutInflater.from(this).inflate(R.layout.details_customvalue_text, null, false);
			CheckBox checkbox = (CheckBox)LayoutInflater.from(this).inflate(R.layout.details_customvalue_checkbox, null, false);
			Button button = (Button)LayoutInflater.from(this).inflate(R.layout.details_customvalue_button, null, false);
			EditText multiEditText = (EditText)LayoutInflater.from(this).inflate(R.layout.details_customvalue_multiline, null, false);
			editText.setTag(tagKey);
			checkbox.setTag(tagKey);
			multiEditText.setTag(tagKey); 
			button.setTag(tagKey);

			editText.setText(textValue);
			multiEditText.setText(textValue);
			contentBlock = (LinearLayout) findViewById(R.id.cfv_content_block);
			
			// decide if we should show the edit text or date picker button
			switch(fieldType) {
				case 1: // text
					editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
					// add the view to the linear layout
					contentBlock.addView(editText);
					break;
				case 2: // date
					// show the date button
					button.setOnClickListener(clickListener);
					contentBlock.addView(button);
					// This is called after addView, so the tagged button is already in the block
					// when updateDateButton looks for it.
					updateDateButton();
					break;
				case 3: // boolean
					contentBlock.addView(checkbox);
					checkbox.setChecked(booleanValue);
					break;
				case 4: // multiline text
					contentBlock.addView(multiEditText);
					break;
				case 5: // signed number
					editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
					editText.setGravity(Gravity.RIGHT);
					contentBlock.addView(editText);
					break;
				case 6: // signed decimal number
					editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
					editText.setGravity(Gravity.RIGHT);
					contentBlock.addView(editText);
					break;
				case 7: // signed decimal number
					editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
					editText.setGravity(Gravity.RIGHT);
					contentBlock.addView(editText);
					break;
				case 8: // email
					editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
					contentBlock.addView(editText);
					break;
				case 9: // phone
					editText.setInputType(InputType.TYPE_CLASS_PHONE);
					contentBlock.addView(editText);
					break;
				case 10: // url
					editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
					contentBlock.addView(editText);
					break;
				default:
					// unknown type
					break;
		}
	    	
	    }
	    customValue.close();
	    	
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
	    // Dialog 1 opens on the current year, month and day fields, with dateSetListener attached.
	    switch (id) {
	        case 1:
	            return new DatePickerDialog(this,
	                        dateSetListener, year, month, day);
	    }
	    return super.onCreateDialog(id);
	}
	
	@Override
	public void onSaveClick(View view) {
		// Look up content block
		EditText editText;
		String value = null;
		View editBlock = contentBlock.findViewWithTag(tagKey);
		if (editBlock != null) {
			// Every text-like type reads the EditText. A checkbox is saved as the integer from
			// booleanToInt, and a date as a formatted date-time string built from the three
			// fields.
			if (fieldType == 7 || fieldType == 6 || fieldType == 8 || fieldType == 4 || fieldType == 5 || fieldType == 9 || fieldType == 1 || fieldType == 10) {
				editText = (EditText)editBlock;
				value = editText.getText().toString();
			}
			if (fieldType == 3) {
				CheckBox checkBox = (CheckBox)editBlock;
				value = AppUtils.booleanToInt(checkBox.isChecked()) + "";
			}
			if (fieldType == 2) {
				// The new calendar keeps the current time of day; only year, month and day are
				// replaced.
				Calendar c1 = new GregorianCalendar();
				c1.set(Calendar.YEAR, year);
				c1.set(Calendar.MONTH, month);
				c1.set(Calendar.DAY_OF_MONTH, day);
				value = AppUtils.formatDateTime(c1.getTime());
			}	
		}
		
		// Save value to the database
		ContentValues stopValues = new ContentValues();
		// The values carry the record id under _ID together with the field's column, and
		// updateRecord receives them along with the table name derived from the field's subtype.
		stopValues.put(BaseColumns._ID, recordId);
		stopValues.put(columnName, value);
		// Update the local record
		long result = dao.updateRecord(subtype, stopValues);
		// A positive result counts as success and closes the screen; otherwise the editor stays
		// open so the user can try again.
		if (result > 0) {
			AppUtils.showToast((Context) this, "Record was updated.");
			finish();
		}else {
			AppUtils.showToast((Context) this, "Failed to update record.");
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("mTranYear", year);
		outState.putInt("mTranMonth", month);
		outState.putInt("mTranDay", day);
	    // save the edit text
	    TextView editText = (TextView)contentBlock.findViewWithTag(tagKey);
	    if (editText != null) {
	    	textValue = editText.getText().toString();
	    }
	    
	    outState.putString("textValue", textValue);
	    
	    // save the boolean checkbox
	    View checkBox = contentBlock.findViewWithTag(tagKey);
	    // The checkbox state is saved only for boolean fields, so the cast is done only when the
	    // control really is a CheckBox.
	    if ((checkBox != null) && (fieldType == 3)) {
	    	booleanValue = ((CheckBox) checkBox).isChecked();
	    	outState.putBoolean("booleanValue", booleanValue);
	    }
	}	
	
}
