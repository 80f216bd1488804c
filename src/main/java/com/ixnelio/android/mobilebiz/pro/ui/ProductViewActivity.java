/*
 * Shows one item in a tab host. The first tab is the inline details panel with the item's picture;
 * the other tabs host the item's sales, vendor prices and price levels, each started with the item
 * id as "recordid". onCreate reads "recordid" and the optional "tab" to bring forward. The details
 * are read again in every onResume, so an edit or a stock change shows on return. The menu offers
 * Edit and a list of more actions (selectOption): adjust stock, change the picture, attachments and
 * delete. A picture is picked from a device folder through ImagePicker, then either copied into
 * the app's pictures folder or linked where it is; save stores its address on the item.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import com.actionbarsherlock.ActionBarSherlock;
import com.actionbarsherlock.view.MenuItem;
import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.core.BaseTabActivity;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;
import com.ixnelio.android.mobilebiz.pro.util.TransactionStore;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

public class ProductViewActivity extends BaseTabActivity {

	private static final int DLG_MORE = 1;
	private static final int DLG_DELETE = 2;
	private static final int DLG_STOCK = 3;
	private static final int DLG_PICTURE = 4;
	private static final int DLG_PICTURE_FOLDER = 5;
	private static final int DLG_REMOVE_PICTURE = 6;
	private static final int DLG_IMPORT = 7;

	private static final DecimalFormat QUANTITY_FORMAT = new DecimalFormat("#,##0.#####");

	/** Request code of the picture picker. */
	private static final int PICK_PICTURE = 1;

	ActionBarSherlock sherlock = ActionBarSherlock.wrap(this);

	TransactionStore db;

	/** Id of the item shown. */
	long itemCode;

	/** The picture file picked last, before it is copied or linked. */
	String filePath;

	private int itemType;
	private String[] pickedUris;

	/** Device folders that pictures are picked from, in the order of R.array.item_picture_folders. */
	private final String[] pictureFolders = { Environment.DIRECTORY_PICTURES, Environment.DIRECTORY_DCIM,
			Environment.DIRECTORY_DOWNLOADS };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Screens.applyTheme(this);
		super.onCreate(savedInstanceState);
		db = transactionStore;
		sherlock.setContentView(R.layout.activity_product_view);
		sherlock.getActionBar().setTitle(R.string.title_item);

		String initialTab = null;
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			itemCode = extras.getLong("recordid");
			initialTab = extras.getString("tab");
		}

		TabHost th = getTabHost();
		th.addTab(th.newTabSpec("info").setIndicator(createTabIndicator(R.string.item_tab_info))
				.setContent(R.id.productview_details));
		th.addTab(th.newTabSpec("sales").setIndicator(createTabIndicator(R.string.item_tab_sales))
				.setContent(new Intent(this, ProductSalesActivity.class).putExtra("recordid", itemCode)));
		th.addTab(th.newTabSpec("vendors").setIndicator(createTabIndicator(R.string.item_tab_vendors))
				.setContent(new Intent(this, ProductVendorsActivity.class).putExtra("recordid", itemCode)));
		th.addTab(th.newTabSpec("pricelevels").setIndicator(createTabIndicator(R.string.item_tab_pricelevels))
				.setContent(new Intent(this, ProductPriceLevelsActivity.class).putExtra("recordid", itemCode)));
		if (AppUtils.isNotBlank(initialTab)) {
			th.setCurrentTabByTag(initialTab);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		showItem();
	}

	/** Fills the details panel from the stored item; an unknown id closes the screen. */
	private void showItem() {
		Cursor item = db.getItemById(itemCode);
		if (!item.moveToFirst()) {
			item.close();
			AppUtils.showToast((Context) this, "Item does not exist.");
			finish();
			return;
		}
		itemType = AppUtils.getIntColumn(item, "itemtype");
		String[] typeNames = getResources().getStringArray(R.array.item_types);
		int typeIndex = Arrays.asList(getResources().getStringArray(R.array.item_type_codes)).indexOf(String.valueOf(itemType));
		String category = AppUtils.getCursorString(item, "CATEGORY_NAME");

		setText(R.id.productview_name, AppUtils.getCursorString(item, "itemid"));
		// Add to recent, which the home opens again as an item
		AppUtils.addRecentRecord(prefs, new RecentRecord("item", String.valueOf(itemCode), AppUtils.getCursorString(item, "itemid"), new Date()), company.getId());
		setText(R.id.productview_description, AppUtils.getCursorString(item, "description"));
		setText(R.id.productview_type, typeIndex >= 0 ? typeNames[typeIndex] : "");
		setText(R.id.productview_category, AppUtils.isBlank(category) ? getString(R.string.uncategorized) : category);
		setText(R.id.productview_price, amountFormat.format(AppUtils.getDoubleColumn(item, "retailprice")));
		setText(R.id.productview_unit, AppUtils.getCursorString(item, "pricingunit"));
		setText(R.id.productview_barcode, AppUtils.getCursorString(item, "barcode"));
		setText(R.id.productview_onhand, QUANTITY_FORMAT.format(AppUtils.getDoubleColumn(item, "onhand")));
		setText(R.id.productview_available, QUANTITY_FORMAT.format(AppUtils.getDoubleColumn(item, "availableqty")));
		AppUtils.setViewVisible(this, R.id.productview_stock_rows, itemType == 1);

		String pictureUrl = AppUtils.getCursorString(item, "itempicurl");
		ImageView picture = (ImageView) findViewById(R.id.productview_picture);
		picture.setTag(pictureUrl);
		picture.setVisibility(AppUtils.isBlank(pictureUrl) ? View.GONE : View.VISIBLE);
		if (AppUtils.isNotBlank(pictureUrl)) {
			ImageLoader.getInstance().displayImage(pictureUrl, picture);
		}
		item.close();
	}

	private void setText(int viewId, String text) {
		((TextView) findViewById(viewId)).setText(text);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return sherlock.dispatchCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(android.view.MenuItem item) {
		return sherlock.dispatchOptionsItemSelected(item);
	}

	@Override
	public boolean onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu) {
		menu.add(0, 1, 0, R.string.item_menu_edit).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		menu.add(0, 2, 0, R.string.item_menu_more).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 1:
			AppUtils.openProductEdit(this, itemCode);
			return true;
		case 2:
			showDialog(DLG_MORE);
			return true;
		}
		return false;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DLG_MORE:
			return new AlertDialog.Builder(this).setItems(R.array.item_view_options, new ProductViewSelectListener(this))
					.setNegativeButton(R.string.cancel, new ProductViewDismissListener(this)).create();
		case DLG_DELETE:
			return new AlertDialog.Builder(this).setMessage(R.string.item_delete_confirm)
					.setPositiveButton(R.string.yes, new ProductViewDeleteListener(this))
					.setNegativeButton(R.string.no, new ProductViewCancelListener(this)).create();
		case DLG_STOCK:
			final View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_stocks_adjust, null);
			final Spinner optionSpinner = (Spinner) dialogView.findViewById(R.id.stockadj_options);
			final EditText qtyBox = (EditText) dialogView.findViewById(R.id.stockadj_qty);
			optionSpinner.setOnItemSelectedListener(new ProductViewSpinnerListener(this, optionSpinner, qtyBox));
			return new AlertDialog.Builder(this).setView(dialogView)
					.setPositiveButton(R.string.ok, new ProductViewClickListener(this, dialogView))
					.setNegativeButton(R.string.cancel, new ProductViewCloseListener(this)).create();
		case DLG_PICTURE:
			return new AlertDialog.Builder(this).setItems(R.array.item_picture_options, new ProductViewChoiceListener(this))
					.setNegativeButton(R.string.cancel, new ProductViewDeclineListener(this)).create();
		case DLG_PICTURE_FOLDER:
			return new AlertDialog.Builder(this).setItems(R.array.item_picture_folders, new ProductViewSecondChoiceListener(this))
					.setNegativeButton(R.string.cancel, new ProductViewSkipListener(this)).create();
		case DLG_REMOVE_PICTURE:
			return new AlertDialog.Builder(this).setMessage(R.string.item_picture_remove_confirm)
					.setPositiveButton(R.string.yes, new ProductViewReloadListener(this))
					.setNegativeButton(R.string.no, new ProductViewNoopListener(this)).create();
		case DLG_IMPORT:
			return new AlertDialog.Builder(this).setMessage(R.string.item_picture_copy_confirm)
					.setPositiveButton(R.string.item_picture_copy, new ProductViewImportListener(this))
					.setNeutralButton(R.string.item_picture_link, new ProductViewRefreshListener(this))
					.setNegativeButton(R.string.cancel, new ProductViewIgnoreListener(this)).create();
		}
		return super.onCreateDialog(id);
	}

	/** The more-actions list: adjust stock, change the picture, attachments, delete. */
	final void selectOption(int which) {
		switch (which) {
		case 0:
			if (itemType == 1) {
				showDialog(DLG_STOCK);
			} else {
				AppUtils.showToast((Context) this, getString(R.string.item_stock_inventory_only));
			}
			break;
		case 1:
			showDialog(DLG_PICTURE);
			break;
		case 2:
			AppUtils.openAttachments(this, itemCode);
			break;
		case 3:
			showDialog(DLG_DELETE);
			break;
		}
	}

	/** The picture list: pick one from a device folder, or remove it. */
	final void chooseOption(int which) {
		showDialog(which == 0 ? DLG_PICTURE_FOLDER : DLG_REMOVE_PICTURE);
	}

	/** Offers the pictures of the chosen device folder in ImagePicker. */
	final void secondChoice(int which) {
		File folder = Environment.getExternalStoragePublicDirectory(pictureFolders[which]);
		ArrayList<String> uris = new ArrayList<String>();
		File[] files = folder.listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			String name = files[i].getName().toLowerCase();
			if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png") || name.endsWith(".gif")) {
				uris.add(Uri.fromFile(files[i]).toString());
			}
		}
		if (uris.isEmpty()) {
			AppUtils.showToast((Context) this, getString(R.string.item_picture_none, folder.getPath()));
			return;
		}
		pickedUris = uris.toArray(new String[uris.size()]);
		Intent intent = new Intent(this, ImagePicker.class).putExtra("uris", pickedUris)
				.putExtra("sourcefolder", folder.getName());
		startActivityForResult(intent, PICK_PICTURE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		int index = ImagePicker.getSelectedIndex(data);
		if (requestCode == PICK_PICTURE && resultCode == RESULT_OK && index >= 0) {
			filePath = Uri.parse(pickedUris[index]).getPath();
			showDialog(DLG_IMPORT);
		}
	}

	/** Where a picked picture is copied to: the app's pictures folder, under the file's own name. */
	final File getTargetFile() {
		File folder = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		folder.mkdirs();
		return new File(folder, new File(filePath).getName());
	}

	/** Stores the picture address on the item (null removes it) and shows the item again. */
	final void save(String url) {
		boolean saved = db.setItemPicture(itemCode, url);
		AppUtils.showToast((Context) this, getString(!saved ? R.string.item_picture_failed
				: url == null ? R.string.item_picture_removed : R.string.item_picture_saved));
		showItem();
	}

	final void applyStockAdjustment(View view) {
		ProductsActivity.applyStockAdjustment(this, db, itemCode, view);
		showItem();
	}
}
