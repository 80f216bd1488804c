/*
 * Applies a tapped color swatch to the screen's color button and saves the matching color name
 * under the ab_color preference.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.graphics.Color;
import android.view.View;

final class ColorSelectListener implements View.OnClickListener {
   ColorSelectListener(Screens screen) {
      this.screen = screen;
   }
   @Override
   public final void onClick(View v) {
      // The tag must hold hex digits without a leading '#', because one is prepended here;
      // anything Color.parseColor cannot read throws IllegalArgumentException.
      String clicked = (String) v.getTag();
      screen.colorButton.setBackgroundColor(Color.parseColor("#" +clicked));
      screen.colorButton.setTag(clicked);

      // Each later check overrides the earlier result, so the last matching color field wins; a
      // tag that matches none leaves null, and that null is then written as the preference value.
      String oldColor = clicked.equals(screen.blueColor) ? "blue" : null;
      oldColor = clicked.equals(screen.redColor) ? "red"
              : oldColor;
      oldColor = clicked.equals(screen.orangeColor) ? "orange"
              : oldColor;
      oldColor = clicked.equals(screen.greenColor) ? "green"
              : oldColor;
      oldColor = clicked.equals(screen.purpleColor) ? "purple"
              : oldColor;
      oldColor = clicked.equals(screen.grayColor) ? "gray"
              : oldColor;
      oldColor = clicked.equals(screen.darkGrayColor) ? "darkgray"
              : oldColor;
      oldColor = clicked.equals(screen.brownColor) ? "brown"
              : oldColor;
      oldColor = clicked.equals(screen.turquoiseColor) ? "turquoise"
              : oldColor;
      // commit() writes to storage synchronously.
      screen.prefs.edit().putString("ab_color", oldColor).commit();
   }
   final Screens screen;
}
