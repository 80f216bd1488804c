/*
 * Supplies attachment rows for AttachmentsActivity from one cursor that all methods share. The
 * constructor chooses the query once. A recordId of zero loads every attachment of the activity's
 * recordType, and any other id loads only that record's attachments. The session is refreshed
 * before either query. Each row shows at_desc, turned red when no file exists at at_path and bold
 * when at_refid is zero. Its icon is chosen by at_ispublic.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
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

final class AttachmentListAdapter extends BaseAdapter
{
  private LayoutInflater inflater ;
  private Cursor cursor ;
  private ColorStateList defaultTextColors ;
  final AttachmentsActivity activity ;

  public AttachmentListAdapter(AttachmentsActivity attachmentsActivity, Activity context)
  {
    activity = attachmentsActivity ;

    // The activity's store, session, recordId and recordType must already be set, since they are
    // read here.
    if(activity.recordId == 0)
    {
      TransactionStore store = activity.store ;
      activity.session = store.getDefaultCompanyRecord() ;
      cursor = store.getAttachments(activity.recordType) ;
    }
    else
    {
      TransactionStore store = activity.store ;
      activity.session = store.getDefaultCompanyRecord() ;
      cursor = store.getAttachments(activity.recordId, activity.recordType) ;
    }

    inflater = (LayoutInflater) context
      .getSystemService(Context.LAYOUT_INFLATER_SERVICE) ;
  }

  @Override
  public final int getCount()
  {
    return cursor.getCount() ;
  }

  /**
   * Returns the shared cursor itself at the row. It stays valid only until another call moves the
   * cursor.
   */
  @Override
  public final Object getItem(int position)
  {
    cursor.moveToPosition(position) ;
    return cursor ;
  }

  @Override
  public final long getItemId(int position)
  {
    cursor.moveToPosition(position) ;
    return AppUtils.getLongColumn(cursor, "_id") ;
  }

  @Override
  public final View getView(int position, View convertView, ViewGroup parent)
  {
    // Repositioning comes first because getItem and getItemId move the same cursor.
    cursor.moveToPosition(position) ;

    // A recycled view is reused as is. Only a missing one is inflated, and it is inflated without
    // a parent.
    if(null == convertView)
    {
      convertView = inflater.inflate(R.layout.list_item_attachment,
        null) ;
      if(null == defaultTextColors)
      {
        defaultTextColors = ((TextView) convertView.findViewById(R.id.text1)).getTextColors() ;
      }
    }

    TextView text1 = (TextView) convertView.findViewById(R.id.text1) ;
    text1.setText(AppUtils.getCursorString(cursor, "at_desc")) ;

    // attachment file is missing on disk
    String path = AppUtils.getCursorString(cursor, "at_path") ;
    if(! new File(path).exists())
    {
      text1.setTextColor(Color.RED) ;
    }
    else if(null != defaultTextColors)
    {
      text1.setTextColor(defaultTextColors) ;
    }

    if(0 == AppUtils.getLongColumn(cursor, "at_refid"))
    {
      text1.setTypeface(null, Typeface.BOLD) ;
    }
    else
    {
      text1.setTypeface(null, Typeface.NORMAL) ;
    }

    ImageView img1 = (ImageView) convertView.findViewById(R.id.img1) ;
    img1.setImageDrawable((AppUtils.getBooleanColumn(cursor, "at_ispublic")) ?
      activity.getResources().getDrawable(R.drawable.file_attach) :
      activity.getResources().getDrawable(R.drawable.file_generic)) ;

    return convertView ;
  }
}
