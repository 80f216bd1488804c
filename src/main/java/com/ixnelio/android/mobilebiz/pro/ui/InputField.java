package com.ixnelio.android.mobilebiz.pro.ui;

/**
 * One editable field of a print template (an item of template.xml): its placeholder key,
 * the value entered, and the default used when the value is left blank.
 */
public final class InputField
{
    public String key;
    public String value;
    public String defaultValue;
    public boolean useDefaultWhenEmpty;

    public InputField(String key, String value, String defaultValue, boolean useDefaultWhenEmpty)
    {
        this.key = key;
        this.value = value;
        this.defaultValue = defaultValue;
        this.useDefaultWhenEmpty = useDefaultWhenEmpty;
    }
}
