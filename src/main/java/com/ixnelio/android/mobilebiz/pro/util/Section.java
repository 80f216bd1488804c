/*
 * One header caption and its child adapter, with the SectionedAdapterHolder that created it. The
 * holder reads title and adapter directly when it maps positions.
 */
package com.ixnelio.android.mobilebiz.pro.util;

import android.widget.Adapter;

final class Section {
	final SectionedAdapterHolder owner;
	String title;
    Adapter adapter;

    Section(final SectionedAdapterHolder owner, String title, Adapter adapter) {
        this.owner = owner;
    	this.title = title;
        this.adapter = adapter;
    }
}
