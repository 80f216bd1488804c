/*
 * Lets the user assign a column of a CSV header to each import field and returns that assignment
 * to the caller. onCreate reads the file's first non-blank line and splits it on tabs into
 * upper-cased column names. It then picks the item layout (importType 0) or the customer layout
 * (1), whose buttons carry field names as tags. Tapping a button records its tag in currentTag and
 * opens the column dialog, and auto-map fills fields from header aliases. setMappingButton is the
 * single place that both paints a button and writes or removes the entry in mapping, and
 * onDoneClick sends mapping back with RESULT_OK.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.core.BaseFragmentActivity;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ImportMapperActivity extends BaseFragmentActivity {

	/**
	 * Maps a field tag to an index into csvColumns, which is not always the position in the file.
	 */
	HashMap<String, Integer> mapping = new HashMap<String, Integer> ();
	private int importType;
	private String csvFilePath;
	
    /**
     * Maps upper-cased header names to field tags; it is filled in onCreate and used only by
     * auto-map.
     */
    Map<String, String> columnAliases;
	/**
	 * Tags of the item layout's pick buttons; refreshButtons walks this list for importType 0.
	 */
	private final String[] itemFields = { "internalid", "name",
			"categoryname", "description",
			"type", "price", "priceunit",
			"istaxable", "isinactive", "taxcode", "cost",
			"barcode", "onhand", "available", "picture" };
	/**
	 * Tags of the customer layout's pick buttons; refreshButtons walks this list for importType 1.
	 */
	private final String[] customerFields = {
			"internalid", "name",
			"iscustomer",
			"isvendor", "iscompany",
            "istaxable",
			"taxcode",
			"email", "phone",
			"address1", "address2", "city",
			"state",
			"country", "zip",
			"termdays"};
	View fieldsBlock;
	/**
	 * The field whose button opened the column dialog, kept across recreation so the dialog's
	 * choice still lands on the right field.
	 */
	String currentTag;

    /**
     * Re-applies mapping to every button of the current layout, and fields with no entry show as
     * not mapped. Other import types touch nothing.
     */
    private void refreshButtons () {
        if (importType == 0) {
            for (int i=0; i < itemFields.length; i++) {
                final String tag = itemFields[i];
                final Button pickBtn = (Button) fieldsBlock.findViewWithTag(tag);

                setMappingButton (mapping.get (tag), pickBtn, tag);
            }
        }

        if (importType == 1) {
            for (int i=0; i < customerFields.length; i++) {
                final String tag = customerFields[i];
                final Button pickBtn = (Button) fieldsBlock.findViewWithTag(tag);
                setMappingButton (mapping.get(tag), pickBtn, tag);
            }
            return;
        }
    }
    /**
     * Does nothing when the button or the column list is missing. A null or negative column clears
     * the field. Otherwise the button shows the name at that index and the index is stored; for
     * example, column 2 with [ID, NAME, PRICE] shows PRICE and stores price→2.
     */
    protected final void setMappingButton (final Integer column, final View pickBtn, final String tag) {
        if (pickBtn != null && csvColumns != null) {
            final Integer index = column == null ? -1 : column;
            if (index < 0) {
                ((Button) pickBtn).setText ("Not mapped");
                ((Button) pickBtn).getBackground ().setColorFilter (Color.WHITE, PorterDuff.Mode.MULTIPLY);
                ((Button) pickBtn).setTextColor (Color.BLACK);
                mapping.remove (tag);
            } else {
                final String columnName = csvColumns.get (index);
                ((Button) pickBtn).setText (columnName);
                ((Button) pickBtn).getBackground ().setColorFilter (Color.parseColor ("#6495ed"), PorterDuff.Mode.MULTIPLY);
                ((Button) pickBtn).setTextColor (Color.WHITE);
                mapping.put (tag, index);
            }
        }
    }

	/**
	 * Walks the header columns in order and maps each one whose name has an alias; when two
	 * columns alias the same tag, the later one wins. Tags with no button in the current layout,
	 * such as zip in the item layout, are skipped because setMappingButton ignores a null view.
	 */
	public void onAutoMapClick (final View view) {
        for (int i=0; i < csvColumns.size(); i++) {
            final String columnName = csvColumns.get (i);
            final String tag = columnAliases.get (columnName);
            if (tag == null) continue;
            final View pickBtn = fieldsBlock.findViewWithTag (tag);
            setMappingButton (i, pickBtn, tag);
        }
	}

	/**
	 * Empties the map first, so refreshButtons then shows every field as not mapped.
	 */
	public void onClearAllClick (final View view) {
	    mapping.clear();
	    refreshButtons ();
	}

	/**
	 * Trimmed, upper-cased header names in file order, with blank cells dropped.
	 */
	private ArrayList<String> csvColumns;

    @SuppressWarnings("unchecked")
    @Override
	protected void onCreate(final Bundle savedInstanceState) {
		Screens.applyTheme(this);
        super.onCreate(savedInstanceState);
        final ActionBar ab = getSupportActionBar ();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowHomeEnabled(false);

		// Launch extras are read first, and the saved state overrides them after recreation.
		final Bundle extras = getIntent().getExtras();
		if (extras != null) {
			importType = extras.getInt("importtype");
			csvFilePath = extras.getString("csvfile");
			mapping = (HashMap<String, Integer>) extras.getSerializable ("mapping");
		}

		if (savedInstanceState != null) {
		    importType = savedInstanceState.getInt("importType");
		    csvFilePath = savedInstanceState.getString("csvFilePath");
		    currentTag = savedInstanceState.getString("currentTag");
            mapping = (HashMap<String, Integer>) savedInstanceState.getSerializable ("mapping");
		}
        // Only importType 0 and 1 have layouts; any other value leaves fieldsBlock null.
        if (importType == 0) {
            setContentView (R.layout.activity_import_mapper_item);
            fieldsBlock = findViewById (R.id.mapping_fields_block);
            setTitle("Import");
            ab.setSubtitle("Map Item Fields");
        }
		if (importType == 1) {
            setContentView (R.layout.activity_import_mapper_customer);
            fieldsBlock = findViewById (R.id.mapping_fields_block);
            setTitle("Import");
            ab.setSubtitle("Map Customer Fields");
		}

        // Keys are compared against upper-cased header names, so "city" in the file matches CITY.
        // ISTAXABLE and TAXCODE are put twice with the same tag, which leaves one entry each that
        // serves both layouts.
        columnAliases = new HashMap<String, String>();
		columnAliases.put("ID", "internalid");

		columnAliases.put("NAME", "name");
		columnAliases.put("ISCUSTOMER", "iscustomer");
		columnAliases.put("ISVENDOR", "isvendor");
		columnAliases.put("ISCOMPANY", "iscompany");
        columnAliases.put("ISTAXABLE", "istaxable");
		columnAliases.put("TAXCODE", "taxcode");
		columnAliases.put("TERMS", "termdays");
		columnAliases.put("EMAIL", "email");
		columnAliases.put("PHONE", "phone");
		
		columnAliases.put("ADDRESS_1", "address1");
		columnAliases.put("ADDRESS_2", "address2");
		columnAliases.put("CITY", "city");
		columnAliases.put("STATE", "state");
		columnAliases.put("COUNTRY", "country");
		columnAliases.put("POSTCODE", "zip");

        columnAliases.put("DESCRIPTION", "description");
        columnAliases.put("TYPE", "type");
        columnAliases.put("CATEGORY", "categoryname");
        columnAliases.put("PRICE", "price");
        columnAliases.put("PRICINGUNIT", "priceunit");
        columnAliases.put("COST", "cost");
        columnAliases.put("ISTAXABLE", "istaxable");
        columnAliases.put("ISINACTIVE", "isinactive");
        columnAliases.put("TAXCODE", "taxcode");
        columnAliases.put("BARCODE", "barcode");
        columnAliases.put("ON-HAND QTY", "onhand");
        columnAliases.put("AVAILABLE QTY", "available");
        columnAliases.put("PICTURE", "picture");

        if (csvColumns == null) {
            csvColumns = new ArrayList<String> ();
        }
        csvColumns.clear ();
        // A blank path leaves csvColumns empty, so the column dialog lists nothing.
        if (AppUtils.isNotBlank(csvFilePath)) {
          final File file = new File(csvFilePath);
            BufferedReader br;
            try {
                br = new BufferedReader (new FileReader (file));
                String tempStr = null;
                // the first non-blank line holds the tab-separated column names
                while (tempStr == null || tempStr != null && AppUtils.isBlank(tempStr)) {
                    tempStr = br.readLine ();
                    if (tempStr == null) break;
                }
                // Example: a header of Name, an empty cell and Price, separated by tabs, gives
                // [NAME, PRICE]. The blank cell is dropped, so PRICE takes index 1 although it is
                // the third cell.
                if (AppUtils.isNotBlank (tempStr)) {
                    final String[] columns = tempStr.split ("\t");
                    for (int i=0; columns != null && i < columns.length; i++) {
                        final String columnName = columns[i];
                        if (AppUtils.isNotBlank (columnName)) {
                            csvColumns.add(columnName.trim().toUpperCase ());
                        }
                    }
                }
                br.close ();
            } catch (final Exception e) {
                e.printStackTrace ();
            }
        }
        // Runs after csvColumns is filled, because setMappingButton needs the columns to label the
        // buttons.
        refreshButtons ();
        AppUtils.attachSideMenu(this, 43, 40);
	}

	@Override
	protected Dialog onCreateDialog (final int id) {
		final Dialog dialog;
		switch (id) {
		// Positions in this list equal the csvColumns indexes.
		case 0:
			final String[] csvColumnNames = csvColumns.toArray(new String[csvColumns.size()]);
			final DialogInterface.OnClickListener columnSelectListener = new ImportMapperSelectListener(this);

			dialog = new AlertDialog.Builder (this)
					.setTitle ("Select one CSV column")
					.setItems (csvColumnNames, columnSelectListener)
					.setPositiveButton ("Not Mapped", new ImportMapperClearListener(this))
				    .setNegativeButton ("Cancel", new ImportMapperDismissListener(this))
					.create ();
		break;

		default:
            dialog = super.onCreateDialog (id);
			break;
		}

		return dialog;
	}

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        menu.add (0, 1, 0, "Done")
        .setIcon (R.drawable.actbar_navigation_accept)
        .setShowAsAction (MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);

        menu.add (0, 2, 0, "Clear All")
        .setIcon (R.drawable.actbar_content_discard)
        .setShowAsAction (MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);

        menu.add (0, 3, 0, "Cancel")
        .setIcon (R.drawable.actbar_content_remove)
        .setShowAsAction (MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);

        return true;
    }

	/**
	 * Returns the whole map under "mapping" with RESULT_OK; the caller replaces its own map with
	 * it.
	 */
	public void onDoneClick(final View view) {
		final Intent intent = new Intent();
		intent.putExtra("mapping", mapping);
		setResult (RESULT_OK, intent);
        finish ();
	}

	@Override
	public boolean onOptionsItemSelected(final com.actionbarsherlock.view.MenuItem item) {
	    // Menu ids match onCreateOptionsMenu: 1 Done, 2 Clear All, 3 Cancel. Home also cancels
	    // through the base class.
	    switch (item.getItemId()) {
	    case 1:
            onDoneClick (null);
	        break;
	    case 2:
            onClearAllClick (null);
	        break;
	    case 3:
            onCancelClick (null);
	        break;
        case android.R.id.home: //app icon
            onCancelClick (null);
            break;
        default: break;
        }
	    return true;
	}

	/**
	 * The button's tag names the field, and it is kept in currentTag for the dialog listener.
	 */
	public void onPickColumnClick (final View view) {
		currentTag = (String) view.getTag();
		showDialog(0);
	}

	/**
	 * Saves the keys that onCreate restores. csvColumns is not saved and is read from the file
	 * again.
	 */
	@Override
    protected void onSaveInstanceState (final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("importType", importType);
        outState.putString("csvFilePath", csvFilePath);
        outState.putString("currentTag", currentTag);
        outState.putSerializable("mapping", mapping);
    }
}
