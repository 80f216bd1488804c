/*
 * Holds one custom field's definition and its current value: label, key, numeric type, default,
 * and the value read from or shown on screen.
 */
package com.ixnelio.android.mobilebiz.pro.util;

import java.io.Serializable;

public final class CustomFieldValue
  implements Serializable
{
  public String key;
  String value;
  String label;
  String defaultValue;
  Integer type;

  /**
   * The last argument becomes defaultValue, not value, so value stays null until readValues or
   * reloadFields fills it.
   */
  public CustomFieldValue(String label, String key, Integer type, String value)
  {
    this.label = label;
    this.key = key;
    this.type = type;
    this.defaultValue = value;
  }

  public final Integer getType()
  {
    return this.type;
  }

  public final String getKey()
  {
    return this.key;
  }

  /**
   * Returns the key, the same as getKey.
   */
  public final String getFieldName()
  {
    return this.key;
  }

  public final String getLabel()
  {
    return this.label;
  }
}
