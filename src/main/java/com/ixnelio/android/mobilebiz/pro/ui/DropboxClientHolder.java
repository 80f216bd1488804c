package com.ixnelio.android.mobilebiz.pro.ui;

final public class DropboxClientHolder {

    private static com.dropbox.core.e.a_2 client;

    public static com.dropbox.core.e.a_2 getClient() {
        if (client == null) {
            throw new IllegalStateException("Client not initialized.");
        }
        return client;
    }

    public static void initClient(String accessToken, String clientIdentifier) {
        if (client == null) {
            final com.dropbox.core.l requestConfig = com.dropbox.core.l.a(clientIdentifier)
                .a(new com.dropbox.core.a.e(com.dropbox.core.a.e.a()))
                .a();
            client = new com.dropbox.core.e.a_2(requestConfig, accessToken);
        }
    }

}
