/*
 * Anything that can supply a single ListItem through getRecord.
 */
package com.ixnelio.android.mobilebiz.pro.util;

public abstract interface RecordSource
{
  public abstract ListItem getRecord();
}
