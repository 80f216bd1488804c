/*
 * Runs a barcode scanning loop for an activity: it launches the ZXing scan action, looks the
 * result up in the transaction store for the company, and builds the dialogs whose listeners
 * continue scanning, open the item or create one. The barcode, itemId and quantity fields are
 * state shared with those listeners, so a dialog must be built after the scan that set them.
 * onItemAdded reports a newly created item and restarts scanning.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;

import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;
import com.ixnelio.android.mobilebiz.pro.util.Company;
import com.ixnelio.android.mobilebiz.pro.util.TransactionStore;

public final class ScanHelper {
   public ScanHelper(Activity activity, TransactionStore dataSource, Company company) {
      this.activity = activity;
      this.dataSource = dataSource;
      this.company = company;
   }

   /**
    * Saves the scanned text in barcode and returns the found item's _id, or 0 after showing dialog
    * 27554 when nothing matches; when the first argument is not RESULT_OK, the earlier itemId is
    * returned.
    */
   public long handleScanResult(int requestCode, Intent intent) {
      if (requestCode == Activity.RESULT_OK) {
         barcode = intent.getStringExtra("SCAN_RESULT");
         Cursor itemsCursor = dataSource.findItemByBarcode(
                 company.getId(), barcode, (Long) null);
         if (itemsCursor.moveToFirst()) {
            itemId = AppUtils.getLong(itemsCursor, "_id");




         } else {
            itemId = 0;
            // Removing the dialog first makes showDialog rebuild it, so the message shows the new
            // barcode instead of a cached one.
            activity.removeDialog(27554);
            activity.showDialog(27554);


         }
         itemsCursor.close();
      }
      return itemId;
   }

   public void startScan() {
      // Nothing happens when AppUtils.isIntentAvailable reports false; otherwise the result comes
      // back to the activity's onActivityResult with request code 30295.
      if (AppUtils.isIntentAvailable(activity, "com.google.zxing.client.android.SCAN")) {

         Intent intent = new Intent( "com.google.zxing.client.android.SCAN");

         activity.startActivityForResult(intent, 30295);

      }
   }

   /**
    * Only RESULT_OK changes itemId: a null intent or a missing item extra gives 0, and any other
    * result code returns the previous value.
    */
   public long handleItemResult(int resultCode, Intent intent) {
      if (resultCode == Activity.RESULT_OK) {
         if (intent != null) {
            itemId = intent.getLongExtra("item", 0);
         } else {
            itemId = 0;
         }

      }
      return itemId;
   }

   public void showAddItemDialog() {
       activity.showDialog(27532);
   }

    public Dialog createQtyDialog() {
        LayoutInflater inflater = activity.getLayoutInflater();


        // The view is inflated without a parent because the dialog supplies one, and the same view
        // goes to QtyInputListener so it can read the quantity field.
        final View layout = inflater.inflate(R.layout.dialog_scanbarcode_getqty, null);
        AlertDialog.Builder builder =
                new AlertDialog.Builder(activity)
                        .setTitle("Continuous scan")
                        .setView(layout)
                        .setPositiveButton("Continue", new QtyInputListener(this, layout));

        return builder.create();

    }

   public void onItemAdded(int resultCode, Intent intent) {
      // Reuses handleItemResult, so a non-OK result looks up the previous itemId; in every case
      // scanning restarts afterwards.
      itemId = handleItemResult(resultCode, intent);
      Cursor c = dataSource.getItemById(itemId);
      if (c.moveToFirst()) {
         String itemName = AppUtils.getString(c,"itemid");
         AppUtils.showToast(activity, itemName + " was added");
      } else {
         AppUtils.showToast(activity, "Failed to add item");
      }
      c.close();

      startScan();
   }

   /**
    * The message embeds the current barcode, so build this dialog only after handleScanResult has
    * set it.
    */
   public Dialog createNotFoundDialog() {
      return  new AlertDialog.Builder(activity)
              .setTitle("Not Found")
              .setMessage("Create item with barcode " + barcode + "?")
              .setPositiveButton(R.string.yes,
                      new CreateItemListener(this))
              .setNegativeButton(R.string.no,
                      new ScanNextListener(this))
              .create();

   }

   public Dialog createFoundDialog() {
      return new AlertDialog.Builder(activity)
              .setTitle("Items Found")
              .setMessage("Item with barcode " + barcode + " already exist.")
              .setPositiveButton("Continue scanning", new ContinueScanListener(this))
              .setNegativeButton("Go to item", new GoToItemListener(this))
              .create();

   }

   Activity activity;
   public String barcode;
   private Company company;
   private TransactionStore dataSource;
   long itemId;
   double quantity = 1;
}
