/*
 * Holds the fields of a license server response as public values.
 */
package com.ixnelio.android.mobilebiz.pro.util;

import android.text.TextUtils;

final class ResponseData {
	
    public int responseCode;
    
    public String signature;
    
    public int versionCode;
    
    public String packageName;
    
    public String userId;
    
    public long timestamp;
    
    public String extra;

    /**
     * Joins with "|" in the order responseCode, versionCode, packageName, userId, extra,
     * timestamp. The signature is left out, and null fields appear as "null".
     */
    @Override
    public final String toString() {
        return TextUtils.join("|", new Object[] {
        		responseCode, versionCode, packageName, userId, extra, timestamp
        });
    }
}
