/*
 * Shows the attachment rows of one sales record in a list, reading them through a cursor that the
 * constructor opens from the activity's store. The adapter and the activity share state: the
 * constructor also sets the activity's settings to the default company record. Each row is drawn
 * by moving the one shared cursor to the requested position and then reading its columns. That is
 * why getItem, getItemId and getView all reposition the cursor before they read it.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;
import com.ixnelio.android.mobilebiz.pro.util.TransactionStore;

import java.io.File;

final class SalesAttachmentsAdapter extends BaseAdapter
{
  final SalesAttachmentsActivity activity;
  /**
   * Opened once in the constructor and then only repositioned. Every row method depends on its
   * current position.
   */
  private Cursor cursor;
  private LayoutInflater inflater;
  
  /**
   * The second argument only supplies the layout inflater service. Data and settings come from the
   * first.
   */
  public SalesAttachmentsAdapter(SalesAttachmentsActivity paramSalesAttachmentsActivity, Activity paramActivity)
  {
    this.activity = paramSalesAttachmentsActivity;
    Cursor localCursor;
    // A refId of 0 selects the attachments by parentId alone. Any other refId narrows the query to
    // that refId together with parentId. Both branches load the same default company record.
    if (paramSalesAttachmentsActivity.refId == 0L)
    {
      TransactionStore localTransactionStore = paramSalesAttachmentsActivity.store;
      paramSalesAttachmentsActivity.settings = localTransactionStore.getDefaultCompanyRecord();
      localCursor = localTransactionStore.getAttachments(paramSalesAttachmentsActivity.parentId);
    }
    else
    {
      TransactionStore localTransactionStore = paramSalesAttachmentsActivity.store;
      paramSalesAttachmentsActivity.settings = localTransactionStore.getDefaultCompanyRecord();
      localCursor = localTransactionStore.getAttachments(paramSalesAttachmentsActivity.refId, paramSalesAttachmentsActivity.parentId);
    }
    this.cursor = localCursor;
    this.inflater = ((LayoutInflater)paramActivity.getSystemService("layout_inflater"));
  }
  
  @Override
  public final int getCount()
  {
    return this.cursor.getCount();
  }
  
  /**
   * Returns the shared cursor itself, not a copy of the row. A later call at another position
   * moves it, so callers must read the columns before asking for another item.
   */
  @Override
  public final Object getItem(int paramInt)
  {
    this.cursor.moveToPosition(paramInt);
    return this.cursor;
  }
  
  @Override
  public final long getItemId(int paramInt)
  {
    this.cursor.moveToPosition(paramInt);
    return AppUtils.getLongColumn(this.cursor, "_id");
  }
  
  @Override
  public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    this.cursor.moveToPosition(paramInt);
    if (paramView == null) {
      paramView = this.inflater.inflate(R.layout.list_item_attachment, null);
    }
    // On first use the tag caches the view's original text colours. A recycled row that was
    // painted red can then get its normal colours back.
    TextView localTextView = (TextView)paramView.findViewById(R.id.text1);
    if (localTextView.getTag() == null) {
      localTextView.setTag(localTextView.getTextColors());
    }
    localTextView.setText(AppUtils.getCursorString(this.cursor, "at_desc"));
    String str = AppUtils.getCursorString(this.cursor, "at_path");
    // A path that does not exist on disk turns the description red. An existing file restores the
    // colours cached in the tag.
    if (!new File(str).exists()) {
      localTextView.setTextColor(Color.RED);
    } else {
      localTextView.setTextColor((ColorStateList)localTextView.getTag());
    }
    // Style 1 is bold and 0 is normal. Rows whose at_refid is 0 are shown in bold.
    if (0L == AppUtils.getLongColumn(this.cursor, "at_refid")) {
      localTextView.setTypeface(null, 1);
    } else {
      localTextView.setTypeface(null, 0);
    }
    ((ImageView)paramView.findViewById(R.id.img1))
      .setImageDrawable(AppUtils.getBooleanColumn(this.cursor, "at_ispublic")
      ? this.activity.getResources().getDrawable(R.drawable.file_attach)
      : this.activity.getResources().getDrawable(R.drawable.file_generic));
    return paramView;
  }
}
