/*
 * Gives the app one stable id per install: the first call creates a random UUID, stores it
 * encrypted in a private file, and every call then reads and decrypts that file, caching the
 * result for the process. Writing and reading build a CipherEngine from the same key and salt, so
 * the two must stay in step or stored ids become unreadable.
 */
package com.ixnelio.android.mobilebiz.pro.core;

import android.content.Context;
import android.text.TextUtils;

import com.ixnelio.android.mobilebiz.pro.util.CipherEngine;
import com.ixnelio.android.mobilebiz.pro.util.ValidationException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

/**
 * This class is to provide Unique Device Id for the any device where this app is installed.
 */
public final class DeviceIdProvider {

    private static String cachedDeviceId = null;
    private static String cipherKey = "XK8UVSSAXz0uoiBsrDo0m0T/EGlLrZJud9j";
    private static String cipherSalt =  "zKGQeWe5UXNufHE/1ZbLF4kpw3ne8Y2crgHvm/PfgFZTDoi";

    /**
     * Get (or generate if not exists) a unique ID for this device.
     * The id is a random UUID which is stored encrypted on a local file in the device.
     *
     * @param context the current application {@link android.content.Context}
     * @return the device unique id
     */
    public static synchronized String getDeviceId(final Context context) {
        if (cachedDeviceId == null) {
            final File file = new File(context.getFilesDir(), "CTmFYjZ1v");
            try {
                // Only the first run writes the file; later runs, even after a restart, reuse it,
                // so the id lasts until the app's data is cleared.
                if (!file.exists()) {
                    final FileOutputStream fileOutputStream = new FileOutputStream(file);
                    String mac =  null;
                    final String newDeviceId;
                    if (!TextUtils.isEmpty(mac)) {
                        newDeviceId = mac;
                    } else
                        newDeviceId = UUID.randomUUID().toString();

                    CipherEngine cipher = new CipherEngine(cipherKey.getBytes(), cipherSalt, null);
                    fileOutputStream.write(cipher.encrypt(newDeviceId).getBytes());
                    fileOutputStream.close();
                }
                // The id is read back even right after writing, so new and existing ids go through
                // the same decrypt path.
                cachedDeviceId = readDeviceId(file);
            } catch (Exception ex) {
                // I/O and cipher failures surface as an unchecked exception and the cache stays
                // null, so the next call tries again.
                throw new RuntimeException(ex);
            }
        }
        return cachedDeviceId;
    }

    // Read and decrypt the device ID stored in the given file
    private static String readDeviceId(final File file) throws IOException {
        final RandomAccessFile f = new RandomAccessFile(file, "r");
        final byte[] bytes = new byte[(int) f.length()];
        f.readFully(bytes);
        f.close();
        CipherEngine cipher = new CipherEngine(cipherKey.getBytes(), cipherSalt, null);
        String deviceId = "";
        try {
            // A ValidationException is rethrown as an IOException, so a damaged file yields no id
            // and the caller caches nothing.
            deviceId = cipher.decrypt(new String(bytes));
        } catch (ValidationException e) {
            throw new IOException(e);
        }
        return deviceId;
    }
}
