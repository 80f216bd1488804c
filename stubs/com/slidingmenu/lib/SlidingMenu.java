/*
 * Stand-in for the SlidingMenu library (com.slidingmenu.lib), which no registry serves: a small side
 * menu with only the members this app calls. The menu layout lies behind the activity's content;
 * toggle slides the content aside to show the menu, and showContent slides it back. There are no
 * drag gestures: the menu opens and closes through these calls and a tap on the shaded content.
 */
package com.slidingmenu.lib;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
	public static final int LEFT = 0;
	public static final int RIGHT = 1;
	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	/** The activity's content slides; its action bar stays. */
	public static final int SLIDING_CONTENT = 1;

	private final FrameLayout behind;
	private final FrameLayout above;
	private final View shade;
	private final View shadow;
	private int mode = LEFT;
	private int shadowWidth;
	private int behindOffset;
	private boolean fadeEnabled;
	private float fadeDegree;
	private boolean menuShowing;

	public SlidingMenu(Activity activity) {
		super(activity);
		behind = new FrameLayout(activity);
		above = new FrameLayout(activity);
		shade = new View(activity);
		shadow = new View(activity);
		// the menu comes first, so a lookup by id finds the menu's views before the content's
		addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(shade, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(shadow, new LayoutParams(0, LayoutParams.MATCH_PARENT));
		shade.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				showContent(true);
			}
		});
		showContent(false);
	}

	/** LEFT or RIGHT: the side the menu opens on. */
	public void setMode(int mode) {
		this.mode = mode;
		placeMenu();
	}

	/** Kept for the library's interface: this stand-in has no drag gestures to limit. */
	public void setTouchModeAbove(int touchMode) {
	}

	public void setShadowWidthRes(int resId) {
		shadowWidth = getResources().getDimensionPixelSize(resId);
		shadow.getLayoutParams().width = shadowWidth;
		shadow.requestLayout();
	}

	public void setShadowDrawable(int resId) {
		shadow.setBackgroundResource(resId);
	}

	/** How much of the content stays in sight while the menu shows. */
	public void setBehindOffsetRes(int resId) {
		behindOffset = getResources().getDimensionPixelSize(resId);
		placeMenu();
	}

	public void setFadeEnabled(boolean enabled) {
		fadeEnabled = enabled;
		shadeContent();
	}

	/** How dark the content gets while the menu shows, from 0 to 1. */
	public void setFadeDegree(float degree) {
		fadeDegree = degree;
		shadeContent();
	}

	/** Moves the activity's content into this view and puts this view in its place. */
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		while (content.getChildCount() > 0) {
			View child = content.getChildAt(0);
			content.removeViewAt(0);
			above.addView(child);
		}
		content.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setMenu(int layoutResId) {
		behind.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutResId, behind, true);
	}

	public void toggle() {
		if (menuShowing) {
			showContent(true);
		} else {
			showMenu();
		}
	}

	/** Hides the menu; the content moves back without animation. */
	public void showContent(boolean animate) {
		menuShowing = false;
		behind.setVisibility(GONE);
		shade.setVisibility(GONE);
		shadow.setVisibility(GONE);
		above.setTranslationX(0);
		shade.setTranslationX(0);
	}

	private void showMenu() {
		menuShowing = true;
		int shift = Math.max(getWidth() - behindOffset, 0) * (mode == RIGHT ? -1 : 1);
		behind.setVisibility(VISIBLE);
		shade.setVisibility(VISIBLE);
		shadow.setVisibility(VISIBLE);
		above.setTranslationX(shift);
		shade.setTranslationX(shift);
		shadow.setTranslationX(mode == RIGHT ? getWidth() + shift : shift - shadowWidth);
	}

	private void placeMenu() {
		LayoutParams params = (LayoutParams) behind.getLayoutParams();
		params.gravity = mode == RIGHT ? Gravity.RIGHT : Gravity.LEFT;
		params.leftMargin = mode == RIGHT ? behindOffset : 0;
		params.rightMargin = mode == RIGHT ? 0 : behindOffset;
		behind.requestLayout();
	}

	private void shadeContent() {
		shade.setBackgroundColor(fadeEnabled ? Color.argb((int) (fadeDegree * 255), 0, 0, 0) : Color.TRANSPARENT);
	}
}
