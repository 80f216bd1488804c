/*
 * Lists the print templates found as folders beside the default template's folder and acts on the
 * one picked. A tap, a long tap or a choice from dialog 1 sets selected. The numbered dialogs then
 * apply it to the checked document types, copy it under a new name, reset to the default template,
 * or migrate. templates and the list rows share positions, and typesChecked shares positions with
 * typeValues. Results of work that may finish off the main thread come back to the UI through
 * handler.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockListActivity;
import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.core.MyApplication;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;
import com.ixnelio.android.mobilebiz.pro.util.Company;
import com.ixnelio.android.mobilebiz.pro.util.PrintTemplates;

import java.io.File;
import java.util.ArrayList;

/**
 * The print templates (each a folder under the templates folder with its template.xml and
 * template.html): a template is chosen and applied to the document types checked, saved under
 * another name, the default template reloaded, and the preferred templates migrated to the new PDF
 * engine. The rows are starred with the document types a template is made for.
 */
public class PrintSetupTemplatesActivity extends SherlockListActivity implements AdapterView.OnItemLongClickListener {

	/**
	 * handler is created on the main thread with the activity, so runnables posted to it from
	 * background threads run on the UI thread.
	 */
	final Handler handler = new Handler();
	/**
	 * onListItemClick and onItemLongClick index this list by row position, so its order must match
	 * the adapter's rows.
	 */
	final ArrayList<TemplateInfo> templates = new ArrayList<TemplateInfo>();
	Company data;
	ListView templateList;
	private SharedPreferences prefs;
	/**
	 * selected is set by a click, a long click or selectTemplate. Dialogs 2 and 6, applyTemplates
	 * and saveTemplate all read it.
	 */
	private TemplateInfo selected;
	private String[] typeValues;
	/**
	 * There is one flag per entry of typeValues. showApply fills the flags, dialog 2's checkboxes
	 * toggle them, and applyTemplates reads them.
	 */
	private boolean[] typesChecked;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Screens.applyTheme(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_print_setup_templates);
		data = ((MyApplication) getApplication()).getTransactionStore().getDefaultCompanyRecord();
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		typeValues = getResources().getStringArray(R.array.print_template_type_values);
		typesChecked = new boolean[typeValues.length];
		templateList = getListView();
		templateList.setOnItemLongClickListener(this);
		// When the default template.xml is missing, the default template is loaded on a new thread
		// instead of listing what exists.
		if (!new File(AppUtils.getTemplateXmlPath(this)).exists()) {
			new Thread(new DefaultTemplateLoadRunnable(this)).start();
		} else {
			refreshList();
		}
	}

	/** The templates found in the templates folder, by folder name. */
	void loadTemplates() {
		templates.clear();
		// The template path is <templates>/<folder>/template.xml, so its grandparent is the folder
		// holding every template folder. listFiles returns null when that path cannot be listed.
		File[] folders = new File(AppUtils.getTemplateXmlPath(this)).getParentFile().getParentFile().listFiles();
		// Sorting by path puts templates in folder-name order. The empty array only keeps sort
		// from receiving null, since the loop tests folders itself.
		java.util.Arrays.sort(folders == null ? new File[0] : folders);
		for (int i = 0; folders != null && i < folders.length; i++) {
			File xml = new File(folders[i], "template.xml");
			// A folder without template.xml, or whose file parses to null, is skipped, so later
			// templates move up one position.
			TemplateInfo template = xml.exists() ? AppUtils.parsePluginInfo(xml) : null;
			if (template != null) {
				templates.add(template);
			}
		}
	}

	static void updateListState(ListView list) {
		list.invalidateViews();
	}

	void refreshList() {
		setListAdapter(new PrintSetupListAdapter(this, this));
		updateListState(templateList);
	}

	void updateView() {
		refreshList();
	}

	void showProgress() {
		handler.post(new ShowDialogRunnable(this));
	}

	void hideProgress() {
		handler.post(new PrintTemplatesDismissRunnable(this));
	}

	void showMessage(String text) {
		AppUtils.showToast(this, text);
	}

	@Override
	protected void onListItemClick(ListView list, View view, int position, long id) {
		selected = templates.get(position);
		showApply();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		selected = templates.get(position);
		// Removing dialog 6 before showing it makes onCreateDialog build it again, with a fresh
		// empty name form.
		removeDialog(6);
		showDialog(6);
		return true;
	}

	/** Offers the document types to apply the selected template to, those that use it checked. */
	private void showApply() {
		for (int i = 0; i < typeValues.length; i++) {
			// The preference keys use different names for two types. For example, "estimate" is
			// read from print_tpl_quote and "customerpayment" from print_tpl_custpayment.
			String key = "estimate".equals(typeValues[i]) ? "quote" : "customerpayment".equals(typeValues[i]) ? "custpayment" : typeValues[i];
			// A type is checked only when its stored template path equals this template's
			// outputPath; a missing preference leaves it unchecked.
			typesChecked[i] = selected.outputPath.equals(prefs.getString("print_tpl_" + key, null));
		}
		// Dialog 2 takes its title and its checkbox states when it is created, so it is rebuilt
		// for each selection.
		removeDialog(2);
		showDialog(2);
	}

	void selectTemplate(String name) {
		// Every template with a matching name reruns showApply, so with duplicate names the last
		// match ends up selected.
		for (TemplateInfo template : templates) {
			if (template.name.equals(name)) {
				selected = template;
				showApply();
			}
		}
	}

	void applyTemplates() {
		for (int i = 0; i < typeValues.length; i++) {
			if (typesChecked[i]) {
				// assignTemplate receives the raw type value, not the preference key mapped in
				// showApply.
				PrintTemplates.assignTemplate(this, prefs, selected, typeValues[i]);
			}
		}
		handler.post(new ViewUpdateRunnable(this, templateList));
	}

	void resetTemplates() {
		new Thread(new DefaultTemplateLoadRunnable(this)).start();
	}

	void migrateTemplates() {
		new TemplateMigrationTask(this).execute();
	}

	/** A copy of the selected template under a new name, in a folder of its own. */
	void saveTemplate(String name) {
		File source = new File(selected.sourcePath).getParentFile();
		// The millisecond suffix gives every save its own folder, even when the same name is
		// entered twice.
		File target = new File(source.getParentFile(), AppUtils.sanitizeFileName(name, "_", 2) + "-" + System.currentTimeMillis());
		target.mkdirs();
		File[] files = source.listFiles();
		// Each entry listed directly in the source folder is copied by name into the new folder.
		for (int i = 0; files != null && i < files.length; i++) {
			AppUtils.copyFile(files[i], new File(target, files[i].getName()));
		}
		TemplateInfo copy = AppUtils.parsePluginInfo(new File(target, "template.xml"));
		// If the copied template.xml parses to null, setting its name throws, and that path also
		// ends in the not-saved message.
		try {
			copy.name = name;
			AppUtils.writeTemplateXml(new File(copy.sourcePath), copy);
			handler.post(new ShowMessageRunnable(this, getString(R.string.print_template_saved, name)));
		} catch (Exception e) {
			handler.post(new ShowMessageRunnable(this, getString(R.string.print_template_not_saved)));
		}
		// The list refresh is posted whether or not the save succeeded.
		handler.post(new ListRefreshRunnable(this));
	}

	public void onChooseClick(View view) {
		removeDialog(1);
		showDialog(1);
	}

	public void onResetClick(View view) {
		showDialog(3);
	}

	public void onMigrateClick(View view) {
		showDialog(5);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case 1:
			// The names keep the order of templates, and the same array goes to the choice
			// listener.
			String[] names = new String[templates.size()];
			for (int i = 0; i < names.length; i++) {
				names[i] = templates.get(i).name;
			}
			return new AlertDialog.Builder(this).setTitle(R.string.print_template_choose)
					.setItems(names, new TemplateChoiceListener(this, names)).create();
		case 2:
			// The checkbox lambda writes straight into typesChecked, which applyTemplates reads
			// once the choice is confirmed.
			return new AlertDialog.Builder(this).setTitle(getString(R.string.print_template_apply, selected.name))
					.setMultiChoiceItems(R.array.print_template_type_labels, typesChecked, (dialog, which, checked) -> typesChecked[which] = checked)
					.setPositiveButton(R.string.ok, new PrintTemplatesApplyListener(this))
					.setNegativeButton(R.string.cancel, new PrintTemplatesIgnoreListener(this)).create();
		case 3:
			return new AlertDialog.Builder(this).setMessage(R.string.print_template_reset_confirm)
					.setPositiveButton(R.string.yes, new PrintTemplatesResetListener(this))
					.setNegativeButton(R.string.no, new PrintTemplatesNoOpListener(this)).create();
		case 4:
			ProgressDialog progress = new ProgressDialog(this);
			progress.setMessage(getString(R.string.template_loading));
			// Because the progress dialog is cancelable, the back key can dismiss it while loading
			// goes on.
			progress.setCancelable(true);
			return progress;
		case 5:
			return new AlertDialog.Builder(this).setMessage(R.string.print_template_migrate_confirm)
					.setPositiveButton(R.string.yes, new PrintSetupConfirmListener(this))
					.setNegativeButton(R.string.no, new PrintSetupCancelListener(this)).create();
		case 6:
			// The form is inflated each time dialog 6 is built, and the OK listener reads the new
			// name from it.
			View form = LayoutInflater.from(this).inflate(R.layout.dialog_simple_textform, null);
			return new AlertDialog.Builder(this).setTitle(R.string.print_template_save_as).setView(form)
					.setPositiveButton(R.string.ok, new TemplateNameInputListener(this, form))
					.setNegativeButton(R.string.cancel, new PrintSetupDismissListener(this)).create();
		}
		return super.onCreateDialog(id);
	}
}
