/*
 * Reads the "ab_color", "ab_logo_hide" and "ab_title_company" preferences and turns them into
 * look-and-feel choices. Static helpers let any activity pick its theme, action bar background and
 * state-color drawables from the stored color name. The activity itself is the settings screen
 * that edits these values. Every color lookup compares the stored name against the same nine names
 * (blue, red, green, orange, purple, gray, darkgray, brown, turquoise) and keeps a fixed default
 * when nothing matches, so a missing or unknown value never fails. The screen shows the current
 * color on a swatch button, gives each palette button a ColorSelectListener, and writes the two
 * checkboxes straight back to the default shared preferences.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.core.BaseFragmentActivity;

public class Screens extends BaseFragmentActivity {

    /**
     * Swatch that shows the stored color; its background is set only once, in onCreate.
     */
    Button colorButton;

    /**
     * Hex values are kept without the leading '#', which onCreate adds before parsing; each one
     * pairs with one of the nine stored color names.
     */
    String blueColor = "143688"; // blue
    String redColor = "a90050"; // rgb(169, 0, 80); // red
    String greenColor = "669900"; // rgb(102, 153, 0); // green
    String orangeColor = "d97b1c"; // rgb(217, 123, 28); // orange
    String purpleColor = "7f3e98"; // rgb(127, 62, 152); // purple
    String grayColor = "6b747b"; // rgb(107, 116, 123); // gray
    String darkGrayColor = "2d2d2d"; // rgb(45, 45, 45); // dark gray
    String brownColor = "632a02"; // brown
    String turquoiseColor ="03a0b3"; 

    /**
     * Reads the flag written by onMyCompanyOnTitleClick; it is false until the user ticks that
     * box.
     */
    public static boolean isCompanyTitleEnabled(Activity activity) {
        return PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("ab_title_company", false);
    }
    /**
     * The stored flag records hiding, so it is negated: with nothing saved, the default false
     * yields true and the logo is shown.
     */
    public static boolean isLogoShown(Activity activity) {
        return !PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("ab_logo_hide", false);
    }

    /**
     * Must run before the activity's super.onCreate and setContentView, as the activities here
     * call it, because a theme set after views are inflated does not restyle them. A null or
     * unrecognised name leaves the activity's own theme untouched.
     */
    public static void applyTheme(Activity activity) {

        String color = PreferenceManager.getDefaultSharedPreferences(activity)
                .getString("ab_color", null);
        if (color != null) {
            // The names are mutually exclusive, so at most one branch fires. These nine names are
            // the full set every lookup in this class recognises, so adding a color means adding a
            // branch to each method.
            if ("blue".equals(color))
                activity.setTheme(R.style.Theme_Blue);
            if ("red".equals(color))
                activity.setTheme(R.style.Theme_Red);
            if ("green".equals(color))
                activity.setTheme(R.style.Theme_Green);
            if ("orange".equals(color))
                activity.setTheme(R.style.Theme_Orange);
            if ("purple".equals(color))
                activity.setTheme(R.style.Theme_Purple);
            if ("gray".equals(color))
                activity.setTheme(R.style.Theme_Gray);
            if ("darkgray".equals(color))
                activity.setTheme(R.style.Theme_Darkgray);
            if ("brown".equals(color))
                activity.setTheme(R.style.Theme_Brown);
            if ("turquoise".equals(color))
                activity.setTheme(R.style.Theme_Turquoise);
        }
    }

    /**
     * Starts from the gray background so a null or unknown name still returns a valid drawable id;
     * for example "brown" overwrites it with ab_solid_brown, while "pink" returns ab_solid_gray.
     */
    public static int getActionBarSolidDrawable(Activity activity) {
        int i = R.drawable.ab_solid_gray; 
        String color = PreferenceManager.getDefaultSharedPreferences(activity)
            .getString("ab_color", null);
        if ("blue".equals(color))
            i = R.drawable.ab_solid_blue;
        if ("red".equals(color))
            i = R.drawable.ab_solid_red;
        if ("green".equals(color))
            i = R.drawable.ab_solid_green;
        if ("orange".equals(color))
            i = R.drawable.ab_solid_orange;
        if ("purple".equals(color))
            i = R.drawable.ab_solid_purple;
        if ("gray".equals(color))
            i = R.drawable.ab_solid_gray;
        if ("darkgray".equals(color))
            i = R.drawable.ab_solid_darkgray;
        if ("brown".equals(color))
            i = R.drawable.ab_solid_brown;
        if ("turquoise".equals(color))
            i = R.drawable.ab_solid_turquoise;
        return i;
    }

    /**
     * Defaults to the blue variant, which is also what a missing preference returns; each
     * recognised name then overwrites the id.
     */
    public static int getAndroidStateColorDrawable(Activity activity) {
        int i = R.drawable.state_color_android_blue;
        String color = PreferenceManager.getDefaultSharedPreferences(activity)
                .getString("ab_color", null);
        if ("blue".equals(color))
            i = R.drawable.state_color_android_blue;
        if ("red".equals(color))
            i = R.drawable.state_color_android_red;
        if ("green".equals(color))
            i = R.drawable.state_color_android_green;
        if ("orange".equals(color))
            i = R.drawable.state_color_android_orange;
        if ("purple".equals(color))
            i = R.drawable.state_color_android_purple;
        if ("gray".equals(color))
            i = R.drawable.state_color_android_blue;
        if ("darkgray".equals(color))
            i = R.drawable.state_color_android_blue;
        if ("brown".equals(color))
            i = R.drawable.state_color_android_brown;
        if ("turquoise".equals(color))
            i = R.drawable.state_color_android_turquoise;
        return i;
    }

    /**
     * Same lookup for the gray-based state drawables, with the blue variant returned for a null or
     * unrecognised name.
     */
    public static int getGrayStateColorDrawable(Activity activity) {
        int i = R.drawable.state_color_gray_blue;
        String color = PreferenceManager.getDefaultSharedPreferences(activity)
            .getString("ab_color", null);
        if ("blue".equals(color))
			i = R.drawable.state_color_gray_blue;
		if ("red".equals(color))
			i = R.drawable.state_color_gray_red;
		if ("green".equals(color))
			i = R.drawable.state_color_gray_green;
		if ("orange".equals(color))
			i = R.drawable.state_color_gray_orange;
		if ("purple".equals(color))
			i = R.drawable.state_color_gray_purple;
        if ("gray".equals(color))
            i = R.drawable.state_color_gray_gray;
        if ("darkgray".equals(color))
            i = R.drawable.state_color_gray_darkgray;
        if ("brown".equals(color))
            i = R.drawable.state_color_gray_brown;
        if ("turquoise".equals(color))
            i = R.drawable.state_color_gray_turquoise;
        return i;
    }

    /**
     * Same lookup for the black-based state drawables; for example "turquoise" gives
     * state_color_black_turquoise and null gives state_color_black_blue.
     */
    public static int getBlackStateColorDrawable(Activity activity) {
        int i = R.drawable.state_color_black_blue;
        String color = PreferenceManager.getDefaultSharedPreferences(activity)
            .getString("ab_color", null);
        if ("blue".equals(color))
            i = R.drawable.state_color_black_blue;
        if ("red".equals(color))
            i = R.drawable.state_color_black_red;
        if ("green".equals(color))
            i = R.drawable.state_color_black_green;
        if ("orange".equals(color))
            i = R.drawable.state_color_black_orange;
        if ("purple".equals(color))
            i = R.drawable.state_color_black_purple;
        if ("gray".equals(color))
            i = R.drawable.state_color_black_gray;
        if ("darkgray".equals(color))
            i = R.drawable.state_color_black_darkgray;
        if ("brown".equals(color))
            i = R.drawable.state_color_black_brown;
        if ("turquoise".equals(color))
            i = R.drawable.state_color_black_turquoise;
        return i;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ui_customize);
        colorButton = (Button) findViewById(R.id.color);
        // Blue is the swatch color when no color is stored or the stored name is unknown.
        String color = blueColor;
        String c = PreferenceManager.getDefaultSharedPreferences(this).getString("ab_color", null);
        if (c != null) {
            if ("blue".equals(c))
                color = blueColor;
            if ("red".equals(c))
                color = redColor;
            if ("green".equals(c))
                color = greenColor;
            if ("orange".equals(c))
                color = orangeColor;
            if ("purple".equals(c))
                color = purpleColor;
            if ("gray".equals(c))
                color = grayColor;
            if ("darkgray".equals(c))
                color = darkGrayColor;
            if ("brown".equals(c))
                color = brownColor;
            if ("turquoise".equals(c))
                color = turquoiseColor;
        }
        // Color.parseColor needs the '#' form, so "143688" becomes "#143688"; without the prefix
        // the string is not a valid color and parseColor throws IllegalArgumentException.
        colorButton.setBackgroundColor(Color.parseColor("#" + color));
        ((Button) findViewById(R.id.color_gray)).setOnClickListener(new ColorSelectListener(this));
        ((Button) findViewById(R.id.color_green)).setOnClickListener(new ColorSelectListener(this));
        ((Button) findViewById(R.id.color_orange)).setOnClickListener(new ColorSelectListener(this));
        ((Button) findViewById(R.id.color_red))
                .setOnClickListener(new ColorSelectListener(this));
        ((Button) findViewById(R.id.color_blue))
                .setOnClickListener(new ColorSelectListener(this));
        ((Button) findViewById(R.id.color_purple)).
        		setOnClickListener(new ColorSelectListener(this));
        ((Button) findViewById(R.id.color_darkgray))
                .setOnClickListener(new ColorSelectListener(this));
        ((Button) findViewById(R.id.color_brown))
                .setOnClickListener(new ColorSelectListener(this));
        ((Button) findViewById(R.id.color_turquoise))
                .setOnClickListener(new ColorSelectListener(this));
        ((Button) findViewById(R.id.btn_ok))
        .setOnClickListener(new CloseScreenListener(this));
        // prefs is inherited from the base activity; both checkboxes start from the stored flags,
        // and each flag defaults to unchecked.
        boolean val = prefs.getBoolean("ab_logo_hide", false);
        ((CheckBox) findViewById(R.id.hide_mb_icon)).setChecked(val);
        boolean myCompanyOnTitle = prefs.getBoolean("ab_title_company", false);
        ((CheckBox) findViewById(R.id.show_companyname_on_title)).setChecked(myCompanyOnTitle);
    }

    /**
     * The view passed in must be the CheckBox, since it is cast directly. Its state is already
     * toggled when this runs, so isChecked gives the new value, and commit writes it synchronously
     * so the next isLogoShown call sees it.
     */
    public void onHideMbLogoClick(View view) {
        boolean checked = ((CheckBox)view).isChecked();
        PreferenceManager.getDefaultSharedPreferences(this).edit().
        putBoolean("ab_logo_hide",checked).commit();        
    }
    /**
     * Same pattern for the company-title flag that isCompanyTitleEnabled reads.
     */
    public void onMyCompanyOnTitleClick(View view) {
        boolean checked = ((CheckBox)view).isChecked();
        PreferenceManager.getDefaultSharedPreferences(this).edit().
        putBoolean("ab_title_company",checked).commit();        
    }
}
