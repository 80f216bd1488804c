/*
 * A dialog button listener whose onClick body is empty, so a click runs no code of its own.
 */
package com.ixnelio.android.mobilebiz.pro.util;

import android.content.DialogInterface;

final class LaterDismissListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int id) {
    }
  
}
