/*
 * Read-only accessors for item list filtering: item types, categories, tax codes, taxable and
 * inactive flags, on-hand and available quantity compares, sort order, columns and row limit.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

public interface ItemFilter extends ColorNameSet {
	
	public String toJson();
	public String getItemType();
	public String getCategoryName();
	public String getTaxCodeName();
	public String getIsTaxable();
	public String getIsInactive();
	
	public String getOnHandCompare();
	public String getAvailableCompare();
	
	public String getSort1();
	public String buildSortString();
	public String getCols();
	public String getMaxResult();

}
