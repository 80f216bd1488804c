package com.ixnelio.android.mobilebiz.pro.util;

import java.io.Serializable;

/**
 * A project status row: its id, name and status type.
 */
public final class ProjectStatus implements Serializable {
	
	private long id;
	
	private String name;
	
	private int type;

	public ProjectStatus(final long id, final String name, final int type)
	{
		this.id = id;
		this.name = name;
		this.type = type;
	}
	
	public final long getId() {
		return id;
	}
	
	public final String getName() {
		return name;
	}

}
