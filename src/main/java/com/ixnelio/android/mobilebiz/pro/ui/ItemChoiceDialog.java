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
      String choice = owner.choices[which];


      owner.typeCode = AppUtils.toRecordTypeCode(getActivity(), choice);
      owner.updateSelection();
      owner.prefs.edit().putString(owner.prefKey, owner.typeCode).commit();

   }

   final ItemChooserState owner;

}
