/*
 * Holds one process-wide Dropbox client. initClient builds it once from an access token and a
 * client identifier; getClient returns it, or throws IllegalStateException if initClient has not
 * run yet.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import com.dropbox.core.DbxRequestConfig;
import com.dropbox.core.http.StandardHttpRequestor;
import com.dropbox.core.v2.DbxClientV2;

final public class DropboxClientHolder {

    private static DbxClientV2 client;

    public static DbxClientV2 getClient() {
        if (client == null) {
            throw new IllegalStateException("Client not initialized.");
        }
        return client;
    }

    public static void initClient(String accessToken, String clientIdentifier) {
        // Once a client exists, later calls are ignored, even with a different token.
        if (client == null) {
            final DbxRequestConfig requestConfig = DbxRequestConfig.newBuilder(clientIdentifier)
                .withHttpRequestor(new StandardHttpRequestor(StandardHttpRequestor.Config.DEFAULT_INSTANCE))
                .build();
            client = new DbxClientV2(requestConfig, accessToken);
        }
    }

}
