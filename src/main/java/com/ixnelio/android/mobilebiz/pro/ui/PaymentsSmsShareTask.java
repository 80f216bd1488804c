/*
 * Builds an SMS text for one payment from the customerpayment template in the background. It then
 * copies the text to the clipboard and opens an app chooser for an SMS addressed to the customer's
 * phone. If no template body is stored, default template values are built and inserted, and the
 * body is read again. onPostExecute reads the phone number from the activity's customerCursor and
 * starts the chooser with request code 2.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.ClipboardManager;

import com.ixnelio.android.mobilebiz.pro.util.AppUtils;
import com.ixnelio.android.mobilebiz.pro.util.PrintTemplates;

final class PaymentsSmsShareTask extends AsyncTask<Object, String, Object> {
    final PaymentsActivity activity;
    private final long paymentId;

    PaymentsSmsShareTask(PaymentsActivity activity, long paymentId) {
        this.activity = activity;
        this.paymentId = paymentId;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        String str = activity.db.getTemplateBody("customerpayment", activity.settings);
        // A blank body means no stored template. Inserting the built values and rereading yields
        // the new body, and the render step below is skipped if that body is still blank.
        if (AppUtils.isBlank(str)) {
            ContentValues values = PrintTemplates.buildTemplateValues(activity, "customerpayment", activity.settings);
            activity.db.insertEmailTemplate(values);
            str = activity.db.getTemplateBody("customerpayment", activity.settings);
        }
        String smsText = str;
        if (AppUtils.isNotBlank(smsText)) {
            // The detail cursor is closed in finally even if rendering throws. This call passes 5
            // where PaymentsPdfTask passes 1.
            Cursor cursor = activity.db.getTransactionDetail(this.paymentId);
            try {
                smsText = PrintTemplates.renderTransaction(activity, activity.db, cursor, activity.preferences, activity.amountFormat, smsText, 5);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return smsText;
    }

    @Override
    protected final void onPostExecute(Object result) {
        final String smsText = (String) result;
        final String phoneNumber = AppUtils.getCursorString(activity.customerCursor, "phone");

        // A clipboard failure is caught and dropped, so the SMS intent below still starts.
        try {
            final ClipboardManager clipboard = (ClipboardManager) activity.getSystemService("clipboard");
            clipboard.setText(smsText);
            AppUtils.showToast(activity, "Message was copied to clipboard");
        } catch (Exception e) {
        }

        final Uri uri = Uri.parse("sms:" + phoneNumber);
        final Intent smsIntent = new Intent("android.intent.action.SENDTO", uri);
        // sms_body carries the same text that was just copied to the clipboard.
        smsIntent.putExtra("sms_body", smsText);

        activity.startActivityForResult(Intent.createChooser(smsIntent, null), 2);
    }
}
