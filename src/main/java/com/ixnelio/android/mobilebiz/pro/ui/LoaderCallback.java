/*
 * Callback pair for ListLoaderTask: onStart before loading, and onResult with the loaded list.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

public abstract interface LoaderCallback
{
  public abstract void onResult(Object paramObject);

  public abstract void onStart();
}
