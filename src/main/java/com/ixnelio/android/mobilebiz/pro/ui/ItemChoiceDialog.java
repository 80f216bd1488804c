/*
 * Choice dialog that stores the picked scan type on its ItemChooserState owner, refreshes that
 * owner's label and saves the type to preferences.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import com.ixnelio.android.mobilebiz.pro.util.AppUtils;
import com.ixnelio.android.mobilebiz.pro.ui.dialog.ChoiceDialogBase;

public final class ItemChoiceDialog extends ChoiceDialogBase {
   public ItemChoiceDialog() {
   }

   private ItemChoiceDialog(ItemChooserState ecs) {
      this.owner = ecs;
      setTargetFragment(ecs, 0);
   }

   /**
    * The byte argument only selects this package-visible overload, which delegates to the private
    * constructor.
    */
   ItemChoiceDialog(ItemChooserState ecs, byte ignored) {
      this(ecs);
   }

   @Override
   protected final void onItemSelected(int which) {
      // After the framework recreates the dialog with the no-argument constructor, owner is null,
      // so it is restored from the target fragment set earlier.
      if (owner == null) {
         owner = (ItemChooserState) getTargetFragment();
      }
      String choice = owner.scanTypes[which];


      owner.scanType = AppUtils.toRecordTypeCode(getActivity(), choice);
      owner.refreshTypeLabel();
      owner.prefs.edit().putString(owner.typePrefKey, owner.scanType).commit();

   }

   ItemChooserState owner;

}
