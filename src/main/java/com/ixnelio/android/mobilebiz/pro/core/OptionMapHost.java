/*
 * Callback target for OptionLoadTask: supplies a Context and receives the finished settings.
 */
package com.ixnelio.android.mobilebiz.pro.core;

import android.content.Context;

interface OptionMapHost {
    void onOptionsLoaded(PdfServiceSettings other);
    Context getContext();
}
