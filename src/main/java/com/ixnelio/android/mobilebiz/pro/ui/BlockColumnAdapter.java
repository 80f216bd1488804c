/*
 * List adapter for the columns of an additional block. It parses comma-separated title and value
 * strings into BlockColumn items and shows each as a row. It can also encode the items back into
 * the same comma-separated form. Editing calls change the list directly. moveItem also writes the
 * re-encoded strings back to the owning fragment's titles and values.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

import java.io.Serializable;
import java.util.ArrayList;

public final class BlockColumnAdapter extends BaseAdapter implements Serializable {
	
	private ArrayList<BlockColumn> items = new ArrayList<BlockColumn>();
	private Context context;
	
	final AdditionalBlocksFragment owner;

	/**
	 * Builds one column for each position up to the longer of the two lists. For example, titles
	 * "A,B,C" with values "1" give three columns: (A,1), (B,"") and (C,"").
	 */
	BlockColumnAdapter(AdditionalBlocksFragment owner, Context context, String titles, String values) {
		this.owner = owner;
		this.context = context;
		// A blank input string leaves its array null, which counts as length zero below.
		String[] titleSets = (AppUtils.isNotBlank(titles)) ? titles.split(",") : null; 
		String[] valueSets = (AppUtils.isNotBlank(values)) ? values.split(",") : null; 
		
		int titleSetsLength = (titleSets == null) ? 0 : titleSets.length;
		int valueSetsLength = (valueSets == null) ? 0 : valueSets.length;
		int maxLength = (titleSetsLength > valueSetsLength) ? titleSetsLength : valueSetsLength;
		
		for (int i = 0; i < maxLength; i++) {
			String titleString;
			String valueString;

			BlockColumn blockColumn = null;

			// Reading past the end of the shorter array, or from a null array, throws. The catch
			// turns that into an empty string for the missing side.
			try {
				titleString = titleSets[i];
			} catch (Exception e) {
				titleString = "";
			}
			
			try {
				valueString = valueSets[i];
			} catch (Exception e) {
				valueString = "";
			}

			// Each column starts with its list position as its index and the fragment's current
			// alignment flag.
			blockColumn = new BlockColumn(titleString, valueString, i, owner.alignmentEnabled);
			items.add(blockColumn);
		}
	}
	
	/**
	 * Joins the titles with commas in list order. A title gets _L, _C or _R for titleAlign 1, 2 or
	 * 3, but only when the column is read-only or alignment is off in the owner. For example, a
	 * title Qty with align 2 on a read-only column encodes as Qty_C. Other align values add no
	 * suffix.
	 */
	public final String encodeTitles() {
		String titles = "";
		
		for (int i = 0; i < items.size(); i++) {
			BlockColumn blockColumn = items.get(i);
			
			if (i > 0) {
				titles += ",";
			}
			
			String selectedString = "";
			if (blockColumn.readOnly || !owner.alignmentEnabled) {
				if (1 == blockColumn.titleAlign) {
					selectedString = "_L";
				} else if (2 == blockColumn.titleAlign) {
					selectedString = "_C";
				} else if (3 == blockColumn.titleAlign) {
					selectedString = "_R";
				}
			}
			
			titles += blockColumn.title + selectedString;
		}
		
		return titles;
	}
	
	/**
	 * Same joining as encodeTitles, but the alignment suffix is added whatever the read-only or
	 * alignment state.
	 */
	public final String encodeValues() {
		String values = "";
		
		for (int i = 0; i < items.size(); i++) {
			BlockColumn blockColumn = items.get(i);
			
			if (i > 0) {
				values += ",";
			}
			
			String selectedString = "";
			if (1 == blockColumn.valueAlign) {
				selectedString = "_L";
			} else if (2 == blockColumn.valueAlign) {
				selectedString = "_C";
			} else if (3 == blockColumn.valueAlign) {
				selectedString = "_R";
			}
			
			values += blockColumn.value + selectedString;
		}
		
		return values;
	}
	
	public final void removeItem(int position) {
		items.remove(position);
	}
	
	public final void addItem(BlockColumn item) {
		items.add(item);
	}
	
	/**
	 * The replacement lands at item.index, so that index must be the item's current position.
	 * getItem refreshes it before handing an item out.
	 */
	public final void replaceItem(BlockColumn item) {
		items.set(item.index, item);
	}

	/**
	 * Swaps the item with its upper or lower neighbour and updates both stored indexes. At the
	 * first or last position the list is left as it is.
	 */
	public final void moveItem(boolean moveUp, BlockColumn item) {
		int index = item.index;
		if (moveUp) {
			if (index - 1 >= 0) {
				BlockColumn oldItem = items.get(index - 1);
				items.set(index, oldItem);
				items.set(index - 1, item);
				oldItem.index = index;
				item.index = index - 1;
			}
		} else {
			if (index + 1 < items.size()) {
				BlockColumn oldItem = items.get(index + 1);
				items.set(index + 1, item);
				items.set(index, oldItem);
				oldItem.index = index;
				item.index = index + 1;
			}
		}
		
		// Runs even when nothing moved, so the owner's encoded strings always match the list after
		// this call.
		owner.titles = owner.adapter.encodeTitles(); 
		owner.values = owner.adapter.encodeValues(); 
	}
	
	@Override
	public final int getCount() {
		return items.size();
	}
	
	@Override
	public final Object getItem(int position) {
		// Stamps the position into the item so later replaceItem or moveItem calls act on the
		// right slot.
		BlockColumn blockItem = items.get(position);
		blockItem.index = position;
		return blockItem;
	}
	
	@Override
	public final long getItemId(int position) {
		return position;
	}
	
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// Inflates only when no recycled row is offered. The fields below are rebound every time,
		// so stale content from a recycled row is overwritten.
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.fragment_block_oneblock, null);
		}
		
		TextView nameView = (TextView) convertView.findViewById(R.id.block_column_name);
		TextView titleView = (TextView) convertView.findViewById(R.id.block_title);
		TextView valueView = (TextView) convertView.findViewById(R.id.block_value);
		
		BlockColumn blockColumn = (BlockColumn) getItem(position);
		nameView.setText("Column " + (position + 1));
		titleView.setText(blockColumn.title);
		valueView.setText(blockColumn.value);
		// Alignment codes 1 to 3 map to left, centre and right. Other codes leave the view's
		// current gravity unchanged.
		switch (blockColumn.titleAlign) {
		case 1:
			titleView.setGravity(Gravity.LEFT);
			break;
		case 2:
			titleView.setGravity(Gravity.CENTER);
			break;
		case 3:
			titleView.setGravity(Gravity.RIGHT);
			break;
		}
		
		switch (blockColumn.valueAlign) {
		case 1:
			valueView.setGravity(Gravity.LEFT);
			break;
		case 2:
			valueView.setGravity(Gravity.CENTER);
			break;
		case 3:
			valueView.setGravity(Gravity.RIGHT);
			break;
		}
		
		return convertView;
	}

}
