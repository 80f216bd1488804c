/*
 * Holds an ordered list of CheckableItem entries in which position is the index used for every
 * lookup, check and move. Checked states can be set by position, by matching keys or from a JSON
 * object mapping key to boolean. They can be read back as a joined key string, a joined label
 * string, a boolean array or JSON, so toJson and restoreFromJson together save and restore a
 * selection.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import java.io.Serializable;
import java.util.ArrayList;

import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 List of checkable items, each with a key, a label and a checked state.
 
 <p>In single-selection mode, setting the state of one item sets all other items to the opposite state.
 */
public final class CheckedItemList implements Serializable {
	
	private ArrayList<CheckableItem> items; 
	
	// 1 turns on single-selection behaviour in setChecked()
	private int selectionMode = 2;
	
	public CheckedItemList() {
		items = new ArrayList<CheckableItem>(); 
	}
	/**
	 * Turns on single-selection mode.
	 */
	public CheckedItemList(byte selectionMode) {
		this();
		this.selectionMode = 1;
	}

	public int countChecked() {
		int count = 0;
		for(int i = 0; i < items.size(); i++) {
			CheckableItem item = items.get(i);
			if(item.checked) 
				count++;
		}
		return count;
	}
	
	/**
	 * Unchecks every item directly, so in single-selection mode the other items are not checked as
	 * setChecked(i, false) would do.
	 */
	public void clearChecked() {
		for(int i = 0; i < items.size(); i++) {
			CheckableItem item = items.get(i);
			item.checked = false;
		}
	}
	
	/**
	 * Keys match ignoring case, and matches are only added to the existing checks; a null array
	 * changes nothing.
	 */
	public void checkByKeys(String[] keys) {
		for(int i = 0; i < items.size(); i++) {
			CheckableItem item = items.get(i);
			for(int j = 0; keys != null && j < keys.length; j++) {
				String key = keys[j];
				if(key.equalsIgnoreCase(item.key)) {
					item.checked = true;
				}
			}
		}
	}

	/**
	 * Returns -1 when nothing is checked.
	 */
	public int indexOfFirstChecked() {
		int index = -1;
		for(int i = 0; i < items.size(); i++) {
			CheckableItem item = items.get(i);		
			if(item.checked) {
				index = i;
				break;
			}
		}
		return index;
	}
	
	public CheckableItem getItemAt(int pos) {
		return items.get(pos);
	}
	
	/**
	 * Joins checked keys with a bare comma in list order: with keys a, b, c and a and c checked
	 * the result is "a,c"; none checked gives an empty string.
	 */
	public String getCheckedKeys() {
		String keys = "";
		for(int i = 0; i < items.size(); i++) {
			CheckableItem item = items.get(i);
			if(item.checked) {
				if(keys.length() > 0) keys += ",";
				keys += item.key;
			}
		}
		return keys;
	}
	
	/**
	 * Same as getCheckedKeys, but the labels are joined with a comma and a space.
	 */
	public String getCheckedLabels() {
		String labels = "";
		for(int i = 0; i < items.size(); i++) {
			CheckableItem item = items.get(i);
			if(item.checked) {
				if(labels.length() > 0) labels += ", ";
				labels += item.label;
			}
		}
		return labels != null ? labels : "";
	}
	
	public String getKeyAt(int pos) {
		CheckableItem item = items.get(pos);
		return item != null ? item.key : "";
	}
	
	public void addItem(CheckableItem item) {
		items.add(item);
	}
	
	/**
	 * The item at position gets state, and in mode 1 every other item gets the opposite, so with
	 * three items setChecked(1, false) leaves true, false, true. In mode 2 only that item changes,
	 * and an out-of-range position changes nothing.
	 */
	public void setChecked(int position, boolean state) {
		for(int i = 0; i < items.size(); i++) {
			CheckableItem item = items.get(i);
			if(position == i) {
				item.checked = state;
			} else {
				if(selectionMode == 1 && state == true) {
					item.checked = false;
				} else if(selectionMode == 1 && state == false) {
					item.checked = true;
				}
			}
		}
	}
	
	/**
	 * Swaps the item with its neighbour above or below, and at either end it stays put: A, B, C
	 * with moveItem(1, true) becomes B, A, C.
	 */
	public void moveItem(int position, boolean moveUp) {
		CheckableItem item = items.get(position);
		if(moveUp) {
			if(position - 1 >= 0) {
				CheckableItem prevItem = items.get(position - 1);
				items.set(position, prevItem);
				items.set(position - 1, item);
			}
		} else {
			if(position + 1 < items.size()) {
				CheckableItem nextItem = items.get(position + 1);
				items.set(position + 1, item);
				items.set(position, nextItem);
			}
		}
	}
	
	public boolean[] getCheckedStates() {
		boolean[] states = new boolean[items.size()];
		for(int i = 0; i < items.size(); i++) {
			CheckableItem item = items.get(i);
			states[i] = item.checked;
		}
		return states;
	}
	
	public int size() {
		return items.size();
	}

	public String[] getLabels() {
		String[] labels = new String[items.size()];
		for(int i = 0; i < items.size(); i++) {
			CheckableItem item = items.get(i);
			labels[i] = item.label;
		}
		return labels;
	}
	
	/**
	 * Only items whose key appears in the JSON are changed, and the rest keep their state. A value
	 * that is not a boolean is printed and skipped, and blank input changes nothing.
	 */
	public void restoreFromJson(String json) {
		try {
			if(AppUtils.isNotBlank(json)) {
				JSONTokener parser 	= new JSONTokener(json);
				JSONObject jObj 	= (JSONObject)parser.nextValue();
				for(int i = 0; i < items.size(); i++) {
					try {
						CheckableItem item = items.get(i);
						String key = item.key;
						if(jObj.has(key)) {
							item.checked = jObj.getBoolean(key);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} catch(JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Writes one key-to-boolean entry per item, so an item sharing a key with an earlier one
	 * overwrites it. An empty list or a JSON error gives an empty string.
	 */
	public String toJson() {
		try {
			if(!items.isEmpty()) {
				JSONObject jObj = new JSONObject();
				for(int i = 0; i < items.size(); i++) {
					CheckableItem item = items.get(i);
					jObj.put(item.key, item.checked);
				}
				return jObj.toString();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "";
	}
}
