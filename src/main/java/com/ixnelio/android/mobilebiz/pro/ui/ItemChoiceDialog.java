package com.ixnelio.android.mobilebiz.pro.ui;

import com.ixnelio.android.mobilebiz.pro.util.AppUtils;
import com.ixnelio.android.mobilebiz.pro.ui.dialog.ChoiceDialogBase;

final class ItemChoiceDialog extends ChoiceDialogBase {
   private ItemChoiceDialog(ItemChooserState ecs) {
      this.owner = ecs;
   }

   ItemChoiceDialog(ItemChooserState ecs, byte ignored) {
      this(ecs);
   }

   @Override
   protected final void onItemSelected(int which) {
      String choice = owner.scanTypes[which];


      owner.scanType = AppUtils.toRecordTypeCode(getActivity(), choice);
      owner.refreshTypeLabel();
      owner.prefs.edit().putString(owner.typePrefKey, owner.scanType).commit();

   }

   final ItemChooserState owner;

}
