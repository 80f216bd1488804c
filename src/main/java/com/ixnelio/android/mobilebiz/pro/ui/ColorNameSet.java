/*
 * Serializable contract for a color and name set that offers a JSON form plus the getCols and
 * getSort1 strings.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import java.io.Serializable;

public interface ColorNameSet extends Serializable {
   String toJson();
   String getCols();
   String getSort1();
}
