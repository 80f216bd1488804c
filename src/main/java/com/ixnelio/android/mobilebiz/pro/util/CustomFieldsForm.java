/*
 * Builds and runs the custom-field section of a record screen. The first constructor loads field
 * definitions from TransactionStore for the record chosen by mode and recordId. bindFields then
 * inflates one widget per field into the customfields_row layout and tags it, so readValues can
 * later find it and copy what the user entered back into the field objects. Date and time values
 * live in dateValues and timeValues, keyed by field key, and are edited through dialogs after a
 * click listener sets dateKey or timeKey. fillValues writes every value into ContentValues, and
 * onActivityResult handles the barcode scan reply.
 */
package com.ixnelio.android.mobilebiz.pro.util;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnelio.android.mobilebiz.pro.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public final class CustomFieldsForm
  implements Serializable
{
  int mode;
  LinearLayout fieldsRow;
  String recordType;
  private ArrayList<CustomFieldValue> fields;
  Activity activity;
  /**
   * Maps each date field key to a Calendar; a null entry means the date is not set.
   * DateSetListener and DateResetListener write this map directly.
   */
  Map<String, Calendar> dateValues = new HashMap();
  Map<String, Calendar> timeValues = new HashMap();
  /**
   * Key of the date field whose dialog is open. DatePickClickListener sets it before showDialog,
   * and the dialog code reads it.
   */
  String dateKey;
  String timeKey;
  /**
   * The field that the next scan result goes to; BarcodeScanListener sets it.
   */
  protected CustomFieldValue barcodeField;
  private DatePickerDialog.OnDateSetListener dateListener = new DateSetListener(this);
  private TimePickerDialog.OnTimeSetListener timeListener = new TimeSetListener(this);
  private TransactionStore database;
  private Company preferences;
  /**
   * Only the first constructor sets this. The second leaves it 0 and leaves preferences null,
   * which bindFields and reloadFields then load when needed.
   */
  long recordId;

  public CustomFieldsForm(Activity activity, TransactionStore database, int mode, long recordId, String recordType)
  {
    this.activity = activity;
    this.mode = mode;
    this.database = database;
    this.recordId = recordId;
    this.recordType = recordType;
    this.preferences = database.getDefaultCompanyRecord();
    this.fields = loadFields(this.preferences.id);
  }

  /**
   * Restores a form from fields and picker state already loaded, without any database query.
   */
  public CustomFieldsForm(Activity activity, TransactionStore database, String recordType, int mode, ArrayList<CustomFieldValue> customFields, Map<String, Calendar> dateValues, String dateKey, Map<String, Calendar> timeValues, String timeKey, CustomFieldValue barcodeField)
  {
    this.activity = activity;
    this.fields = customFields;
    this.mode = mode;
    this.dateValues = dateValues;
    this.timeValues = timeValues;
    this.dateKey = dateKey;
    this.timeKey = timeKey;
    this.barcodeField = barcodeField;
    this.recordType = recordType;
    this.database = database;
  }

  /**
   * Chooses the query and the reader by mode: 3, 6, 7, 4, 1 or 2. Any other mode returns an empty
   * list without querying. The cursor is closed before returning, so each reader must copy
   * everything it needs out of it.
   */
  private ArrayList<CustomFieldValue> loadFields(long companyId) {
    ArrayList customFields = new ArrayList();
    Cursor cursor = null;
    if (this.mode == 3) {
      cursor = this.database.getCustomerDetails(this.recordId);
      customFields = this.database.readCustomFields(cursor, companyId);
    }
    if (this.mode == 6) {
      cursor = this.database.getProject(this.recordId);
      customFields = this.database.loadItems(cursor, companyId);
    }
    if (this.mode == 7) {
      cursor = this.database.queryCompanyDetails(this.recordId);
      customFields = this.database.loadItemsFromCursor(cursor, companyId);
    }
    if (this.mode == 4) {
      cursor = this.database.getItemById(this.recordId);
      customFields = this.database.getItemColumnValues(cursor, companyId);
    }
    if (this.mode == 1) {
      cursor = this.database.getTransactionWithCustomFields(this.recordId);
      customFields = this.database.readCustomFieldsByName(cursor, this.recordType, companyId);
    }
    if (this.mode == 2) {
      cursor = this.database.getTransactionLine(this.recordId, companyId);
      customFields = this.database.loadItems(cursor, this.recordType, companyId);
    }
    if (cursor != null) cursor.close();

    return customFields;
  }

  /**
   * Clears the row and rebuilds it. For each field a label is added, then one widget matching its
   * type.
   */
  public final void bindFields()
  {
    this.fieldsRow = ((LinearLayout)this.activity.findViewById(R.id.customfields_row));
    
    if (this.fieldsRow.getChildCount() > 0) {
      this.fieldsRow.removeAllViews();
    }
    Button manageLink = (Button)this.activity.findViewById(R.id.customfields_manage_link);
    if (manageLink != null) {
      manageLink.setOnClickListener(new ManageClickListener(this));
    }
    
    if (this.fields != null && !this.fields.isEmpty()) {
      if (this.preferences == null) {
        this.preferences = this.database.getDefaultCompanyRecord();
      }
      int i = 0;
      for (CustomFieldValue customField : this.fields) {
        // i counts from 1 and gives each barcode EditText its own id 1000 + i; for example, the
        // third field gets 1003.
        i++;
        EditText editText = (EditText)LayoutInflater.from(this.activity).inflate(R.layout.details_customvalue_text, null, false);
        
        CheckBox checkBox = (CheckBox)LayoutInflater.from(this.activity).inflate(R.layout.details_customvalue_checkbox, null, false);
        
        LinearLayout dateLayout = (LinearLayout)LayoutInflater.from(this.activity).inflate(R.layout.details_customdate_button, null, false);
        
        LinearLayout timeLayout = (LinearLayout)LayoutInflater.from(this.activity).inflate(R.layout.details_customtime_button, null, false);
        
        LinearLayout barcodeLayout = (LinearLayout)LayoutInflater.from(this.activity).inflate(R.layout.details_custombarcode_button, null, false);
        
        EditText multiline = (EditText)LayoutInflater.from(this.activity).inflate(R.layout.details_customvalue_multiline, null, false);
        
        int customType = customField.type.intValue();
        String label = customField.label;
        String key = customField.key;
        String curValue = customField.value;
        String defaultValue = AppUtils.trimToEmpty(customField.defaultValue);

        // With no value yet, date and time fields treat the default as an offset from now (days or minutes)
        if ((AppUtils.isBlank(curValue)) && (AppUtils.isNotBlank(defaultValue))) {
          if (customType == 2) {
            // Integer.parseInt throws NumberFormatException if the default is not a whole number,
            // which ends bindFields.
            int numOfDueDays = Integer.parseInt(defaultValue);
            Calendar c = Calendar.getInstance();
            // Field 5 is DAY_OF_MONTH, and adding to it rolls over the month. For example, a
            // default of 10 on January 25 gives February 4.
            c.add(5, numOfDueDays);
            curValue = AppUtils.formatDateTime(c.getTime());
          }
          else if (customType == 13) {
            int offset = Integer.parseInt(defaultValue);
            Date date = new Date();
            // setMinutes carries overflow into the hours. For example, an offset of 90 at 10:45
            // gives 12:15.
            date.setMinutes(offset + date.getMinutes());
            curValue = AppUtils.formatTime(date);
          }
        } else {
          // Keeps the stored value when one exists, or when there is no default to apply.
          curValue = customField.value;
        }

        Button dateBtn = (Button)dateLayout.findViewById(R.id.customfield_datebtn);
        Button dateResetBtn = (Button)dateLayout.findViewById(R.id.customfield_date_resetbtn);
        dateResetBtn.setOnClickListener(new DateResetListener(this, dateBtn, key));

        Button timeBtn = (Button)timeLayout.findViewById(R.id.customfield_timebtn);
        Button timeResetBtn = (Button)timeLayout.findViewById(R.id.customfield_time_resetbtn);
        timeResetBtn.setOnClickListener(new TimeResetListener(this, timeBtn, key));

        EditText input = (EditText)barcodeLayout.findViewById(R.id.customfield_barcode);
        // The ids must differ per field because each field inflates its own copy of the same
        // barcode layout.
        input.setId(1000 + i);
        ImageButton barcodeBtn = (ImageButton)barcodeLayout.findViewById(R.id.customfield_barcode_btn);
        barcodeBtn.setOnClickListener(new BarcodeScanListener(this, customField));

        TextView labelView = new TextView(this.activity);
        labelView.setText(label);
        this.fieldsRow.addView(labelView);

        // All three text widgets get the value, even though the switch adds at most one of them.
        editText.setText(curValue);
        multiline.setText(curValue);
        input.setText(curValue);
        switch (customType) {
        case 2:
          Date dateValue = AppUtils.parseDateTime(curValue);
          Calendar cal = null;
          // If parsing gives null, the key maps to null and the button shows the not-set text.
          if (dateValue != null) {
            cal = Calendar.getInstance();
            cal.setTime(dateValue);
          }
          // The button is tagged with the key string so DateSetListener can find it with
          // findViewWithTag.
          dateBtn.setTag(key);
          this.fieldsRow.addView(dateLayout);
          this.dateValues.put(key, cal);
          updateDateButton(dateBtn, key);
          dateBtn.setOnClickListener(new DatePickClickListener(this, key));
          break;
        case 13:
          Date time = AppUtils.parseTime(curValue);
          Calendar cal1 = null;
          if (time != null) {
            cal1 = Calendar.getInstance();
            cal1.setTime(time);
          }
          timeBtn.setTag(key);
          this.fieldsRow.addView(timeLayout);
          this.timeValues.put(key, cal1);
          updateTimeButton(timeBtn, key);
          timeBtn.setOnClickListener(new TimePickClickListener(this, key));
          break;
        case 12:
          // This input is tagged with the key string, not the field object, so readValues and
          // onActivityResult look it up by key.
          input.setTag(customField.key);
          this.fieldsRow.addView(barcodeLayout);
          break;
        case 3:
          // A checkbox is checked only when the stored value is exactly "1", which is the value
          // readValues writes for checked.
          checkBox.setChecked("1".equals(curValue));
          checkBox.setText(label);
          checkBox.setTag(customField);
          this.fieldsRow.addView(checkBox);
          // 8 is View.GONE; the checkbox shows its own label, so the separate label is hidden.
          labelView.setVisibility(8);
          break;
        case 8:
          // 33 is TYPE_CLASS_TEXT plus TYPE_TEXT_VARIATION_EMAIL_ADDRESS.
          editText.setInputType(33);
          editText.setTag(customField);
          this.fieldsRow.addView(editText);
          break;
        case 9:
          // 3 is TYPE_CLASS_PHONE.
          editText.setInputType(3);
          editText.setTag(customField);
          this.fieldsRow.addView(editText);
          break;
        case 5:
          // 4098 is TYPE_CLASS_NUMBER plus TYPE_NUMBER_FLAG_SIGNED; gravity 3 is Gravity.LEFT.
          editText.setInputType(4098);
          editText.setGravity(3);
          editText.setTag(customField);
          this.fieldsRow.addView(editText);
          break;
        case 6:
          // 12290 is a signed decimal number: TYPE_CLASS_NUMBER, FLAG_SIGNED and FLAG_DECIMAL.
          editText.setInputType(12290);
          editText.setGravity(3);
          editText.setTag(customField);
          this.fieldsRow.addView(editText);
          break;
        case 7:
          editText.setInputType(12290);
          editText.setGravity(3);
          editText.setTag(customField);
          this.fieldsRow.addView(editText);
          break;
        case 4:
          multiline.setTag(customField);
          this.fieldsRow.addView(multiline);
          break;
        case 10:
          // 17 is TYPE_CLASS_TEXT plus TYPE_TEXT_VARIATION_URI.
          editText.setInputType(17);
          editText.setTag(customField);
          this.fieldsRow.addView(editText);
          break;
        case 1:
          // 16385 is TYPE_CLASS_TEXT plus TYPE_TEXT_FLAG_CAP_SENTENCES.
          editText.setInputType(16385);
          editText.setTag(customField);
          this.fieldsRow.addView(editText);
          break;
        default:
          break;
        }
      }
    }
  }

  /**
   * Only request 9353 is handled. Other codes fall through and do nothing.
   */
  public final void onActivityResult(int requestCode, int resultCode, Intent intent)
  {
    switch (requestCode) {
    // barcode scanner result
    case 9353:
      // -1 is Activity.RESULT_OK; a cancelled scan leaves the field unchanged.
      if (resultCode == -1) {
        String contents = intent.getStringExtra("SCAN_RESULT");
        intent.getStringExtra("SCAN_RESULT_FORMAT");

        View fieldView = this.activity.findViewById(R.id.customfields_row);
        if (fieldView != null) {
          // The barcode EditText is found by the key tag that bindFields gave it.
          EditText editText = (EditText)fieldView.findViewWithTag(this.barcodeField.key);
          if (editText != null) {
            editText.setText(contents);
          }
        }
      }
      break;
    }
  }

  /**
   * Prepares an existing date dialog before it is shown again, falling back to today when no date
   * is set. Calendar fields 1, 2 and 5 are YEAR, the 0-based MONTH, and DAY_OF_MONTH.
   */
  public final void initDatePicker(Dialog dialog)
  {
    Calendar value = (Calendar)this.dateValues.get(this.dateKey);
    if (value == null) {
      value = Calendar.getInstance();
    }
    DatePickerDialog dateDialog = (DatePickerDialog)dialog;
    dateDialog.updateDate(value.get(1), value.get(2), value.get(5));
  }

  public final void fillValues(ContentValues values)
  {
    // Reads the screen first so the saved values match what the user sees; each entry is keyed by
    // the field key.
    readValues();
    for (CustomFieldValue field : this.fields)
      values.put(field.key, field.value);
  }

  /**
   * Formats the date with the company preferences, or shows the not-set text when the key has no
   * Calendar.
   */
  public final void updateDateButton(Button dateBtn, String dateKey)
  {
    Calendar value = (Calendar)this.dateValues.get(dateKey);
    if (value != null) {
      dateBtn.setText(AppUtils.formatDate(this.preferences, value.getTime()));
    } else
      dateBtn.setText(this.activity.getString(R.string.notset));
  }

  /**
   * Reads the screen, reloads definitions, and copies values across by key, so entered values
   * survive. Fields no longer defined are dropped, and new fields keep the values they were loaded
   * with. The same list object is refilled, so anyone holding it from getFields sees the update.
   */
  public final void reloadFields()
  {
    readValues();

    if (this.preferences == null) {
      this.preferences = this.database.getDefaultCompanyRecord();
    }
    ArrayList<CustomFieldValue> loaded = loadFields(this.preferences.id);
    for (CustomFieldValue lf : loaded) {
      for (CustomFieldValue f : this.fields) {
        if (lf.key.equals(f.key)) {
          lf.value = f.value;
        }
      }
    }
    this.fields.clear();
    this.fields.addAll(loaded);

    bindFields();
  }

  public final void updateTimeButton(Button dateBtn, String timeKey2)
  {
    Calendar value = (Calendar)this.timeValues.get(timeKey2);
    if (value != null) {
      Date time = value.getTime();
      // The formatted time is passed through getStringSafely together with the company
      // preferences.
      dateBtn.setText(AppUtils.getStringSafely(this.preferences, AppUtils.formatTime(time)));
    } else {
      dateBtn.setText(this.activity.getString(R.string.notset));
    }
  }

  /**
   * Like initDatePicker, but sets the hour and minute from the stored time, or from now when none
   * is set.
   */
  public final void initTimePicker(Dialog dialog)
  {
    Calendar value = (Calendar)this.timeValues.get(this.timeKey);
    if (value == null) {
      value = Calendar.getInstance();
    }
    Date time = value.getTime();
    TimePickerDialog timePicker = (TimePickerDialog)dialog;
    timePicker.updateTime(time.getHours(), time.getMinutes());
  }

  /**
   * Sets each field's value from its widget. Dates and times come from the maps, a checkbox from
   * its tag, a barcode input from its key tag, and any other type from the TextView tagged with
   * the field object. A text field with no matching view ends up with a null value.
   */
  public final void readValues()
  {
    for (CustomFieldValue field : this.fields) {
      View fieldsRow = this.activity.findViewById(R.id.customfields_row);
      View fieldView = fieldsRow.findViewWithTag(field);
      
      String value = null;
      int type = field.type.intValue();
      
      if (type == 2) {
        Calendar dateValue = (Calendar)this.dateValues.get(field.key);
        if (dateValue != null) value = AppUtils.formatDateTime(dateValue.getTime()); 
      }
      else if (type == 13) {
          
        Calendar dateValue = (Calendar)this.timeValues.get(field.key);
        

        if (dateValue != null) value = AppUtils.formatTime(dateValue.getTime());
      }
      else if (type == 3) {
        CheckBox checkedView = (CheckBox)fieldView;
        // Stores "1" or "0", matching the check in bindFields.
        value = AppUtils.booleanToInt(checkedView.isChecked()) + "";
      }
      else if (type == 12) {
        EditText editText = (EditText)fieldsRow.findViewWithTag(field.key);
        value = AppUtils.getText(editText);
      }
      else {
        TextView txtView = (TextView)fieldView;
        if (txtView != null)
          value = txtView.getText().toString();
      }
      field.value = value;
    }
  }

  /**
   * Builds the date dialog for the field in dateKey, wired to dateListener, starting on that
   * field's date or on today.
   */
  public final Dialog createDatePicker()
  {
    Calendar value = (Calendar)this.dateValues.get(this.dateKey);
    if (value == null) value = Calendar.getInstance();
    return new DatePickerDialog(this.activity, this.dateListener, value.get(1), value.get(2), value.get(5));
  }

  public final Dialog createTimePicker()
  {
    Calendar value = (Calendar)this.timeValues.get(this.timeKey);
    if (value == null) value = Calendar.getInstance();
    Date time = value.getTime();
    // false makes the dialog use a 12-hour clock.
    return new TimePickerDialog(this.activity, this.timeListener, time.getHours(), time.getMinutes(), false);
  }

  /**
   * Returns the live list, which reloadFields clears and refills.
   */
  public final ArrayList<CustomFieldValue> getFields()
  {
    return this.fields;
  }

  public final Map<String, Calendar> getDateValues()
  {
    return this.dateValues;
  }

  public final Map<String, Calendar> getTimeValues()
  {
    return this.timeValues;
  }

  public final String getDateKey()
  {
    return this.dateKey;
  }

  public final String getTimeKey()
  {
    return this.timeKey;
  }

  public final CustomFieldValue getBarcodeField()
  {
    return this.barcodeField;
  }
}
