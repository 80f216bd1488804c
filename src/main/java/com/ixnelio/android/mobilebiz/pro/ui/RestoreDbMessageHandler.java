/*
 * Forwards each message's data Bundle to the activity's onRestoreMessage, running on the looper of
 * the thread that created this handler.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

final class RestoreDbMessageHandler extends Handler
{

    RestoreDbMessageHandler(RestoreDbActivity restoredbactivity)
    {
        activity = restoredbactivity;
    }

    public final void handleMessage(Message message)
    {
        Bundle bundle = message.getData();
        activity.onRestoreMessage(bundle);
    }

    private final RestoreDbActivity activity;
}
