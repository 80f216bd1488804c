/*
 * Decrypts one built-in encrypted string with a CipherEngine built from embedded key material, and
 * returns the plaintext.
 */
package com.ixnelio.android.mobilebiz.pro.util;

public final class CipherUtils
{
  public static String decryptSecret()
  {
    String decrypted = "";
    try {
      CipherEngine cipher = new CipherEngine("fROGQ7loUpgcfRBGHQT1tePkIWFKyAmUdiPW4cUqPFuK3dC3BpGixxpI".getBytes(), "9ALLzKGQeWe5UXNufHE/1ZbLF4kpw3ne8Y2crgHvm/PfgFZTDoiQA==", null);
 
      decrypted = cipher.decrypt("/1PFCTmFYjZ1vTTNSgJ0XK8UVSSAXz0uoiBsrDo0m0T/EGlLrZJud9jAUqn9N/38p/lCKAawGu80AyHqASOj9VwSksV3sXZxS2v+gS1RVwPNHInN+vZERWVwGN4j0KQjOe+QD4cnsmCgrDN06WvmYw==");
    }
    catch (Exception e) {
      e.printStackTrace();
    }

    return decrypted;
  }
}
