/*
 * Fragment for the barcode screen that holds the default sale type, customer and item category
 * used when scanning to a sale or to inventory, and shows each on a button. Defaults are loaded
 * from preferences under keys that include the company id, are overridden by saved instance state,
 * and are written back when the user picks a customer or category. Button clicks go to small
 * listener classes that call back into this fragment. Pickers return through onActivityResult with
 * request code 1 for customers and 3 for categories. Both scan actions first check that some app
 * handles the SCAN intent and otherwise offer to install a scanner.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.core.BaseFragment;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

public final class ItemChooserState extends BaseFragment {

  private Button typeButton;

  private Button customerButton;

  /**
   * 0 means no default customer; getCustomer then finds no row and the button shows "Default
   * customer ..".
   */
  long customerId;

  String scanType;

  String[] scanTypes;

  String typePrefKey;

  private String customerPrefKey;

  /**
   * 0 means no category chosen; refreshCategoryLabel replaces it with the company's default
   * category.
   */
  long categoryId;

  private Button categoryButton;

  private String categoryPrefKey;

  /**
   * Confirming this dialog calls openScannerMarket through InstallPromptDialog.
   */
  private void showInstallPrompt() {
    InstallPromptDialog installPromptDialog = new InstallPromptDialog(this, (byte) 0);
    Bundle args = new Bundle();
    String str = "No supported barcode scanner found on this device. Install the barcode scanner?";
    args.putString("msg", str);
    installPromptDialog.setArguments(args);
    String dialogTag = "dialog_install";
    installPromptDialog.show(getFragmentManager(), dialogTag);
  }

  protected final void scanToSale() {
    String barcode = "com.google.zxing.client.android.SCAN";
    boolean bool = AppUtils.isIntentAvailable(getActivity(), barcode);
    if (!bool) {
      showInstallPrompt();
    } else {
      AppUtils.startScanToSale(getActivity(), this.scanType, this.customerId);
    }
  }

  protected final void scanToInventory() {
    String barcode = "com.google.zxing.client.android.SCAN";
    boolean bool = AppUtils.isIntentAvailable(getActivity(), barcode);
    if (!bool) {
      showInstallPrompt();
    } else {
      AppUtils.startScanToInventory(getActivity(), this.categoryId);
    }
  }

  protected final void openScannerMarket() {
    Intent marketIntent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=com.google.zxing.client.android"));
    // Request code 2 only reaches the empty case 2 in onActivityResult.
    startActivityForResult(marketIntent, 2);
  }

  protected final void refreshDefaultCustomer() {
    Cursor cursor = this.session.getCustomerDetails(this.customerId);
    boolean bool = cursor.moveToFirst();
    if (bool) {
      String entityId = AppUtils.getString(cursor, "entityid");
      this.customerButton.setText(entityId);
    } else {
      this.customerButton.setText("Default customer ..");
    }
    cursor.close();
    // The id is stored even when it is 0, so clearing the customer also clears the saved default.
    SharedPreferences.Editor editor = this.prefs.edit();
    editor.putLong(this.customerPrefKey, this.customerId).commit();
  }

  protected final void pickCustomer() {
    Intent pickIntent = new Intent(getActivity(), ContactsActivity.class);
    pickIntent.putExtra("action", 5);
    pickIntent.putExtra("type", 2);
    startActivityForResult(pickIntent, 1);
  }

  protected final void refreshTypeLabel() {
    String str = AppUtils.getTransactionTypeLabel(getActivity(), this.scanType);
    this.typeButton.setText(str);
  }

  protected final void refreshCategoryLabel() {
    if (this.categoryId == 0L) {
      // The default category is looked up by the company id turned into a string.
      String companyId = this.dataStore.getId() + "";
      this.categoryId = this.session.getUncategorizedCategoryId(null, Long.valueOf(companyId));
    }
    Cursor cursor = this.session.getCategory(this.categoryId);
    if ((cursor != null) && (cursor.moveToFirst())) {
      String name = AppUtils.getString(cursor, "name");
      this.categoryButton.setText(name);
      cursor.close();
    } else {
      if (cursor != null) {
        cursor.close();
      }
      // The reset is in memory only; preferences change only when a category is picked in
      // onActivityResult.
      this.categoryId = 0L;
      this.categoryButton.setText("Uncategorized");
    }
  }

  @Override
  public final void onActivityResult(int requestCode, int resultCode, Intent data) {
    switch (requestCode) {
      case 1: {
        getActivity();
        // -1 is Activity.RESULT_OK; a cancelled picker leaves the current values unchanged.
        if (resultCode == -1) {
          Bundle extras = data.getExtras();
          if (extras != null) {
            this.customerId = extras.getLong("customer");
            refreshDefaultCustomer();
          }
        }
        break;
      }
      case 2: {
        getActivity();
        break;
      }
      case 3: {
        getActivity();
        if (resultCode == -1) {
          Bundle extras = data.getExtras();
          if (extras != null) {
            // The picker returns both the id and its name, so the label is set directly without a
            // database lookup.
            this.categoryId = extras.getLong("category");
            String categoryName = extras.getString("categoryname");
            this.categoryButton.setText(categoryName);
            this.prefs.edit().putLong(this.categoryPrefKey, this.categoryId).commit();
          }
        }
        break;
      }
      default:
        break;
    }
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Keys include the company id so each company keeps its own defaults.
    this.typePrefKey = "sb_type_" + this.dataStore.getId();
    this.customerPrefKey = "sb_cust_" + this.dataStore.getId();
    this.categoryPrefKey = "sb_cat_" + this.dataStore.getId();
    this.scanType = this.prefs.getString(this.typePrefKey, "cashsale");
    this.customerId = this.prefs.getLong(this.customerPrefKey, 0L);
    this.categoryId = this.prefs.getLong(this.categoryPrefKey, 0L);
    // Saved instance state wins over preferences, so a recreated fragment keeps the values it had
    // before.
    if (savedInstanceState != null) {
      this.scanType = savedInstanceState.getString("scanToType");
      this.customerId = savedInstanceState.getLong("customerId");
      this.categoryId = savedInstanceState.getLong("categoryId");
    }
    // These labels are listed by the type chooser that DefaultTypeClickListener opens.
    this.scanTypes = getResources().getStringArray(R.array.list_scanbarcode_trantypes);
    setHasOptionsMenu(true);
  }

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_scanbarcode_home, null);

    Button scanToSaleButton = (Button) view.findViewById(R.id.btn_scan_to_sale);
    scanToSaleButton.setOnClickListener(new ScanToSaleClickListener(this));

    this.typeButton = (Button) view.findViewById(R.id.btn_scan_default_type);
    this.typeButton.setOnClickListener(new DefaultTypeClickListener(this));
    // Type and category labels are set as soon as their buttons exist; the customer label is set
    // in onViewCreated.
    this.refreshTypeLabel();

    this.customerButton = (Button) view.findViewById(R.id.btn_scan_default_customer);
    this.customerButton.setOnClickListener(new PickCustomerClickListener(this));

    Button clearCustomerButton = (Button) view.findViewById(R.id.btn_scan_default_customer_clear);
    clearCustomerButton.setOnClickListener(new ClearCustomerClickListener(this));

    Button scanToInventoryButton = (Button) view.findViewById(R.id.btn_scan_to_inventory);
    scanToInventoryButton.setOnClickListener(new ScanToInventoryClickListener(this));

    this.categoryButton = (Button) view.findViewById(R.id.btn_scan_item_category);
    this.categoryButton.setOnClickListener(new CategoryPickClickListener(this));

    Button clearCategoryButton = (Button) view.findViewById(R.id.btn_scan_item_category_clear);
    clearCategoryButton.setOnClickListener(new ClearCategoryClickListener(this));

    this.refreshCategoryLabel();
    return view;
  }

  @Override
  public final void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    long l = this.customerId;
    outState.putLong("customerId", l);
    l = this.categoryId;
    outState.putLong("categoryId", l);
    String str = this.scanType;
    outState.putString("scanToType", str);
  }

  @Override
  public final void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Unlike refreshDefaultCustomer, this keeps the layout's text when no customer is found and
    // writes no preferences.
    Cursor cursor = this.session.getCustomerDetails(this.customerId);
    boolean bool = cursor.moveToFirst();
    if (bool) {
      String entityId = AppUtils.getString(cursor, "entityid");
      this.customerButton.setText(entityId);
    }
    cursor.close();
  }
}
