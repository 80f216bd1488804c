package com.ixnelio.android.mobilebiz.pro.ui;

import java.io.Serializable;

/**
 An item of a CheckedItemList: a key, the label shown for it and its checked state.
 */
public final class CheckableItem implements Serializable {

	public String key;

	public String label;

	public boolean checked;

	public CheckableItem(String key, String label) {
		this.key = key;
		this.label = label;
	}
}
