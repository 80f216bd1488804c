/*
 * Drives the backup, restore, free-edition migration, Dropbox and sync screens through Robolectric
 * as a user taps them, then checks the app's database, its backup folder and the Dropbox folder
 * named in preferences. Screens are built with Robolectric, and their list dialogs and buttons are
 * reached through the latest AlertDialog. Background work is awaited with waitFor, which idles the
 * main looper so results posted back by threads can run. The @Before method runs before every test
 * and writes the storage state and Dropbox preferences that the screens read. Records are inserted
 * straight into the shared TransactionStore database and counted with customers, so a restore
 * shows up as those records vanishing.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;

import com.dropbox.core.android.AuthActivity;
import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.core.MyApplication;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;
import com.ixnelio.android.mobilebiz.pro.util.BackupSettings;
import com.ixnelio.android.mobilebiz.pro.util.TransactionStore;

import java.io.File;
import java.util.concurrent.Callable;

import local.syncserver.SyncServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;

/**
 * Backup, restore, moving data, Dropbox and sync as a user works them. Dropbox is the local
 * stand-in (setting dropbox_local_folder); the run sets the app key and hands the token as
 * Dropbox's sign-in page would.
 */
@RunWith(RobolectricTestRunner.class)
public class BackupScreensTest {

	/**
	 * The store and prefs come from the same Robolectric application the screens run in, so the
	 * test and the screens share one database and one preference file.
	 */
	private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
	private final TransactionStore store = app.getTransactionStore();
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
	/**
	 * Tests read files written here, such as backups/default and .revoked, to see what the Dropbox
	 * calls did.
	 */
	private final File dropboxFolder = new File(app.getCacheDir(), "dropbox");

	@Before
	public void sdcardAndDropboxStandIn() {
		// Marks external storage as mounted so the sdcard paths the backup and restore screens use
		// count as available.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// commit() writes synchronously, so both keys are in place before any screen built later
		// in the test reads them.
		prefs.edit().putString("dropbox_app_key", "run-key").putString("dropbox_local_folder", dropboxFolder.getPath()).commit();
	}

	// background work (threads, tasks) ends with a post to the main thread
	private static void waitFor(Callable<Boolean> done) throws Exception {
		// Polls at most 200 times, 25 ms apart (about 5 seconds), idling the main looper each
		// round so posted results run; the condition is checked before every sleep, so one that is
		// already true costs nothing.
		for (int i = 0; i < 200 && !done.call(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Fails the test with an assertion error if the condition is still false after the last
		// round.
		assertTrue(done.call());
	}

	private static AlertDialog dialog() {
		// Every helper below depends on the click just made having opened the dialog it inspects
		// next.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static String text(android.view.View view) {
		return ((TextView) view).getText().toString();
	}

	private long customers(String name) {
		// Counts entity rows whose entityid equals the name exactly, whatever their company.
		return DatabaseUtils.queryNumEntries(store.getDatabase(), "entity", "entityid = ?", new String[] { name });
	}

	private void addCustomer(String name) {
		ContentValues values = new ContentValues();
		values.put("entityid", name);
		// Only entityid is set; every other column takes the table's default.
		store.getDatabase().insert("entity", null, values);
	}

	private RestoreDbActivity restoreFrom(int source) {
		// Presses the choose button and picks the source by position: the tests pass 0 for the
		// sdcard and 1 for Dropbox.
		RestoreDbActivity screen = Robolectric.buildActivity(RestoreDbActivity.class).setup().get();
		screen.findViewById(R.id.restoredb_choosebtn).performClick();
		shadowOf(dialog()).clickOnItem(source);
		return screen;
	}

	private static void restoreFirstBackup(final RestoreDbActivity screen) throws Exception {
		// Picks the first listed backup and confirms it; the status text stays empty until the
		// background restore posts its result, which is why it is waited on.
		shadowOf(dialog()).clickOnItem(0);
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> text(screen.findViewById(R.id.restoredb_status)).length() > 0);
		assertEquals("The database was restored.", text(screen.findViewById(R.id.restoredb_status)));
	}

	/** Back up now on Manage data, then the records added since are gone after restoring it. */
	@Test
	public void backupMadeOnTheScreenIsRestoredOverAChangedDatabase() throws Exception {
		ManageDataActivity manage = Robolectric.buildActivity(ManageDataActivity.class).setup().get();
		ListView list = manage.getListView();
		// The tests reach this list by fixed positions (1, 4 and 6), so reordering its items
		// breaks them.
		assertEquals("Back up now", list.getAdapter().getItem(1));
		shadowOf(list).performItemClick(1);
		assertEquals("Send the backup by e-mail too?", shadowOf(dialog()).getMessage().toString());
		// Answering no to e-mail leaves just the sdcard backup to be made.
		dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("Backup saved to sdcard.", ShadowToast.getTextOfLatestToast());
		// The folder starts empty in each test, so exactly one file proves one backup was written;
		// only the start of its name is checked.
		String[] backups = AppUtils.getDatabaseFolder(app).list();
		assertEquals(1, backups.length);
		assertTrue(backups[0].startsWith("backup-V19"));

		addCustomer("Added After Backup");
		// Item 4 asks for confirmation and then starts RestoreDbActivity; the test checks that
		// Intent and builds its own restore screen below.
		shadowOf(list).performItemClick(4);
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(RestoreDbActivity.class.getName(), shadowOf(manage).getNextStartedActivity().getComponent().getClassName());

		RestoreDbActivity restore = restoreFrom(0);
		// The sdcard choice lists exactly the files in the backup folder, in the same order.
		assertArrayEquals(backups, shadowOf(dialog()).getItems());
		restoreFirstBackup(restore);
		assertEquals(0, customers("Added After Backup"));
		// The customer that existed at backup time is still there, so the restore replaced the
		// data rather than emptying it.
		assertEquals(1, customers("Anonymous Customer"));
	}

	/** With no backup on the sdcard the choice says so, and nothing is restored. */
	@Test
	public void restoreWithoutBackupSaysSo() {
		restoreFrom(0);
		assertEquals("No backup file was found on the sdcard.", shadowOf(dialog()).getMessage().toString());
	}

	/** Linking stores the token Dropbox hands back; unlinking drops it and revokes it. */
	@Test
	public void linkingAndUnlinkingDropboxChangeTheSettingsScreen() throws Exception {
		// Registers an activity for the scheme "db-" plus the app key written in @Before, so the
		// package manager finds a handler for it when linking starts.
		IntentFilter scheme = new IntentFilter(Intent.ACTION_VIEW);
		scheme.addCategory(Intent.CATEGORY_BROWSABLE);
		scheme.addCategory(Intent.CATEGORY_DEFAULT);
		scheme.addDataScheme("db-run-key");
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(new ComponentName(app, AuthActivity.class), scheme);

		ActivityController<DropboxSettings> controller = Robolectric.buildActivity(DropboxSettings.class).setup();
		final DropboxSettings settings = controller.get();
		final TextView status = (TextView) settings.findViewById(R.id.dropbox_status);
		// The status is filled in asynchronously after setup, so it is waited on rather than read
		// at once.
		waitFor(() -> "Dropbox is not linked.".equals(status.getText().toString()));

		settings.findViewById(R.id.dropbox_link_button).performClick();
		waitFor(() -> shadowOf(settings).peekNextStartedActivity() != null);
		assertEquals(AuthActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		// The sign-in result is placed in AuthActivity.result, with the token itself carried in
		// EXTRA_ACCESS_SECRET and the fixed "oauth2:" value in EXTRA_ACCESS_TOKEN.
		AuthActivity.result = new Intent().putExtra(AuthActivity.EXTRA_ACCESS_TOKEN, "oauth2:")
				.putExtra(AuthActivity.EXTRA_ACCESS_SECRET, "token-1").putExtra(AuthActivity.EXTRA_UID, "1");
		// Pausing and resuming the screen, as returning from the sign-in page would, makes it read
		// that result.
		controller.pause().resume();
		waitFor(() -> status.getText().toString().startsWith("Dropbox is linked."));
		assertEquals("token-1", DropboxSettings.getAccessToken(prefs));
		assertEquals("Unlink Dropbox account", text(settings.findViewById(R.id.dropbox_link_button)));

		// The same button now reads "Unlink", so a second press unlinks.
		settings.findViewById(R.id.dropbox_link_button).performClick();
		waitFor(() -> "Dropbox is not linked.".equals(status.getText().toString()));
		assertEquals(null, DropboxSettings.getAccessToken(prefs));
		assertEquals("Link Dropbox account", text(settings.findViewById(R.id.dropbox_link_button)));
		// Revoking appends the token to .revoked in the Dropbox folder; finding "token-1" there
		// proves the revoke call was made.
		assertTrue(new String(java.nio.file.Files.readAllBytes(new File(dropboxFolder, ".revoked").toPath()), "UTF-8").contains("token-1"));
	}

	/** A backup copied to Dropbox is listed there and restored from there. */
	@Test
	public void backupCopiedToDropboxIsListedAndRestoredFromThere() throws Exception {
		// A stored token makes the backup screen treat Dropbox as linked without going through the
		// sign-in.
		prefs.edit().putString("dropbox_access_token", "token-2").commit();
		BackupDbActivity backup = Robolectric.buildActivity(BackupDbActivity.class).setup().get();
		backup.findViewById(R.id.backup_startbtn).performClick();
		// The progress dialog is replaced by the result dialog once both copies are done.
		waitFor(() -> !(dialog() instanceof ProgressDialog));
		assertEquals("Backup saved to sdcard.\nBackup saved to Dropbox.", shadowOf(dialog()).getMessage().toString());
		// backups/default holds the single Dropbox copy; its name is compared with the Dropbox
		// listing below.
		String name = new File(dropboxFolder, "backups/default").list()[0];

		addCustomer("Added After Backup");
		// Removing the local backups leaves Dropbox as the only place the restore can come from.
		for (File local : AppUtils.getDatabaseFolder(app).listFiles()) {
			assertTrue(local.delete());
		}
		RestoreDbActivity restore = restoreFrom(1);
		// The Dropbox list is fetched in the background; its dialog's title shows when the list
		// has arrived.
		waitFor(() -> "Choose a backup".equals(shadowOf(dialog()).getTitle().toString()));
		assertArrayEquals(new String[] { name }, shadowOf(dialog()).getItems());
		restoreFirstBackup(restore);
		assertEquals(0, customers("Added After Backup"));
		// Restoring from Dropbox also leaves a copy of the chosen file in the local backup folder.
		assertTrue(new File(AppUtils.getDatabaseFolder(app), name).exists());
	}

	/** The free edition's backup file is upgraded and its data moved in. */
	@Test
	public void freeEditionDatabaseIsMovedIn() throws Exception {
		File folder = AppUtils.getDatabaseFolder(app);
		folder.mkdirs();
		File free = new File(folder, "backup-V18-free");
		// Opening the database first makes sure its file exists before it is copied.
		store.getDatabase();
		AppUtils.copyFile(store.getDatabaseFile(), free);
		// the free edition's database lacks what TransactionStore.migrateDatabase adds
		SQLiteDatabase db = SQLiteDatabase.openDatabase(free.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		db.execSQL("drop table dbversion");
		db.execSQL("drop table trannumbers");
		db.execSQL("drop table pricelevel");
		// Each row names a table first and then the columns to drop, so the inner loop starts at
		// index 1 to skip the table name.
		String[][] added = { { "category", "lastupdated", "datecreated" }, { "entity", "entityexternalid", "lastupdated", "datecreated" },
				{ "item", "lastupdated", "datecreated", "itemtaxcode", "purchaseprice" }, { "notes", "lastupdated", "datecreated", "ispublic", "position" },
				{ "paymethod", "lastupdated", "datecreated" }, { "status", "lastupdated", "datecreated" }, { "taxcode", "lastupdated", "datecreated" },
				{ "transactionlines", "lastupdated", "datecreated", "itemcost", "discountpct", "discountrate", "linepaymethod", "linelinkid", "linelinktype" },
				{ "transactions", "trancost", "trantaxcode", "trantaxable", "applydisc", "applydiscpct", "applydisc_ispct", "shipaddress", "lastupdated", "datecreated" } };
		for (String[] table : added) {
			for (int i = 1; i < table.length; i++) {
				db.execSQL("alter table " + table[0] + " drop column " + table[i]);
			}
		}
		// A marker row whose presence after the move shows that the free edition's data came
		// across.
		db.execSQL("insert into entity(entityid) values('Free Edition Customer')");
		db.close();

		final MigrateFreeDBActivity screen = Robolectric.buildActivity(MigrateFreeDBActivity.class).setup().get();
		screen.findViewById(R.id.migrate_choosebtn).performClick();
		// Only the file named backup-V18-free is offered for the move.
		assertArrayEquals(new String[] { "backup-V18-free" }, shadowOf(dialog()).getItems());
		shadowOf(dialog()).clickOnItem(0);
		waitFor(() -> text(screen.findViewById(R.id.migrate_status)).length() > 0);
		assertEquals("The data of the free edition was moved in.", text(screen.findViewById(R.id.migrate_status)));
		assertEquals(1, customers("Free Edition Customer"));
		// pricelevel was dropped from the free file, so two rows show that the move recreated the
		// table and filled it.
		assertEquals(2, DatabaseUtils.queryNumEntries(store.getDatabase(), "pricelevel"));
	}

	/** With no sync server the sync fails and Start can be tapped again; the editions are promoted on their tabs. */
	@Test
	public void syncWithoutServerGivesStartBackAndEditionsArePromoted() throws Exception {
		final MainActivity sync = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Start is disabled as soon as it is pressed, before the confirmation is answered.
		sync.startButton.performClick();
		assertFalse(sync.startButton.isEnabled());
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The failed sync re-enables Start and leaves the screen open instead of finishing it.
		waitFor(() -> sync.startButton.isEnabled());
		assertFalse(sync.isFinishing());

		OtherAppsActivity editions = Robolectric.buildActivity(OtherAppsActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// The editions screen shows three tabs; the third one (index 2) must carry the sync
		// edition's text.
		assertEquals(3, editions.getSupportActionBar().getTabCount());
		editions.getSupportActionBar().getTabAt(2).select();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowView.innerText(editions.findViewById(R.id.other_apps_content)).startsWith("The sync edition"));
	}

	/** At the app's start a weekly backup last run eight days ago runs; one run yesterday does not. */
	@Test
	public void dueScheduledBackupRunsAtTheAppsStart() throws Exception {
		// 24 * 60 * 60 is 86,400 in int; multiplying by 1000L turns it into the long 86,400,000,
		// so 7 * day is 604,800,000 ms.
		long day = 24 * 60 * 60 * 1000L;
		BackupSettings weekly = new BackupSettings();
		weekly.setInterval(7 * day);
		// A run one day ago with a seven-day interval is not due: the last run stays the same and
		// no backup file appears.
		weekly.setLastRun(System.currentTimeMillis() - day);
		prefs.edit().putString("backup_settings", weekly.toJson()).commit();
		// Calling onCreate again reruns the start-up checks; Robolectric already started
		// MemorizeService once when the test began, so the count reaching 2 marks the end of this
		// start.
		app.onCreate();
		// the start ends by starting MemorizeService (the test's own start did so once already)
		waitFor(() -> shadowOf(app).getAllStartedServices().size() == 2);
		assertEquals(weekly.getLastRun(), AppUtils.loadBackupSettings(app).getLastRun());
		assertEquals(0, AppUtils.getDatabaseFolder(app).list().length);

		// Eight days is more than the seven-day interval, so the backup is due: the last run moves
		// into the past day and a file is written, with the service count reaching 3.
		weekly.setLastRun(System.currentTimeMillis() - 8 * day);
		prefs.edit().putString("backup_settings", weekly.toJson()).commit();
		app.onCreate();
		waitFor(() -> shadowOf(app).getAllStartedServices().size() == 3);
		assertTrue(AppUtils.loadBackupSettings(app).getLastRun() > System.currentTimeMillis() - day);
		assertTrue(AppUtils.getDatabaseFolder(app).list()[0].startsWith("backup-V19"));
	}

	// Data sync on Manage data, then Start and Yes on the sync screen it opens
	private static MainActivity syncFrom(ManageDataActivity manage) {
		// Item 6 is Data sync; the screen it opens is rebuilt from the started Intent so its
		// extras reach it.
		shadowOf(manage.getListView()).performItemClick(6);
		Intent entry = shadowOf(manage).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), entry.getComponent().getClassName());
		MainActivity sync = Robolectric.buildActivity(MainActivity.class, entry).setup().get();
		sync.findViewById(R.id.main_start).performClick();
		// Start asks for confirmation; the positive button begins the sync.
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		return sync;
	}

	/** Data sync on Manage data puts the stand-in server's database here; with the server gone the error shows. */
	@Test
	public void dataSyncFromManageDataBringsTheServersDatabase() throws Exception {
		// The server's database is a copy of the device's plus two customers of the default
		// company marked iscustomer = 1, so they show in that company's customer list.
		File made = new File(app.getCacheDir(), "server.db");
		Object company = store.getDefaultCompanyRecord().getId();
		AppUtils.copyFile(store.getDatabaseFile(), made);
		SQLiteDatabase db = SQLiteDatabase.openDatabase(made.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		db.execSQL("insert into entity(entityid, entitycompany, iscustomer) values(?, ?, 1), (?, ?, 1)",
				new Object[] { "Server Customer A", company, "Server Customer B", company });
		db.close();
		// The server serves that file, and its URL goes into sync_url where the sync reads it.
		SyncServer server = new SyncServer(made);
		prefs.edit().putString("sync_url", server.url()).commit();
		// A record only on the device; its absence after the sync shows the device database was
		// replaced by the server's.
		addCustomer("Only On This Device");

		ManageDataActivity manage = Robolectric.buildActivity(ManageDataActivity.class).setup().get();
		final MainActivity sync = syncFrom(manage);
		// A successful sync finishes the sync screen.
		waitFor(() -> sync.isFinishing());
		assertEquals(0, customers("Only On This Device"));
		ContactsActivity customers = Robolectric.buildActivity(ContactsActivity.class,
				new Intent(app, ContactsActivity.class).putExtra("type", 2)).setup().get();
		// The customer list (type 2) shows the device's own Anonymous Customer plus the two server
		// customers.
		assertEquals("Anonymous Customer Company Server Customer A Individual Server Customer B Individual", ShadowView.innerText(customers.getListView()));

		// With the server stopped, the same path ends in a failure toast and Start enabled again.
		server.stop();
		final MainActivity again = syncFrom(manage);
		waitFor(() -> again.findViewById(R.id.main_start).isEnabled());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("The application failed: "));
	}

	/** A stored token that Dropbox no longer accepts shows as not linked. */
	@Test
	public void revokedDropboxTokenShowsAsNotLinked() throws Exception {
		dropboxFolder.mkdirs();
		// .revoked already lists token-9, so the stored token-9 is refused when the screen checks
		// it.
		java.nio.file.Files.write(new File(dropboxFolder, ".revoked").toPath(), "token-9\n".getBytes("UTF-8"));
		prefs.edit().putString("dropbox_access_token", "token-9").commit();
		DropboxSettings settings = Robolectric.buildActivity(DropboxSettings.class).setup().get();
		final TextView status = (TextView) settings.findViewById(R.id.dropbox_status);
		waitFor(() -> status.getText().length() > 0);
		assertEquals("Dropbox is not linked.", status.getText().toString());
	}
}
