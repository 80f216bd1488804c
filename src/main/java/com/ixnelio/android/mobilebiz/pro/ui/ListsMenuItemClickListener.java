package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

/**
 Passes the item chosen in the dialog's list on to the menu.
 
*/
final class ListsMenuItemClickListener implements DialogInterface.OnClickListener {
	
	final ListsMenu menu;
	private final String[] items;
	
	ListsMenuItemClickListener(ListsMenu menu, String[] items) {
		this.menu = menu;
		this.items = items;
	}
	
	@Override 
	public void onClick(DialogInterface dialog, int which) {
		String selItem = items[which];
		menu.selectItem(selItem);
	}
}
