/*
 * Shows the item list in two modes chosen by the action extra. Browse mode offers search, context
 * actions, stock adjustment and barcode scanning. Pick mode (action 5) returns one item id, or a
 * checked set plus a quantity, to the caller through setResult. Both query methods choose a DAO
 * search by mode and by whether a category filter is set, and refreshList applies the current
 * multi-select choice mode. The selected item, category, list position and multi-select flags
 * survive recreation through onSaveInstanceState, while the active-only filter lives in shared
 * preferences. Results from the scanner, category picker and product picker return through
 * onActivityResult, keyed by request code.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.widget.SearchView;
import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.core.BaseSearchableListActivity_;
import com.ixnelio.android.mobilebiz.pro.ui.menu.SideMenu;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;
import com.ixnelio.android.mobilebiz.pro.util.TransactionStore;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * List items
 */
public class ProductsActivity extends BaseSearchableListActivity_ {
	/**
	 * Whether only active items are listed. It is persisted under activeOnlyPrefKey and is used
	 * only by the browse-mode queries.
	 */
	private Boolean activeItemsOnly;

	/**
	 * Whether the caller allows checking several items; in pick mode it shows or hides the
	 * multi-select button.
	 */
	private boolean multiSelectAllowed;

	/**
	 * Row id the context menu last acted on. The stock dialog and the category result (request 3)
	 * apply to it, so it is saved across recreation.
	 */
	private long selectedItemId;

	/**
	 * Category filter; 0 or less means no category, and the queries then fall back to the search
	 * without a category.
	 */
	private long categoryId;

	/**
	 * Item type passed to pick-mode searches and to the product picker; it is null when the extra
	 * is absent.
	 */
	private String itemType;

	// action code
	private int action = 0;

	// default list position
	private int listPosition = 0;

	private SearchView searchView;

	// item side menu
	private SideMenu itemPicker;

	/**
	 * Mirrors the use_itempics preference. The menu toggles it, and refreshPictures checks it
	 * first.
	 */
	boolean usePictures;
	protected static void clearState() {
	}

	protected static void clearCache() {
	}

	/**
	 * Created in onCreate and recreated in onActivityResult if null, so the scan handlers there
	 * always have an instance.
	 */
	private ScanHelper scanHelper;

	/**
	 * Return we are in pick mode
	 * 
	 * @return
	 */
	private boolean isPickMode() {
		// Pick mode is action code 5 from the launching intent; every other value, including the
		// default 0, is browse mode.
		return action == 5;
	}

	@Override
	protected final Cursor searchCursor(final String criteria) {
		// check show stock options
		boolean showStock = session.getBoolean("co_inv_showonhand", false);
		// Both stock display settings default to false and only affect the pick-mode searches.
		final boolean showSalesStock = session.getBoolean("co_inv_showavail", false);
		if (isPickMode()) {
			// search by category
			if (categoryId > 0) {
				return dao.searchItemsInCategoryFiltered(session, categoryId, criteria, itemType, showSalesStock, showStock);
			} else {
				return dao.searchItemsWithStockFilters(session, criteria, itemType, showSalesStock, showStock);
			}
		} else {
			// Browse mode ignores itemType and the stock settings and filters by the active flag
			// instead.
			if (categoryId > 0) {
				return dao.getItemsByCategory(session, categoryId, criteria, activeItemsOnly);
			} else {
				return dao.getActiveItemsForCompany(session, criteria, activeItemsOnly);
			}
		}
	}

	protected final void applyStockAdjustment(final View view) {
		applyStockAdjustment(this, dao, selectedItemId, view);

		// update ui
		invalidateOptionsMenu();
	}

	/** Applies the stock dialog's option and quantity to the item; the item view uses it too. */
	static void applyStockAdjustment(final Activity activity, final TransactionStore dao, final long selectedItemId,
			final View view) {
		final Spinner optionSpinner = (Spinner) view.findViewById(R.id.stockadj_options);

		// A blank quantity makes both options below do nothing.
		final String qtyToAdjust = AppUtils.getText((EditText) view.findViewById(R.id.stockadj_qty));

		// The option is matched by its display text against two string resources, so the spinner
		// entries must use exactly those strings.
		final String stockAdjustOption = (String) optionSpinner.getSelectedItem();

		// add option
		if (stockAdjustOption.equals(activity.getString(R.string.stockadjoption_addqtytostocks))) {
			if (AppUtils.isNotBlank(qtyToAdjust)) {
				final double qty = new Double(qtyToAdjust);
				// With 5 entered, the add option adds 5 to the item's stock and the reset option
				// sets it to 5. The toast reports the DAO's boolean result.
				final boolean added = dao.adjustStock(selectedItemId, qty);
				AppUtils.showToast(activity, added ? "Added " + qty + " to stocks" : "Failed to add stocks");
			}
		}
		// reset option
		if (stockAdjustOption.equals(activity.getString(R.string.stockadjoption_resetstockstoqty))) {
			if (AppUtils.isNotBlank(qtyToAdjust)) {
				final double qty = new Double(qtyToAdjust);
				final boolean added = dao.updateItemQuantity(selectedItemId, qty);
				AppUtils.showToast(activity,
						added ? "Stock quantity was reset to " + qty : "Failed to reset stock quantity");
			}
		}
	}

	/**
	 * Set active records only
	 * 
	 * @param activeItemsOnly
	 */
	protected final void setActiveItemsOnly(final Boolean activeItemsOnly) {
		// Persists the filter with commit before refreshing, so onCreate later reads the same
		// value back from prefs.
		prefs.edit().putBoolean(activeOnlyPrefKey, activeItemsOnly).commit();
		// apply changes
		this.activeItemsOnly = activeItemsOnly;
		refreshList();
	}

	@Override
	public final void refreshList() {
		super.refreshList();

		final ListView listView = getListView();
		// The rows are made again, since their layout follows multiSelect and usePictures.
		listView.setAdapter(adapter);
		listView.setItemsCanFocus(false);
		// Multi-select uses multiple-choice mode so the list tracks checked rows; otherwise choice
		// is off.
		final int choiceMode = multiSelect ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_NONE;
		listView.setChoiceMode(choiceMode);
		listView.refreshDrawableState();
	}

	@Override
	protected final CursorAdapter createAdapter() {
		// The adapter reads the current listCursor; the activity is passed both as context and as
		// owner.
		return new ProductsCursorAdapter(this, this, listCursor);
	}

	@Override
	protected final Cursor loadCursor() {
		// check show stock options
		final boolean showStock = session.getBoolean("co_inv_showonhand", false);
		final boolean showSalesStock = session.getBoolean("co_inv_showavail", false);
		if (isPickMode()) {
			// search by category
			if (categoryId > 0) {
				return dao.searchItemsInCategoryFiltered(session, categoryId, filterText, itemType, showSalesStock, showStock);
			} else {
				return dao.searchItemsWithStockFilters(session, filterText, itemType, showSalesStock, showStock);
			}
		} else {
			if (categoryId > 0) {
				return dao.getItemsByCategory(session, categoryId, filterText, activeItemsOnly);
			} else {
				// Like searchCursor, browse mode without a category lists items matching
				// filterText.
				return dao.getActiveItemsForCompany(session, filterText, activeItemsOnly);
			}
		}
	}
	protected final void refreshPictures() {
		if (!usePictures) {
			AppUtils.showToast(this, "Please go to Settings > Items > Use Item Pictures to enable this feature.");
			return;
		}
		// Exceptions from the image loader calls are ignored. The list is then refreshed, keeping
		// the current active-only filter.
		try {
			imageLoader.clearMemoryCache();
			imageLoader.clearDiskCache();
		} catch (final Exception e) {
		}
		refreshList();
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// The branches below are separate ifs, not else-ifs, and each one matches its own request
		// code.
		if (scanHelper == null) {
			scanHelper = new ScanHelper(this, dao, session);
		}
		// scan result
		if (requestCode == 30295 && resultCode == RESULT_OK) {
			// process
			final long matchCount = scanHelper.handleScanResult(resultCode, data);
			// The found dialog is shown only when the scan matched at least one item.
			if (matchCount > 0) {
				// show found msg
				removeDialog(23821);
				showDialog(23821);
			}
		}
		// add result
		if (requestCode == 17328 && resultCode == RESULT_OK) {
			// refresh
			refreshList();
			// process
			scanHelper.onItemAdded(resultCode, data);
		}
		// add confirm result
		if (requestCode == 8723) {
			// Restarts scanning whatever result code came back.
			scanHelper.startScan();
		}
		// Barcode scanner result for request 1, started by onBarcodeScanClick.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			// remember
			prefs.edit().putBoolean("sales_scanitem_btn", true).commit();
			// get scan result
			final String contents = data.getStringExtra("SCAN_RESULT");
			final String format = data.getStringExtra("SCAN_RESULT_FORMAT");
			// get search view
			final EditText searchBox = (EditText) findViewById(R.id.search_box);
			if (searchBox != null) {
				// fill value
				searchBox.setText(contents);
			}
			// search
			final Cursor scanCursor = adapter.getFilterQueryProvider().runQuery(contents);
			if (scanCursor != null) {
				scanCursor.close();
			}
			// The scanned text goes into the search box, the filter query and filterText, so later
			// refreshes and the CSV export use the same value.
			filterText = contents;
			refreshList();
		}
		if (requestCode == 2) {
			if (resultCode == RESULT_OK) {
				// A missing category extra yields 0, which clears the category filter.
				categoryId = data.getLongExtra("category", 0);
				refreshList();
			}
		}
		if (requestCode == 3) {
			if (resultCode == RESULT_OK) {
				if (data != null) {
					final long cid = data.getLongExtra("category", 0);
					// update category

					// get item type
					final Cursor item = dao.getItemById(selectedItemId);
					// The item type is read and the cursor closed right away; the type is saved
					// together with _id and category.
					final int itemType = AppUtils.getIntColumn(item, "itemtype");
					item.close();

					final ContentValues catItem = new ContentValues();
					catItem.put("itemtype", itemType);
					if (cid > 0) {
						catItem.put("_id", selectedItemId);
						catItem.put("category", cid);
					} else {
						// no category
						catItem.put("_id", selectedItemId);
						// A category of 0 from the picker means none, so the DAO's category id for
						// the company, passed as a string, is stored instead.
						catItem.put("category", dao.findCategoryId((SQLiteDatabase) null, session.getCompanyId() + ""));
					}
					dao.updateItem(catItem);
					// force refresh
					setActiveItemsOnly(false);
				}
			}
		}
		if (requestCode == 4) {
			if (resultCode == RESULT_OK && data != null) {
				final long itemId = data.getLongExtra("item", 0);
				// Request 4 comes from onNewClick's product picker; a positive new id is passed
				// straight back to this screen's caller.
				if (itemId > 0) {
					// select detail
					returnSelectedItem(itemId);
				}
			}
		}
	}

	@Override
	public void onAddClick(final View v) {
		AppUtils.openNewProduct(this);
	}

	public void onBarcodeScanClick(final View v) {
		// Intent action of the ZXing barcode scanner; its result comes back with request code 1.
		final Intent intent = new Intent("com.google.zxing.client.android.SCAN");
		if (AppUtils.isIntentAvailable(this, "com.google.zxing.client.android.SCAN")) {
			startActivityForResult(intent, 1);
		}
	}

	/**
	 * Clear chosen item
	 */
	@Override
	public void onCancelClick(final View v) {
		setResult(RESULT_CANCELED);
		finish();
	}

	/**
	 * Filter by category
	 * 
	 * @param v
	 */
	public void onCategoryClick(final View v) {
		// Request code 2 routes the chosen category to the filter branch of onActivityResult.
		AppUtils.openCategoryItemPick(this, 2);
	}

	/**
	 * Select all items in list
	 * 
	 * @param v
	 */
	public void onCheckAllClick(final View v) {
		setAllChecked(true);
	}

	/**
	 * Check no item in list
	 * 
	 * @param v
	 */
	public void onCheckNoneClick(final View v) {
		setAllChecked(false);
	}

	@Override
	public boolean onContextItemSelected(final MenuItem menuItem) {
		boolean handled = false;
		final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuItem.getMenuInfo();
		switch (menuItem.getItemId()) {
		case R.id.menu_delete:
			try {
				// A failed delete shows the exception message, but the list and menu are refreshed
				// either way.
				dao.deleteItem(info.id);
			} catch (final Exception e) {
				AppUtils.showToast(this, e.getMessage());
			}
			refreshList();
			invalidateOptionsMenu();
			handled = true;
			break;
		case R.id.menu_edit:
			listCursor.moveToPosition(info.position);
			AppUtils.openProductEdit(this, info.id);
			handled = true;
			break;
		case R.id.menu_adjustinventory:
			// The row id is stored before dialog 3 opens, because applyStockAdjustment reads
			// selectedItemId.
			selectedItemId = info.id;
			showDialog(3);
			handled = true;
			break;
		case R.id.menu_edit_category:
			selectedItemId = info.id;
			// Request code 3 sends the chosen category to the branch that moves selectedItemId.
			AppUtils.openCategoryItemPick(this, 3);
			handled = true;
			break;

		default:
			handled = super.onContextItemSelected(menuItem);
			break;
		}
		return handled;
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		// apply theme
		Screens.applyTheme(this);

		// The theme is applied before super.onCreate so it is in place before any layout is
		// inflated.
		super.onCreate(savedInstanceState);

		scanHelper = new ScanHelper(this, dao, session);
		numberFormat = AppUtils.getCurrencyFormat(dao);

		// latest active only item search filter

		activeItemsOnly = prefs.getBoolean(activeOnlyPrefKey, false);

		// get extras
		final Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// Extras set the starting mode; missing keys give 0, null or false.
			action = extras.getInt("action");
			itemType = extras.getString("itemtype");
			multiSelectAllowed = extras.getBoolean("allowMultiSelect");
			categoryId = extras.getLong("category");
			scanMode = extras.getBoolean("scanmode", false);
		}
		if (savedInstanceState != null) {
			// After recreation, the saved state overrides the extras for these fields.
			selectedItemId = savedInstanceState.getLong("selectedItemId");
			categoryId = savedInstanceState.getLong("categoryId");
			listPosition = savedInstanceState.getInt("currentPostion");
			multiSelect = savedInstanceState.getBoolean("isMultiSelect");
			multiSelectAllowed = savedInstanceState.getBoolean("isMultiSelectAllowed");
			activeItemsOnly = savedInstanceState.getBoolean("activeItemsOnly");
		}
		
		// The flag is read again from prefs, so the stored preference decides its final value.
		activeItemsOnly =  prefs.getBoolean(activeOnlyPrefKey, false);
		
		usePictures = prefs.getBoolean("use_itempics", false); 
		// Image setup runs only when pictures are enabled, and any exception from it is ignored.
		if(usePictures) {
			try {
				imageLoader.init(ImageLoaderConfiguration
						.createDefault(getApplicationContext())); 
				displayImageOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
			} catch (final Exception e) {
			} 
		}

		// set layout
		if (isPickMode()) {
			// Pick mode uses the search layout with an up arrow. The context menu is registered
			// only in browse mode.
			setContentView(R.layout.activity_product_search);

			// hide home

			final ActionBar actionBar = getSupportActionBar();
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayShowHomeEnabled(false);

			setTitle("Select item");
			// show select all button
			AppUtils.setViewVisible(this, R.id.btn_multiselect, multiSelectAllowed);

			// load the items to pick from
			initList();
		} else {
			final ActionBar actionBar = getSupportActionBar();
			actionBar.setDisplayHomeAsUpEnabled(false);
			// show/hide logo
			actionBar.setDisplayShowHomeEnabled(Screens.isLogoShown(this));

			setContentView(R.layout.activity_product_list);

			// set title
			setTitle(R.string.title_products);

			// context menu
			registerForContextMenu(getListView());

			// refresh list
			initList();
		}
		// general window config
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// setup search
		addListHeader();
		// check if scan intent exists
		final boolean callback = AppUtils.isIntentAvailable(this, "com.google.zxing.client.android.SCAN");
		// show scan btn
		if (!isPickMode()) {
			// The scan button and the footer follow whether any app can handle the SCAN intent.
			AppUtils.setViewEnabled(this, R.id.search_scanbtn, callback);
			AppUtils.setViewVisible(this, R.id.footer, callback);
		}

		// setup side menu
		itemPicker = AppUtils.attachSideMenu(this, 13);

		// enable section scroll
		getListView().setFastScrollEnabled(true);

		// scan mode
		if (scanMode) {
			// With the scanmode extra, the scanner starts as soon as the screen is built.
			scanHelper.startScan();
		}

	}

	@Override
	public void onCreateContextMenu(final ContextMenu menu, final View v, final ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// Position 0 gets no menu. For other rows the adapter is read at position minus one, so
		// row 3 reads adapter item 2.
		final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		// skip first row
		if (info.position > 0) {
			if (!isPickMode()) {
				menu.setHeaderTitle("Actions");
				getMenuInflater().inflate(R.menu.ctx_list_items, menu);

				final Cursor item = (Cursor) adapter.getItem(info.position - 1);
				// Adjust inventory is shown only when itemtype is 1.
				final int itemType = AppUtils.getIntColumn(item, "itemtype");
				// set menu options
				// show for inventory items only
				menu.findItem(R.id.menu_adjustinventory).setVisible(itemType == 1);
			}
		}
	}

	@Override
	protected Dialog onCreateDialog(final int id) {
		Dialog dialog = null;
		switch (id) {
		case 23821:
			// ScanHelper builds dialogs 23821 and 27554, while ids 1 to 3 are this screen's
			// options, active filter and stock dialogs.
			dialog = scanHelper.createFoundDialog();
			break;
		case 27554:
			dialog = scanHelper.createNotFoundDialog();
			break;
		case 1:
			dialog = new AlertDialog.Builder(this).setItems(R.array.list_items_dropmenu, new ProductsDropMenuListener(this))
					.setTitle("Options").create();
			break;
		case 2:
			dialog = new AlertDialog.Builder(this).setItems(R.array.list_items_active_options, new ProductsActiveFilterListener(this))
					.setTitle("Options").create();
			break;
		case 3:
			// The stock dialog view is inflated without a parent. The spinner listener gets the
			// spinner and quantity box, and the OK listener gets the whole view.
			final View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_stocks_adjust, null);
			final Spinner optionSpinner = (Spinner) dialogView.findViewById(R.id.stockadj_options);
			final EditText qtyBox = (EditText) dialogView.findViewById(R.id.stockadj_qty);
			 
			optionSpinner.setOnItemSelectedListener(new StockAdjustSpinnerListener(this, optionSpinner,
					qtyBox));
			
			dialog = new AlertDialog.Builder(this).setView(dialogView)
					.setPositiveButton(R.string.ok, new ProductsViewClickListener(this, dialogView))
					.setNegativeButton(R.string.cancel, new ProductsNoOpListener(this)).create();
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		if (!isPickMode()) {
			// setup search box
			final ActionBar actionBar = getSupportActionBar();
			// Browse mode adds a collapsible search view wired to ProductsQueryListener before the
			// main menu is inflated.
			searchView = new SearchView(actionBar.getThemedContext());
			searchView.setQueryHint("Type to search ..");
			searchView.setOnQueryTextListener(new ProductsQueryListener(this));
			final com.actionbarsherlock.view.MenuItem search = menu.add("Search");
			search.setIcon(R.drawable.actbar_action_search);
			search.setActionView(searchView);
			search.setShowAsAction(com.actionbarsherlock.view.MenuItem.SHOW_AS_ACTION_ALWAYS
					| com.actionbarsherlock.view.MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
		}
		// menu inflater
		final MenuInflater inflater = getSupportMenuInflater();
		if (isPickMode()) {
			inflater.inflate(R.menu.option_list_item_search, menu);

			final boolean callback = AppUtils.isIntentAvailable(this, "com.google.zxing.client.android.SCAN");
			final com.actionbarsherlock.view.MenuItem item = menu.findItem(R.id.menu_scan);
			// The scan item is hidden when no app handles the SCAN intent.
			item.setVisible(callback);
			} else {
			inflater.inflate(R.menu.option_list_item, menu);
		}

		return true;
	}

	@Override
	protected void onDestroy() {
		imageLoader.stop();
		super.onDestroy();
	}

	/**
	 * Select items and pick selected items
	 * 
	 * @param v
	 */
	public void onDoneSelectClick(final View v) {
		// qty
		final EditText qtyCtrl = (EditText) findViewById(R.id.qty);
		// A blank quantity means 1.0, so an empty box returns itemqty 1.0 together with the
		// checked ids.
		final double itemQty = AppUtils.isBlank(AppUtils.getText(qtyCtrl)) ? 1.0
				: AppUtils.getEditTextValue(qtyCtrl);

		// Ids are sent as strings in first-checked order, since checkedItems is a LinkedHashMap.
		// Ids unchecked later stay in the map as false and are skipped.
		final ArrayList<String> itemsChecked = new ArrayList<String>();
		// populate selection
		for (final Long itemId : checkedItems.keySet()) {
			// add if tagged as to be added

			final boolean isItemSelected = (checkedItems.get(itemId)).booleanValue();

			if (isItemSelected) {
				itemsChecked.add(itemId + "");
			}
		}

		final Intent data = new Intent();
		data.putStringArrayListExtra("items", itemsChecked);
		data.putExtra("itemqty", itemQty);
		setResult(RESULT_OK, data);
		finish();
	}

	/**
	 * Show drop menu
	 * 
	 * @param view
	 */
	public void onDropClick(final android.view.View view) {
		showDialog(1);
	}

	public void onListClick(final View v) {
		AppUtils.openListsMenu(this);
		finish();
	}

	@Override
	protected void onListItemClick(final ListView l, final View v, final int position, final long id) {
		super.onListItemClick(l, v, position, id);
		// return if pick mode
		if (isPickMode()) {
			// select detail
			returnSelectedItem(id);
		} else {
			// Browse mode opens the item's default record screen instead of returning a result.
			AppUtils.openProductView(this, id, null);
		}
	}

	/**
	 * Enable multi select mode
	 * 
	 * @param v
	 */
	public void onMultiSelectClick(final View v) {
		// Toggling shows or hides the done panel, and refreshList switches the list choice mode to
		// match.
		multiSelect = !multiSelect;
		// show done panel
		AppUtils.setViewVisible(this, R.id.btn_doneselect, multiSelect);
		AppUtils.setViewVisible(this, R.id.row_multiselect, multiSelect);
		// refresh list
		refreshList();
	}

	/**
	 * Add new item and have it added to list
	 * 
	 * @param v
	 */
	public void onNewClick(final View v) {
		// Request 4 lets a newly created item come back and be returned as the pick.
		AppUtils.openProductPicker(this, 4, itemType);
	}

	/**
	 * Clear chosen item
	 */
	public void onNoneClick(final View v) {
		final Intent data = new Intent();
		data.putExtra("ite,", 0);
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	public boolean onOptionsItemSelected(final com.actionbarsherlock.view.MenuItem item) {
		// Every case handled here returns true; unknown ids go to the parent.
		boolean handled = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			if (isPickMode()) {
				finish();
			} else {
				AppUtils.openHomeScreen(this);
			}
			break;
		case R.id.menu_add:
			AppUtils.openNewProduct(this);
			break;
		case R.id.menu_import:
			AppUtils.openCsvImportInventory(this);
			break;
		case R.id.menu_export:
			AppUtils.openCsvExport(this, "item", filterText);
			break;
		case R.id.menu_add_search:
			onNewClick(null);
			break;
		case R.id.menu_filter_category:
			AppUtils.openCategoryItemPick(this, 2);
			break;
		case R.id.menu_filter_active:
			showDialog(2);
			break;
		case R.id.menu_pics_use:
			usePictures = !usePictures;
			// Toggling pictures persists use_itempics and rebuilds the list and menu.
			item.setTitle(usePictures ? "Don't use pictures" : "Use pictures");
			prefs.edit().putBoolean("use_itempics", usePictures)
			.commit();
			refreshList();
			invalidateOptionsMenu();
			break;
		case R.id.menu_pics_refresh:
			refreshPictures();
			break;
		case R.id.menu_scan:
			onBarcodeScanClick(null);
			break;
		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}
		return handled;
	}

	
	@Override
	protected void onPause() {
		super.onPause();
		// The first visible row is stored on pause and restored in onResume; onSaveInstanceState
		// also saves it for recreation.
		listPosition = getListView().getFirstVisiblePosition();
	}


	@Override
	protected void onResume() {
		// Any exception from resuming, restoring the position or rebuilding the menu is swallowed.
		try {
			super.onResume();
			getListView().setSelection(listPosition);
			invalidateOptionsMenu();
		} catch (final Exception e) {
		}
	}

	@Override
	protected void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);
		// save state
		outState.putLong("selectedItemId", selectedItemId);
		outState.putLong("categoryId", categoryId);
		// The key spelling currentPostion must match the one read in onCreate.
		outState.putInt("currentPostion", listPosition);
		outState.putBoolean("isMultiSelect", multiSelect);
		outState.putBoolean("isMultiSelectAllowed", multiSelectAllowed);
		outState.putBoolean("activeItemsOnly", activeItemsOnly);
	}

	public void onScanNewClick(final View v) {
		scanHelper.startScan();
	}
	
	

	private void returnSelectedItem(final long itemId) {
		final Intent data = new Intent();
		// A single pick is returned as the item extra, and then the screen closes.
		data.putExtra("item", itemId);
		setResult(RESULT_OK, data);
		finish();
	}

	/**
	 * Check all
	 * 
	 * @param checked
	 */
	private void setAllChecked(final boolean checked) {

		final ListView view = getListView();
		// Cursor row i is list row i plus the search row above it. Every id is stored in checkedItems for onDoneSelectClick.
		for (int i = 0; i < listCursor.getCount(); i++) {

			listCursor.moveToPosition(i);

			final long itemId = AppUtils.getLongColumn(listCursor, "_id");

			checkedItems.put(itemId, checked);// mark as checked

			view.setItemChecked(i + view.getHeaderViewsCount(), checked);
		}

	}

	/**
	 * Set from the scanmode extra to start scanning at the end of onCreate.
	 */
	private boolean scanMode;
	DisplayImageOptions displayImageOptions;
	ImageLoader imageLoader = ImageLoader.getInstance();
	/** Formats the prices in the rows. */
	DecimalFormat numberFormat;
	
	/**
	 * Key to store filter
	 */
	String activeOnlyPrefKey = "ui_itemlist_activeitemsonly";
	/**
	 * Whether the list is in multiple-choice mode; saved across recreation.
	 */
	boolean multiSelect;
	/**
	 * Checked state by item id in first-checked order, read by onDoneSelectClick.
	 */
	HashMap<Long, Boolean> checkedItems = new LinkedHashMap<Long, Boolean>();
}
