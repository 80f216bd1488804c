/*
 * Merges several child adapters into one list, with a header row before each section. Every
 * position method walks the sections in order and subtracts each section's size (items plus one
 * header) until the position falls inside one. Headers use view type 0, and child types are
 * shifted past it. Subclasses supply only getHeaderView.
 */
package com.ixnelio.android.mobilebiz.pro.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter combining multiple section adapters, each preceded by a header row.
 */
public abstract class SectionedAdapterHolder extends BaseAdapter {

	protected abstract View getHeaderView(String caption, View convertView);
	
	private List<Section> sections;
	
	/**
	 * Type 0 is reserved for headers. getItemViewType starts child types at 1, so header and child
	 * types never collide.
	 */
	private static int headerViewType = 0;
	
	public SectionedAdapterHolder() {
		super();
		this.sections = new ArrayList<Section>();
	}	

	public final void addSection(String caption, Adapter adapter) {
		sections.add(new Section(this, caption, adapter));
	}

	/**
	 * Each section adds one header row, so sections with 2 and 3 items give 7.
	 */
	public int getCount() {
		int total = 0;
		for (Section section : sections) {
			total += section.adapter.getCount() + 1;
		}
		return total;
	}

	/**
	 * Position 0 of a section returns the Section object itself. With sections of 2 and 3 items,
	 * position 3 is the second header and position 5 is item 1 of the second section. Positions
	 * past the end return null.
	 */
	public Object getItem(int position) {
		Object item = null;
		for (Section section : sections) {
			if (position == 0) 
				return section;
			
			int size = section.adapter.getCount() + 1;
			if (position < size) return section.adapter.getItem(position - 1);
			position -= size; 
		}
		return item;
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * The offset starts at 1 and grows by each earlier section's type count. If the first child
	 * has 2 types, type 1 in the second section becomes 1 + 2 + 1 = 4. Past the end returns -1.
	 */
	public int getItemViewType(int position) {
		int total = 1;
		
		for (Section section : sections) {
			if (position == 0) return headerViewType;
			
			int size = section.adapter.getCount() + 1;
			if (position < size) return total + section.adapter.getItemViewType(position - 1);
						
			position -= size; 
			total += section.adapter.getViewTypeCount();
		}
		return -1;
	}

	/**
	 * The platform recycles views by type, so a header receives only a convertView that was a
	 * header before.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		for (Section section : sections) {
			if (position == 0) 
				return getHeaderView(section.title, convertView);
			
			int size = section.adapter.getCount() + 1;
			if (position < size) return section.adapter.getView(position - 1, convertView, parent);
			position -= size;
		}
		return null;
	}

	/**
	 * One type for headers plus the sum of the child counts; it must agree with the offsets in
	 * getItemViewType.
	 */
	public int getViewTypeCount() {
		int total = 1;
		for (Section section : sections) {
			total += section.adapter.getViewTypeCount();
		}
		return total;
	}

	/**
	 * Header rows return false, so they cannot be selected or clicked.
	 */
	public boolean isEnabled(int position) {
		return (getItemViewType(position) != headerViewType);
	}
	
}
