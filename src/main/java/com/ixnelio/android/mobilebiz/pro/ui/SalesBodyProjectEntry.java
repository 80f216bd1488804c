/*
 * Plain holder for one project choice on the sales body screen. It keeps the owning activity, an
 * id, a title, a subtitle and a note.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

public final class SalesBodyProjectEntry
{
  final SalesBodyActivity activity;
  /**
   * SalesBodyProjectListener passes this id to selectProject.
   */
  long id;
  String title;
  String subtitle;
  String note;
  
  public SalesBodyProjectEntry(SalesBodyActivity paramSalesBodyActivity, long paramLong, String paramString1, String paramString2, String paramString3)
  {
    this.activity = paramSalesBodyActivity;
    this.id = paramLong;
    this.title = paramString1;
    this.subtitle = paramString2;
    this.note = paramString3;
  }
}
