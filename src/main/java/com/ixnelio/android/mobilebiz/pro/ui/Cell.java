package com.ixnelio.android.mobilebiz.pro.ui;

public class Cell {
  public String value;

  public Cell(String val) {
    // strips the first and last character (the enclosing quotes)
    if (val != null && val.length() > 0)
      value = val.substring(1, val.length() - 1);
    if (val != null) {
      val.trim().length();
    }
  }

  public String getValue() {
    return value;
  }

}
