/*
 * Builds the info, help, file picker and attachment editor screens with the extras their callers
 * pass, and checks what they show and return. WebView content is read back from Robolectric's
 * record of the last loadData call, and the picker's answer is read from the shadow activity's
 * result code and Intent. The attachment test hands the picker's result back to the editor by
 * hand, since each activity is built on its own.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixnelio.android.mobilebiz.pro.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The about and help pages and the file picker, started with the Intent their callers build. */
@RunWith(RobolectricTestRunner.class)
public class InfoAndPickerScreensTest {

	private final android.app.Application app = RuntimeEnvironment.getApplication();

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void aboutLicenseAndHelpPagesShowTheirText() {
		InfoActivity info = Robolectric.buildActivity(InfoActivity.class, new Intent(app, InfoActivity.class)).setup().get();
		assertTrue(text(info, R.id.info_about).contains("kept in a database on this device"));
		assertTrue(shadowOf((WebView) info.findViewById(R.id.info_license)).getLastLoadData().data.contains("without warranty"));
		// The what's-new page is loaded as preformatted HTML, so it begins with a pre tag.
		assertTrue(shadowOf((WebView) info.findViewById(R.id.info_whatsnew)).getLastLoadData().data.startsWith("<pre>Version 1.0<br/>"));
		// Switching to the license tab must make its WebView shown.
		info.getTabHost().setCurrentTabByTag("license");
		assertTrue(info.findViewById(R.id.info_license).isShown());

		HelpActivity help = Robolectric.buildActivity(HelpActivity.class,
				new Intent(app, HelpActivity.class).putExtra("topic", "customization")).setup().get();
		assertTrue(shadowOf((WebView) help.findViewById(R.id.help_content)).getLastLoadData().data.contains("Custom fields"));
	}

	@Test
	public void filePickerListsAFolderAndReturnsTheFileOrNewFolder() throws Exception {
		File folder = new File(app.getFilesDir(), "pick");
		new File(folder, "sub").mkdirs();
		new File(folder, "b.txt").createNewFile();
		new File(folder, "a.csv").createNewFile();

		Intent intent = new Intent(app, FilePickerActivity.class).putExtra("file_path", folder.getPath())
				.putExtra("pickmode", FilePickerActivity.PICK_FILE_MODE);
		FilePickerActivity picker = Robolectric.buildActivity(FilePickerActivity.class, intent).setup().get();
		ListAdapter entries = picker.getListView().getAdapter();
		// Three entries: the sub folder and the two files.
		assertEquals(3, entries.getCount());
		assertEquals("sub", ((File) entries.getItem(0)).getName());
		// The folder comes first, then files by name, so a.csv precedes b.txt even though it was
		// created later.
		assertEquals("a.csv", ((File) entries.getItem(1)).getName());
		assertEquals(folder.getPath(), text(picker, R.id.path));
		// In file mode the add-folder button is hidden.
		assertEquals(View.GONE, picker.findViewById(R.id.btn_addfolder).getVisibility());

		shadowOf(picker.getListView()).performItemClick(1);
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		// Tapping a file finishes with RESULT_OK and puts the file's absolute path under
		// file_path.
		assertEquals(new File(folder, "a.csv").getAbsolutePath(), shadowOf(picker).getResultIntent().getStringExtra("file_path"));

		FilePickerActivity folders = Robolectric.buildActivity(FilePickerActivity.class,
				new Intent(intent).putExtra("pickmode", FilePickerActivity.PICK_FOLDER_MODE)).setup().get();
		folders.findViewById(R.id.btn_addfolder).performClick();
		AlertDialog name = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) ((ViewGroup) ((ScrollView) shadowOf(name).getView()).getChildAt(0)).getChildAt(0)).setText("new");
		name.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling runs the click's posted message, which creates the folder and refreshes the list.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(new File(folder, "new").isDirectory());
		assertEquals(4, folders.getListView().getAdapter().getCount());
	}

	/** The attachment editor's file is chosen in the file picker, and the picked path fills its field. */
	@Test
	public void attachmentFileIsChosenInTheFilePicker() throws Exception {
		File manual = new File(Environment.getExternalStorageDirectory(), "manual.pdf");
		manual.createNewFile();
		AttachmentEditActivity edit = Robolectric.buildActivity(AttachmentEditActivity.class, new Intent(app, AttachmentEditActivity.class)
				.putExtra("recordid", 1L).putExtra("recordtype", "item")).setup().get();
		edit.findViewById(R.id.attachment_file).performClick();
		Intent open = shadowOf(edit).getNextStartedActivity();
		FilePickerActivity picker = Robolectric.buildActivity(FilePickerActivity.class, open).setup().get();
		// getPosition uses File.equals, so the path the picker lists must match the one built
		// here.
		shadowOf(picker.getListView()).performItemClick(((ArrayAdapter<File>) picker.getListAdapter()).getPosition(manual));
		// The picker's result is delivered to the editor as the reply to the Intent it started.
		shadowOf(edit).receiveResult(open, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertEquals(manual.getAbsolutePath(), text(edit, R.id.attachment_path));
	}
}
