/*
 * Drives the item screens under Robolectric. Each test seeds rows through the TransactionStore,
 * starts activities with the extras their callers pass, and works views, dialogs, context-menu
 * picks and activity results. It then checks both what the screens show and what the item,
 * category and attachment tables hold. Results that real screens would return are often handed
 * back by hand, either with receiveResult against the Intent the screen started or by calling
 * onActivityResult directly. Any step that opens a dialog or reloads a list is followed by idling
 * the main looper before the next assertion, so work the screen posted has run.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.DatabaseUtils;
import android.os.Environment;
import android.os.Looper;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.core.MyApplication;
import com.ixnelio.android.mobilebiz.pro.util.TransactionStore;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** The item screens as a user works them, started with the Intent their callers build. */
@RunWith(RobolectricTestRunner.class)
public class ItemScreensTest {

	/**
	 * The action the screens start to request a scan. scannerInstalled registers an activity for
	 * it, so the package manager can find a handler during the test.
	 */
	private static final String SCAN = "com.google.zxing.client.android.SCAN";

	private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
	private final TransactionStore store = app.getTransactionStore();
	/**
	 * Read once per test instance; every row the helpers insert is attached to this company.
	 */
	private final long companyId = store.getDefaultCompanyRecord().getId();

	/**
	 * Returns the first column of the first row, binding each argument as its String.valueOf text.
	 * For example, text("... where _id = ?", 7L) binds "7". stringForQuery throws when the query
	 * yields no row.
	 */
	private String text(String sql, Object... args) {
		String[] strings = new String[args.length];
		for (int i = 0; i < args.length; i++) {
			strings[i] = String.valueOf(args[i]);
		}
		return DatabaseUtils.stringForQuery(store.getDatabase(), sql, strings);
	}

	/**
	 * Every helper item gets the same retail price of 10, and the row id returned by insertItem is
	 * what the tests pass to screens. A null barcode is stored as SQL NULL.
	 */
	private long item(String name, int type, String barcode) {
		ContentValues values = new ContentValues();
		values.put("itemid", name);
		values.put("itemtype", type);
		values.put("itemcompany", companyId);
		values.put("barcode", barcode);
		values.put("retailprice", 10);
		return store.insertItem(values);
	}

	/**
	 * setup() runs the activity through create, start, postCreate, resume and visible. The idle
	 * afterwards runs anything the screen posted to the main looper while starting, before the
	 * caller reads its views.
	 */
	private static <T extends Activity> T start(Class<T> screen, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return controller.get();
	}

	/** The item codes (text1) of the list's rows under its search row. */
	private static List<String> rows(ListView list) {
		ListAdapter adapter = list.getAdapter();
		List<String> names = new ArrayList<String>();
		// Starting at the header count skips the rows above the items. Each row view is built
		// fresh with a null convertView, and only its text1 is read.
		for (int i = list.getHeaderViewsCount(); i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			names.add(((TextView) row.findViewById(R.id.text1)).getText().toString());
		}
		return names;
	}

	/**
	 * The view must be a TextView or a subclass, or the cast throws.
	 */
	private static String shown(Activity screen, int viewId) {
		return ((TextView) screen.findViewById(viewId)).getText().toString();
	}

	/**
	 * Presses a button such as BUTTON_POSITIVE or BUTTON_NEGATIVE on the most recent alert dialog.
	 * It then idles, so whatever the button's handler posts, for example a new dialog or a
	 * restarted scan, has happened before the caller checks.
	 */
	private static void click(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Adds a resolver entry for the SCAN Intent to the shadow package manager, so a lookup of
	 * activities for that action finds one.
	 */
	private void scannerInstalled() {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = "com.google.zxing.client.android";
		info.activityInfo.name = "CaptureActivity";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(SCAN), info);
	}

	/** A context-menu pick on the list row of an item, as a long press gives it. */
	private static void contextAction(ProductsActivity list, int action, long itemId) {
		// Only the menu info matters here: a null target view, position 1 and the item's row id.
		// RoboMenuItem's getMenuInfo is overridden to return it, because that info is what a long
		// press would have attached.
		final AdapterView.AdapterContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(null, 1, itemId);
		list.onContextItemSelected(new RoboMenuItem(action) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return info;
			}
		});
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** An item typed on the edit screen is stored and shows in the list, its view and the search. */
	@Test
	public void itemEnteredOnEditScreenShowsInListViewAndSearch() {
		// With no extras the edit screen opens for a new item.
		ProductEditActivity edit = start(ProductEditActivity.class, new Intent(app, ProductEditActivity.class));
		((EditText) edit.findViewById(R.id.productedit_name)).setText("USB-C Cable");
		((EditText) edit.findViewById(R.id.productedit_price)).setText("12.5");
		((Spinner) edit.findViewById(R.id.productedit_type)).setSelection(1);
		((EditText) edit.findViewById(R.id.productedit_onhand)).setText("7");
		// Tapping the unit field opens a list dialog, and clicking its first entry picks the unit
		// that the database check below expects as "pc".
		edit.findViewById(R.id.productedit_unit).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
		edit.findViewById(R.id.productedit_save).performClick();

		assertTrue(edit.isFinishing());
		// The saved row's id comes back in the result's "item" extra. The default 0 would match no
		// row, and the query below would then throw.
		long id = shadowOf(edit).getResultIntent().getLongExtra("item", 0);
		// The spinner position 1 chosen above is stored as itemtype 1, which the view screen later
		// shows as Inventory. onhand reads back as 7.0, so it is stored as a real.
		assertEquals("USB-C Cable|12.5|pc|7.0|1", text("select itemid || '|' || retailprice || '|' || pricingunit || '|' || onhand"
				+ " || '|' || itemtype from item where _id = ?", id));

		ProductsActivity list = start(ProductsActivity.class, new Intent(app, ProductsActivity.class));
		assertTrue(rows(list.getListView()).contains("USB-C Cable"));
		((EditText) list.findViewById(R.id.search_box)).setText("usb");
		assertEquals("[USB-C Cable]", rows(list.getListView()).toString());

		ProductViewActivity view = start(ProductViewActivity.class, new Intent(app, ProductViewActivity.class).putExtra("recordid", id));
		assertEquals("USB-C Cable", shown(view, R.id.productview_name));
		// The view shows the stored 7.0 as "7".
		assertEquals("7", shown(view, R.id.productview_onhand));
		assertEquals("Inventory", shown(view, R.id.productview_type));
	}

	/** Save refuses an item without a name, and a barcode another item carries is saved only when confirmed. */
	@Test
	public void emptyNameIsRefusedAndDuplicateBarcodeAsked() {
		// An existing item already carries the barcode the new item will get.
		item("DVD-RW", 1, "4006381333931");
		long before = Long.parseLong(text("select count(*) from item"));
		// The barcode extra gives the new item its barcode. The final count of 2 rows with that
		// barcode shows it was stored.
		ProductEditActivity edit = start(ProductEditActivity.class, new Intent(app, ProductEditActivity.class).putExtra("barcode", "4006381333931"));
		// With the name still empty, save shows a toast and the screen stays open.
		edit.findViewById(R.id.productedit_save).performClick();
		assertFalse(edit.isFinishing());
		assertEquals(edit.getString(R.string.item_name_required), ShadowToast.getTextOfLatestToast());

		((EditText) edit.findViewById(R.id.productedit_name)).setText("DVD-RW 10 pack");
		edit.findViewById(R.id.productedit_save).performClick();
		// Idling lets the duplicate-barcode question appear. Until it is answered, no row has been
		// added.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(before, Long.parseLong(text("select count(*) from item")));
		// Only the positive answer saves, and then the screen finishes.
		click(DialogInterface.BUTTON_POSITIVE);
		assertTrue(edit.isFinishing());
		assertEquals("2", text("select count(*) from item where barcode = '4006381333931'"));
	}

	/** Adjust stock from the list: add a quantity, then reset the stock to one. */
	@Test
	public void stockChangesByAnAdjustment() {
		long id = item("Toner", 1, null);
		// On-hand stock is 4 before the dialog opens.
		store.adjustStock(id, 4);
		ProductsActivity list = start(ProductsActivity.class, new Intent(app, ProductsActivity.class));

		contextAction(list, R.id.menu_adjustinventory, id);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.stockadj_qty)).setText("5");
		// With the options spinner left at its first entry, the quantity is added: 4 + 5 = 9. Both
		// onhand and availableqty move.
		click(DialogInterface.BUTTON_POSITIVE);
		assertEquals("9.0|9.0", text("select onhand || '|' || availableqty from item where _id = ?", id));

		((Spinner) dialog.findViewById(R.id.stockadj_options)).setSelection(1);
		((EditText) dialog.findViewById(R.id.stockadj_qty)).setText("2");
		click(DialogInterface.BUTTON_POSITIVE);
		assertEquals("2.0|2.0", text("select onhand || '|' || availableqty from item where _id = ?", id));
	}

	/** A category added on its screen takes an item moved into it, and filters the list. */
	@Test
	public void categoryIsAddedAndFiltersTheList() {
		// Type 0 here, unlike the inventory items of type 1 elsewhere.
		long cable = item("HDMI Cable", 0, null);
		CategoryEditActivity add = start(CategoryEditActivity.class, new Intent(app, CategoryEditActivity.class));
		((EditText) add.findViewById(R.id.category_name)).setText("Cables");
		// Called directly with a null view, so the save handler must not use its argument.
		add.onSaveClick(null);
		// The result carries the new category's id under "category". The same Intent is reused
		// below as the category picker's answer.
		Intent picked = shadowOf(add).getResultIntent();
		long category = picked.getLongExtra("category", 0);
		assertEquals("Cables", text("select name from category where _id = ?", category));

		ProductsActivity list = start(ProductsActivity.class, new Intent(app, ProductsActivity.class));
		// The category picker answers request 3 (move the item) and request 2 (filter the list).
		contextAction(list, R.id.menu_edit_category, cable);
		list.onActivityResult(3, Activity.RESULT_OK, picked);
		// The item's category column now holds the new category's id.
		assertEquals(String.valueOf(category), text("select category from item where _id = ?", cable));

		list.onActivityResult(2, Activity.RESULT_OK, picked);
		// After filtering, only the item moved into the category is listed.
		assertEquals("[HDMI Cable]", rows(list.getListView()).toString());
		// Position 1 is the first row under the header, and its text2 shows the category name.
		View row = list.getListView().getAdapter().getView(1, null, list.getListView());
		assertEquals("Cables", ((TextView) row.findViewById(R.id.text2)).getText().toString());
	}

	/** A vendor price recorded for an item shows in the item's vendor list. */
	@Test
	public void vendorPriceIsAddedAndShown() {
		long id = item("Paper A4", 1, null);
		ContentValues vendor = new ContentValues();
		vendor.put("entityid", "Office Supply Co");
		vendor.put("entitycompany", companyId);
		vendor.put("isvendor", 1);
		// The vendor must exist before the price screen opens, since the vendors list checked
		// below names it.
		store.insertEntity(vendor);

		// Only the item id is passed; the screen looks up and shows the item's code itself.
		VendorPriceActivity edit = start(VendorPriceActivity.class, new Intent(app, VendorPriceActivity.class).putExtra("item", id));
		assertEquals("Paper A4", shown(edit, R.id.vendorprice_item));
		((EditText) edit.findViewById(R.id.vendorprice_price)).setText("3.75");
		edit.onSaveClick(null);
		assertTrue(edit.isFinishing());

		// The controller is kept so the screen can later be paused and resumed.
		ActivityController<ProductVendorsActivity> controller = Robolectric.buildActivity(ProductVendorsActivity.class,
				new Intent(app, ProductVendorsActivity.class).putExtra("recordid", id)).setup();
		ProductVendorsActivity vendors = controller.get();
		View row = vendors.getListView().getAdapter().getView(1, null, vendors.getListView());
		assertEquals("Office Supply Co", ((TextView) row.findViewById(R.id.text1)).getText().toString());
		// The price is compared through the screen's own priceFormat rather than a literal.
		assertEquals(vendors.priceFormat.format(3.75), ((TextView) row.findViewById(R.id.text2)).getText().toString());
		// the list read again on return lets go of the rows it showed before
		android.database.Cursor shown = ((android.widget.CursorAdapter) ((android.widget.HeaderViewListAdapter) vendors.getListView().getAdapter()).getWrappedAdapter()).getCursor();
		controller.pause().resume();
		assertTrue(shown.isClosed());
	}

	/** A scanned barcode finds its item; an unknown one offers to create an item with it. */
	@Test
	public void scannedCodeFindsTheItemOrOffersToAddIt() {
		scannerInstalled();
		item("Stapler", 1, "5012345678900");
		// The scanmode extra makes the list start a scan as soon as it opens, as the next started
		// Intent shows.
		ProductsActivity list = start(ProductsActivity.class,
				new Intent(app, ProductsActivity.class).putExtra("scanmode", true));
		Intent scan = shadowOf(list).getNextStartedActivity();
		assertEquals(SCAN, scan.getAction());

		// receiveResult routes the result to the request that started the scan. A barcode some
		// item already has brings up the already-exists message.
		shadowOf(list).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "5012345678900"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Item with barcode 5012345678900 already exist.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// Calling onActivityResult with request code 30295 takes the same scan path without a
		// started Intent. A barcode no item has brings up the offer to create one.
		list.onActivityResult(30295, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "999"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Create item with barcode 999?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// A scan from the search row's button fills the search instead, filtering the list to the
		// item with that barcode without a dialog.
		list.findViewById(R.id.search_scanbtn).performClick();
		Intent search = shadowOf(list).getNextStartedActivity();
		shadowOf(list).receiveResult(search, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "5012345678900"));
		assertEquals("[Stapler]", rows(list.getListView()).toString());
	}

	/** On continuous scanning each dialog names the barcode just scanned, not the first one. */
	@Test
	public void eachScanDialogNamesTheBarcodeJustScanned() {
		scannerInstalled();
		item("Stapler", 1, "4006381333931");
		item("Tape", 1, "5012345678900");
		ProductsActivity list = start(ProductsActivity.class, new Intent(app, ProductsActivity.class).putExtra("scanmode", true));
		// Two unknown barcodes, then two known ones, each paired with the message expected for it.
		// A message still naming an earlier barcode would fail the check.
		String[][] scans = { { "5901234123457", "Create item with barcode 5901234123457?" }, { "8412345678905", "Create item with barcode 8412345678905?" },
				{ "4006381333931", "Item with barcode 4006381333931 already exist." }, { "5012345678900", "Item with barcode 5012345678900 already exist." } };
		for (String[] scan : scans) {
			// Each pass answers the scan that the previous dialog's button started again.
			shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", scan[0]));
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(scan[1], shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
			// No / Continue scanning: the scanner opens again
			click(scan[1].endsWith("?") ? DialogInterface.BUTTON_NEGATIVE : DialogInterface.BUTTON_POSITIVE);
		}
	}

	/** In pick mode several items are checked and handed back with one quantity. */
	@Test
	public void severalItemsArePickedForASale() {
		long first = item("Bolt", 0, null);
		item("Nut", 0, null);
		long third = item("Washer", 0, null);
		// Action 5 with allowMultiSelect opens the list in the mode whose checkboxes and Done
		// button are used below.
		ProductsActivity pick = start(ProductsActivity.class, new Intent(app, ProductsActivity.class)
				.putExtra("action", 5).putExtra("allowMultiSelect", true));
		pick.findViewById(R.id.btn_multiselect).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = pick.getListView();
		List<String> names = rows(list);
		for (long id : new long[] { first, third }) {
			String name = text("select itemid from item where _id = ?", id);
			// The adapter position is the row's index in rows() plus the header count, because
			// rows() leaves the header rows out.
			int position = names.indexOf(name) + list.getHeaderViewsCount();
			// The row is scrolled into view and laid out first, because getChildAt only reaches
			// rows on screen. The child index is the adapter position minus the first visible
			// position.
			list.setSelection(position);
			shadowOf(Looper.getMainLooper()).idle();
			View row = list.getChildAt(position - list.getFirstVisiblePosition());
			((CheckBox) row.findViewById(R.id.cbox)).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
		((EditText) pick.findViewById(R.id.qty)).setText("3");
		pick.findViewById(R.id.btn_doneselect).performClick();

		Intent result = shadowOf(pick).getResultIntent();
		// The ids come back as strings in the order they were checked, first then third. The
		// quantity comes back as the double 3.0.
		assertEquals("[" + first + ", " + third + "]", result.getStringArrayListExtra("items").toString());
		assertEquals(3.0, result.getDoubleExtra("itemqty", 0), 0);
	}

	/** A picture picked on the item view is copied into the app's folder and kept on the item. */
	@Test
	public void pictureIsKeptWithTheItem() throws Exception {
		long id = item("Lamp", 0, null);
		// A three-byte file in the public pictures folder gives the picker something to offer.
		File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		folder.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(folder, "lamp.jpg"));
		out.write(new byte[] { 1, 2, 3 });
		out.close();

		ProductViewActivity view = start(ProductViewActivity.class, new Intent(app, ProductViewActivity.class).putExtra("recordid", id));
		// These three calls step through the view's option choices straight to starting the
		// ImagePicker, as the next started Intent shows.
		view.selectOption(1);
		view.chooseOption(0);
		view.secondChoice(0);
		Intent picker = shadowOf(view).getNextStartedActivity();
		assertEquals(ImagePicker.class.getName(), picker.getComponent().getClassName());
		// Index 0 picks the first picture the picker listed, the file written above.
		shadowOf(view).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("selectedindex", 0));
		shadowOf(Looper.getMainLooper()).idle();
		// Confirming the dialog copies the picture into the app's own folder.
		click(DialogInterface.BUTTON_POSITIVE);

		File copy = new File(view.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "lamp.jpg");
		assertTrue(copy.exists());
		assertEquals("file://" + copy.getPath(), text("select itempicurl from item where _id = ?", id));
		assertEquals(View.VISIBLE, view.findViewById(R.id.productview_picture).getVisibility());
	}

	/** The item's sales tab opens with no saved report and lists each sale of the item. */
	@Test
	public void salesTabListsTheSalesOfTheItem() {
		// Background tasks run inline on the calling thread, so the sales report is loaded before
		// the page is read.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		long hose = item("Garden Hose", 1, null);
		ContentValues customer = new ContentValues();
		customer.put("entityid", "Ann Lee");
		customer.put("entitycompany", companyId);
		customer.put("iscustomer", 1);
		long ann = store.insertEntity(customer);
		for (double quantity : new double[] { 2, 3 }) {
			ContentValues invoice = new ContentValues();
			invoice.put("trantype", "invoice");
			invoice.put("entity", ann);
			long id = store.insertTransaction(invoice, Boolean.TRUE);
			// Each invoice gets one line for the hose with the loop's quantity, giving two sales
			// of 2 and 3.
			store.fillTransactionLines(store.getDefaultCompanyRecord(), id, new ArrayList<String>(Arrays.asList(String.valueOf(hose))), quantity);
		}
		ProductSalesActivity sales = start(ProductSalesActivity.class, new Intent(app, ProductSalesActivity.class).putExtra("recordid", hose));
		// Tags are turned into spaces and whitespace runs are squeezed to one space. That lets
		// each document number be checked as plain text next to its quantity.
		String page = shadowOf(sales.webView).getLastLoadDataWithBaseURL().data.replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ");
		// The page text is the failure message, so a mismatch shows what was rendered.
		assertTrue(page, page.contains("INV-001 2 ") && page.contains("INV-002 3 "));
	}

	/** The category chosen on Scan barcodes is shown and given to an item made by scanning into stock. */
	@Test
	public void itemScannedIntoStockTakesTheChosenCategory() {
		scannerInstalled();
		long kitchenware = store.insertCategory(store.getDefaultCompanyRecord(), 1, "Kitchenware");
		ScanBarcodeActivity__ scan = start(ScanBarcodeActivity__.class, new Intent(app, ScanBarcodeActivity__.class));
		// The category button starts a picker, which is answered by hand with the new category's
		// id and name.
		scan.findViewById(R.id.btn_scan_item_category).performClick();
		Intent picker = shadowOf(scan).getNextStartedActivity();
		shadowOf(scan).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("category", kitchenware).putExtra("categoryname", "Kitchenware"));
		// The button's label becomes the chosen category's name.
		assertEquals("Kitchenware", shown(scan, R.id.btn_scan_item_category));

		scan.findViewById(R.id.btn_scan_to_inventory).performClick();
		// The list is started with the exact Intent the scan-to-inventory button built, so it
		// carries that screen's extras.
		ProductsActivity list = start(ProductsActivity.class, shadowOf(scan).getNextStartedActivity());
		// The list starts a scan on opening. A barcode no item has brings up the create prompt,
		// and its positive button starts the edit screen.
		shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "4001"));
		shadowOf(Looper.getMainLooper()).idle();
		click(DialogInterface.BUTTON_POSITIVE);
		// The edit screen also gets the list's own Intent, which is how the chosen category
		// reaches the new item without the test setting it.
		ProductEditActivity edit = start(ProductEditActivity.class, shadowOf(list).getNextStartedActivity());
		((EditText) edit.findViewById(R.id.productedit_name)).setText("Teapot");
		edit.findViewById(R.id.productedit_save).performClick();
		assertEquals(String.valueOf(kitchenware), text("select category from item where barcode = '4001'"));
	}

	/** An attachment saved for an item is listed on the item's attachments screen. */
	@Test
	public void attachmentIsKeptWithTheItem() {
		long id = item("Drill", 0, null);
		// recordtype "item" together with recordid ties the attachment to this item's row.
		AttachmentEditActivity edit = start(AttachmentEditActivity.class, new Intent(app, AttachmentEditActivity.class)
				.putExtra("recordid", id).putExtra("recordtype", "item"));
		((EditText) edit.findViewById(R.id.attachment_path)).setText("/sdcard/manuals/drill.pdf");
		edit.onSaveClick(null);
		assertTrue(edit.isFinishing());

		AttachmentsActivity attachments = start(AttachmentsActivity.class, new Intent(app, AttachmentsActivity.class)
				.putExtra("recordid", id).putExtra("recordtype", "item"));
		ListView list = (ListView) attachments.findViewById(R.id.attachments_list);
		// The list has no header row: one attachment gives a count of 1, read at position 0.
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		// The row shows only the file name, not the full path typed.
		assertEquals("drill.pdf", ((TextView) row.findViewById(R.id.text1)).getText().toString());
		// The stored row links back through at_refid and at_reftype.
		assertNotNull(text("select _id from attachments where at_refid = ? and at_reftype = 'item'", id));
	}
}
