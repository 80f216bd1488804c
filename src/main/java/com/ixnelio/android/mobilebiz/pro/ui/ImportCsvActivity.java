/*
 * Collects the settings for a CSV import one step at a time and hands them to ImportService. The
 * user picks a storage location, a file, a record type and a data-handling option through numbered
 * dialogs. Each choice updates shared fields and shows or hides the rows that depend on it. Column
 * mappings come back from a mapper screen through onActivityResult: request code 1 fills mapping
 * and request code 2 fills idMapping. The import buttons stay disabled until mapping has at least
 * one entry. Both import buttons pack every choice into intent extras, start the service and then
 * finish this screen.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.core.BaseFragmentActivity;
import com.ixnelio.android.mobilebiz.pro.services.ImportService;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class ImportCsvActivity extends BaseFragmentActivity {

	/**
	 * Storage source for file selection: selectFile treats 1 as the download path and any other
	 * value as files in dataDir. The value is kept across recreation through the saved state.
	 */
	int					mode			= 0;

	private Button		doImportButton,
						doImportOneButton;
	private TextView	fileNameView,
						idMapLabel,
						mapLabel,
						dataHandlingLabel;
	private View		idMapRow,
						mapRow,
						dataHandlingRow,
						dataHandlingButton,
						mapButton;

	private String[]	recordTypeNames;
	/**
	 * Both fields start at -1, meaning not chosen. importType indexes recordTypeNames and
	 * dataHandling indexes dataHandlingOptions, so the valid values are the positions in those
	 * arrays.
	 */
	private int			importType		= -1, dataHandling = -1;
	/**
	 * The order matters: setDataHandling treats index 1 (Add) as needing no ID mapping, and
	 * indexes 0 and 2 as needing one.
	 */
	private final String[] dataHandlingOptions = { "Add or Update", "Add", "Update" };

	private EditText	urlField;

	/**
	 * Items of dialog 3; the click listener receives the position of the chosen item.
	 */
	private static final String[] storageLocations = new String[] { "Sdcard", "Dropbox" };

	ArrayList<String>	fileNames		= new ArrayList<String>();
	/**
	 * File names shown in dialog 2; selectedFile is an index into this array, and -1 means no file
	 * is chosen.
	 */
	String[]			csvFileNames;
	private String		csvFilePath;
	private int			selectedFile	= -1;
	/**
	 * Both maps go from field name to CSV column index. mapping drives the enabled state of the
	 * import buttons, and idMapping gates the mapping row when the chosen handling can update
	 * existing records.
	 */
	private HashMap<String, Integer> mapping = new HashMap<String, Integer> (), idMapping = new HashMap<String, Integer> ();
	private File dataDir;
	String dropboxFolder;
	
	/**
	 * The buttons are enabled only when at least one field is mapped; a null map counts as empty.
	 */
	private void refreshMappingState() {
	    if (mapping == null || mapping.isEmpty()) {
	        doImportButton.setEnabled(false);
	        doImportOneButton.setEnabled(false);
	        mapLabel.setText("Required");
	        mapLabel.setTextColor(Color.RED);
	    } else {
	        doImportButton.setEnabled(true);
	        doImportOneButton.setEnabled(true);
	        mapLabel.setText("Mapped " + mapping.size() + " fields");
	        mapLabel.setTextColor(Color.BLACK);
	    }
	}
	
	/**
	 * Stores the path that is later sent to the service and to the mapper. It then unlocks the
	 * mapping and data-handling controls that need a file.
	 */
	final void importFile (final String fileName, final File file) {
	    this.csvFilePath = file.getPath();
	    fileNameView.setText(fileName);
        fileNameView.setTextColor (Color.BLACK);
        mapButton.setEnabled(true);
        dataHandlingButton.setEnabled(true);
        dataHandlingRow.setVisibility(View.VISIBLE);
	}
	
	/**
	 * The mapping row stays hidden until an ID column is mapped. Once idMapping has entries the
	 * row appears, and the import buttons are re-evaluated from mapping.
	 */
	private void refreshIdMapState() {
        if (idMapping == null || idMapping.isEmpty()) {
            idMapLabel.setText("Required");
            idMapLabel.setTextColor(Color.RED);
            mapRow.setVisibility(View.GONE);
        } else {
            idMapLabel.setText("Mapped to " + idMapping.size() + " fields");
            idMapLabel.setTextColor(Color.BLACK);
            mapRow.setVisibility(View.VISIBLE);
            refreshMappingState();
        }
	}
	
	/**
	 * Undoes importFile, and also hides the ID and mapping rows so no mapping step can be reached
	 * without a file. csvFilePath is left as it was.
	 */
	final void resetFileSelection () {
        fileNameView.setText ("Required");
        fileNameView.setTextColor (Color.RED);
        mapButton.setEnabled(false);
        dataHandlingButton.setEnabled(false);
        dataHandlingRow.setVisibility(View.GONE);
        idMapRow.setVisibility(View.GONE);
        mapRow.setVisibility(View.GONE);
	}
	
	/**
	 * A negative type only clears the choice. A non-negative type also labels the button, so it
	 * must be a valid index into recordTypeNames, which onCreate loads before calling this.
	 */
	final void setRecordType (int type) {
	    importType = type;
        if (type >= 0) {
            final Button recordTypeButton = (Button) findViewById (R.id.import_csv_recordtypebtn);
            recordTypeButton.setText (recordTypeNames[type]);
        }
	}
	
	/**
	 * Rebuilds the shared fileNames list from the files in dataDir that CsvFileFilter accepts,
	 * ordered with FileLastModifiedComparator. It returns an empty array when external storage is
	 * not mounted, when dataDir is null or when listFiles returns null.
	 */
	final String[] listCsvFiles () {
        fileNames.clear();
        if (AppUtils.isExternalStorageMounted()) {
            File files[] = null;
            if (dataDir != null) {
                files = dataDir.listFiles(new CsvFileFilter(this));
            }
            if (files != null) {
                Arrays.sort(files, new FileLastModifiedComparator(this));
            }

            for (int i=0; files != null && i < files.length; i++) {
                File file = files[i];
                fileNames.add(file.getName());
            }
        }
        return fileNames.toArray(new String[fileNames.size()]);
	}
	
	/**
	 * Shows the rows each option needs. For example, 1 (Add) goes straight to the mapping row. 0
	 * or 2 show the ID map row and, through refreshIdMapState, reveal the mapping row only once
	 * idMapping has entries. -1 hides both rows.
	 */
	protected final void setDataHandling (int newDataHandling) {
	    dataHandling = newDataHandling;
	    if (dataHandling == -1) {
	        dataHandlingLabel.setText ("Required");
	        dataHandlingLabel.setTextColor (Color.RED);
	        idMapRow.setVisibility (View.GONE);
	        mapRow.setVisibility (View.GONE);
	    } else {
            dataHandlingLabel.setText (dataHandlingOptions[dataHandling]);
            dataHandlingLabel.setTextColor (Color.BLACK);
            if (dataHandling == 1) {
                idMapRow.setVisibility (View.GONE);
                mapRow.setVisibility (View.VISIBLE);
            } else {
                idMapRow.setVisibility (View.VISIBLE);
                mapRow.setVisibility (View.GONE);
                refreshIdMapState ();
            }
	    }
	}
	
	/**
	 * In mode 1 a valid position starts DropboxDownloadTask for that name and leaves the controls
	 * unchanged here, while a negative position only records -1. In any other mode the file is
	 * resolved inside dataDir and shown, and a negative position resets the file controls.
	 */
	protected final void selectFile (int pos) {
	    if (mode == 1) {
	        selectedFile = pos;
            if (pos >= 0 && csvFileNames != null) {
                final String fileName = csvFileNames[pos];
                new DropboxDownloadTask (this, fileName).execute();
            }
	    } else {
	        selectedFile = pos;
            if (pos >= 0 && csvFileNames != null) {
                final String fileName = csvFileNames[pos];
                final File file = new File (dataDir + File.separator + fileName);
                importFile(fileName, file);
            } else {
                resetFileSelection();
            }
	    }
	}
	
	/**
	 * Request codes match the ones that onMappingClick (1) and onMapIDColumnClick (2) pass to
	 * AppUtils.openImportMapper. The map returned under the "mapping" extra replaces the previous
	 * one completely, and a result other than OK leaves both maps untouched.
	 */
	@SuppressWarnings("unchecked")
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        switch(requestCode)
        {
            case 1 : {
                if (resultCode == Activity.RESULT_OK) {
                    final Bundle extras = data.getExtras();
                    if (extras != null) {
                        mapping = (HashMap<String, Integer>) extras.get ("mapping");
                        refreshMappingState();
                    }
                }
                break;
            }
            case 2 : {
                if (resultCode == Activity.RESULT_OK) {
                    final Bundle extras = data.getExtras();
                    if (extras != null) {
                        idMapping = (HashMap<String, Integer>) extras.get ("mapping");
                        refreshIdMapState();
                    }
                }
                break;
            }
            default: break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
	
	/**
	 * Stops ImportService; the selections on this screen are kept.
	 */
	public void onCancelImportClick (final View view) {
        stopService (new Intent (this, ImportService.class));
	}

	public void onChooseFileClick (final View view) {
	    showDialog (3);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		Screens.applyTheme(this);
		super.onCreate(savedInstanceState);
		final ActionBar ab = getSupportActionBar ();
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setDisplayShowHomeEnabled(false);
        this.setTitle ("Import CSV");
		// Launch extras set the initial record type, and the saved state below overrides it after
		// recreation.
		final Bundle extras = getIntent().getExtras();
		if (extras != null) {
			importType = extras.getInt("importtype");
		}

		// Restores the choices written by onSaveInstanceState; idMapping is not among them and
		// starts empty.
		if (savedInstanceState != null) {
			importType = savedInstanceState.getInt("selectedImportType");
			dataHandling = savedInstanceState.getInt("selectedDataHandling");
			selectedFile = savedInstanceState.getInt("selectedFile");
			mode = savedInstanceState.getInt("mode");
			this.csvFilePath = savedInstanceState.getString("csvFilePath");
			mapping = (HashMap<String, Integer>) savedInstanceState.getSerializable("mapping");
		}

		recordTypeNames = getResources().getStringArray(R.array.entries_list_import_types);
		// The content view must be set before the findViewById lookups below. Those views must
		// exist before setDataHandling, selectFile and setRecordType touch them.
		setContentView(R.layout.activity_import_csv);

		doImportButton = (Button) findViewById(R.id.btn_doimport);
		doImportOneButton = (Button) findViewById(R.id.btn_doimport_one);
		
		fileNameView = (TextView) findViewById (R.id.import_filename);
        idMapLabel = (TextView) findViewById (R.id.import_csv_idmaplabel);
        mapLabel = (TextView) findViewById (R.id.import_csv_maplabel);
        dataHandlingLabel = (TextView) findViewById (R.id.import_csv_datahandling);
        idMapRow = findViewById (R.id.import_csv_idmaprow);
        mapRow = findViewById (R.id.import_csv_maprow);
        dataHandlingRow = findViewById (R.id.import_csv_datahandlingrow);
        dataHandlingButton = findViewById (R.id.import_csv_datahandlingbtn);
        mapButton = findViewById (R.id.import_csv_mapbtn);
        dropboxFolder = AppUtils.getCsvFolder(this, company);
        
        // dataDir must be set before listCsvFiles runs, because that method returns an empty list
        // while dataDir is null.
        dataDir = AppUtils.getImportFolder (this);
        csvFileNames = listCsvFiles ();

		// Replays the restored choices in this order. selectFile runs after setDataHandling, so
		// with no file (-1) resetFileSelection hides the rows that setDataHandling just showed. In
		// mode 1 a restored file position starts the download task again.
		setDataHandling (dataHandling);
		selectFile (selectedFile);
        setRecordType (importType);
        refreshMappingState();

        AppUtils.attachSideMenu(this, 43, 40);
    }

    /**
     * Dialog ids: 1 record type, 2 file list, 3 storage location, 4 data handling, 5 setup prompt
     * for the remote location. Unknown ids go to the superclass.
     */
    @Override
    protected Dialog onCreateDialog (int id) {
        final Dialog dialog;
        switch (id) {
        case 1:
            final DialogInterface.OnClickListener recordTypeSelectListener = new ImportCsvSelectListener(this);
            // The current importType preselects its item; -1 preselects none.
            dialog = new AlertDialog.Builder (this)
                    .setTitle ("Choose one")
                    .setSingleChoiceItems (R.array.entries_list_import_types, importType, recordTypeSelectListener)
                    .create ();
            break;
        case 2:
            // Builds the list lazily only if onCreate did not already fill csvFileNames.
            csvFileNames = csvFileNames == null ? listCsvFiles() : csvFileNames;

            final DialogInterface.OnClickListener fileChoiceListener = new ImportCsvChoiceListener(this);
            dialog = new AlertDialog.Builder(this)
                .setTitle("Choose import file").setItems(csvFileNames, fileChoiceListener)
                .setNegativeButton(this.getString(R.string.cancel), new ImportCsvNeutralListener(this)).create();
            break;
        case 3:
            dialog = new AlertDialog.Builder (this)
            .setTitle ("Select data file location")
            .setItems (storageLocations, new ImportCsvSourceListener (this))
            .setNegativeButton (
                    this.getString(R.string.cancel),
                    new ImportCsvIgnoreListener (this)
            ).create();
            break;
        case 4:
            // dataHandling preselects the current option; -1 preselects none.
            dialog = new AlertDialog.Builder (this)
                    .setTitle ("How should data be imported?")
                    .setSingleChoiceItems (dataHandlingOptions, dataHandling, new ImportCsvOptionListener(this))
                    .create ();
            break;
        case 5: {
            final String message = "Would you like to setup Dropbox now?";
            final ScrollView scrollView = AppUtils.createScrollView(this, message);

            dialog = new AlertDialog.Builder(this)
                .setTitle("Dropbox is required").setView(scrollView)
                .setPositiveButton(R.string.yes, new ImportCsvHelpListener(this))
                .setNegativeButton(R.string.no, new ImportCsvCancelListener(this)).create();
            break;

        }
        default:
            dialog = super.onCreateDialog (id);
            break;

        }

        return dialog;
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    menu.add (0, 1, 0, "Cancel")
	    .setIcon (R.drawable.actbar_content_remove)
	    .setShowAsAction (MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);

		return true;
	}

	public void onDataHandlingClick (View view) {
	    showDialog (4);
	}

	/**
	 * Packs every choice into extras. "rows" is 0 here and 1 in onDoImportOneClick. The
	 * "csvfilename" lookup needs selectedFile to be a valid index into csvFileNames.
	 */
	public void onDoImportAllClick (final View view) {
	    final Intent service = new Intent (this, ImportService.class);
        service.putExtra("importtype", importType);
        service.putExtra("datahandling", dataHandling);
        service.putExtra("csvfile", csvFilePath);
        service.putExtra("csvfilename", csvFileNames[selectedFile]);
        service.putExtra("mapping", mapping);
        service.putExtra("mappingid", idMapping);
        service.putExtra("rows", 0);
        if (urlField != null) {
            preferences.edit().putString("csvimport_url_" + recordTypeNames[importType],
                    urlField.getText().toString());
        }
        startService (service);
        finish();
	}

	/**
	 * Same extras as onDoImportAllClick, except that "rows" is 1.
	 */
	public void onDoImportOneClick (final View view) {
	    final Intent service = new Intent (this, ImportService.class);
        service.putExtra("importtype", importType);
        service.putExtra("datahandling", dataHandling);
        service.putExtra("csvfile", csvFilePath);
        service.putExtra("csvfilename", csvFileNames[selectedFile]);
        service.putExtra("mapping", mapping);
        service.putExtra("mappingid", idMapping);
        service.putExtra("rows", 1);
        if (urlField != null) {
            preferences.edit().putString("csvimport_url_" + recordTypeNames[importType],
                    urlField.getText().toString());
        }
        startService (service);
        finish();
	}
	
	/**
	 * Request code 2 brings back the ID mapping; the current map is passed in so the mapper starts
	 * from it.
	 */
	public void onMapIDColumnClick (final View view) {
	    AppUtils.openImportMapper(this, 2, importType, csvFilePath, idMapping);
	}

	/**
	 * Request code 1 brings back the field mapping, starting from the current map.
	 */
	public void onMappingClick (final View view) {
	    AppUtils.openImportMapper(this, 1, importType, csvFilePath, mapping);
	}

	@Override
	public boolean onOptionsItemSelected(final com.actionbarsherlock.view.MenuItem item) {
	    // Menu item 1 and the home button both go to onCancelClick from the base class, and every
	    // item is reported as handled.
	    switch (item.getItemId()) {
	    case 1:
	        onCancelClick (null);
	        break;
        case android.R.id.home:
            onCancelClick (null);
            break;
        default:
            break;
        }
	    return true;
	}

    /**
     * Removing dialog 2 each time it is prepared keeps it from being cached. The next
     * showDialog(2) therefore goes through onCreateDialog again with the current csvFileNames.
     */
    @Override
    protected void onPrepareDialog (int id, Dialog dialog) {
        switch (id) {
        case 2: removeDialog (id);
            break;
        default: break;
        }
        super.onPrepareDialog (id, dialog);
    }

    public void onRecordTypeClick (View view) {
        showDialog (1);
    }

    /**
     * Writes the keys that onCreate reads back; mapping goes in as a Serializable.
     */
    @Override
    protected void onSaveInstanceState (Bundle outState) {
        outState.putInt("selectedImportType", importType);
        outState.putInt("selectedDataHandling", dataHandling);
        outState.putInt("selectedFile", selectedFile);
        outState.putInt("mode", mode);
        outState.putString("csvFilePath", this.csvFilePath);
        outState.putSerializable("mapping", mapping);
        super.onSaveInstanceState(outState);
    }
}
