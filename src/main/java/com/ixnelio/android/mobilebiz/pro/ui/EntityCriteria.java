/*
 * Holds item search criteria as comma-joined strings and converts them to and from a JSON object
 * in which every key maps to an array of strings. The JSON constructor joins each array into one
 * field, toJson splits each field on commas back into an array, and getValuesFor hands a single
 * field back to callers by key. Compare fields are read as an operator and a value. Sort and group
 * fields are read as a field and a direction.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

/**
 * An ItemFilter that can be instantiated directly or
 * constructed from a JSON string, and can then be persisted as a JSON
 * using the instance method toJson.
 */
public final class EntityCriteria implements ItemFilter {
	
	/**
	 * Multi-valued criteria are kept as one comma-joined string each, for example "a,b" for the
	 * JSON array ["a","b"].
	 */
	private String itemType;
	private String categoryName;
	private String taxCodeName;
	
	/**
	 * These two start as "" instead of null, so a new instance returns "" from their getters.
	 */
	private String isTaxable = "";
	private String isInactive = "";
	
	/**
	 * Compare specs are an operator and a value separated by one space, as split by
	 * parseCompareSpec, for example "> 5".
	 */
	private String onHandCompare;
	private String availableCompare;
	
	/**
	 * Sort specs are a field and an optional direction separated by one space, as split by
	 * parseSortSpec.
	 */
	private String sort1;
	private String sort2;
	
	public EntityCriteria() {
		
	}
	
	/**
	 * Leaves every field at its default when the string is blank. Any failure is caught and
	 * printed, such as a top-level value that is not an object or a key whose value is not an
	 * array. Fields assigned before the failure keep their new values.
	 */
	public EntityCriteria(String jsonString) {
		try {
			if (AppUtils.isNotBlank(jsonString)) {
				JSONObject json = (JSONObject) new JSONTokener(jsonString)
				.nextValue();

				// A missing key becomes "". A present key's array is joined with commas.
				itemType = (json.has("itemtype")) ?
				        joinJsonArray(json.getJSONArray("itemtype")) : "" ;
				taxCodeName = (json.has("taxcodename")) ?
						joinJsonArray(json.getJSONArray("taxcodename")) : "" ;
				onHandCompare = (json.has("onhand_compare")) ? 
						joinJsonArray(json.getJSONArray("onhand_compare")) : "";
				availableCompare = (json.has("available_compare")) ? 
						joinJsonArray(json.getJSONArray("available_compare")) : "";
				categoryName = (json.has("categoryname")) ? 
						joinJsonArray(json.getJSONArray("categoryname")) : "";
				isTaxable = (json.has("istaxable")) ? 
						joinJsonArray(json.getJSONArray("istaxable")) : "";
				isInactive = (json.has("isinactive")) ? 
						joinJsonArray(json.getJSONArray("isinactive")) : "";
				sort1 = (json.has("sort1")) ? 
						joinJsonArray(json.getJSONArray("sort1")) : "";
				sort2 = (json.has("sort2")) ? 
						joinJsonArray(json.getJSONArray("sort2")) : "";

				// Applies defaultSort only when the JSON names neither sort.
				if (AppUtils.isBlank(sort1) && AppUtils.isBlank(sort2)) {
				    sort1 = defaultSort ;
				}
				
				group = (json.has("group")) ? 
						joinJsonArray(json.getJSONArray("group")) : "";
				
				cols = (json.has("cols")) ? 
						joinJsonArray(json.getJSONArray("cols")) : "";
				maxResult = (json.has("maxresult")) ? 
						joinJsonArray(json.getJSONArray("maxresult")) : "";
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Concatenates the elements with commas between them, so ["x","y","z"] gives "x,y,z". A null
	 * or empty array gives "". On a JSONException the text joined so far is returned.
	 */
	private static String joinJsonArray(JSONArray array) {
		String result = "";
		String arrayValue;
		try {
				for (int i = 0; (array != null) && (i < array.length()); i++) {
					arrayValue = array.getString(i);
					result += (i > 0) ? "," : "";
					result += arrayValue;
				}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
		
	}
	
	/**
	 * Reverses joinJsonArray by splitting on commas, so "a,b" gives ["a","b"] and a blank string
	 * gives an empty array. A value that itself contains a comma comes back as several elements.
	 */
	private static JSONArray toJsonArray(String criteria){
		JSONArray criteria_json = null;
		if (AppUtils.isNotBlank(criteria)) {
			 String[] ids = criteria.split(",");
			 criteria_json = new JSONArray(Arrays.asList(ids));	 
		}
		else
			criteria_json = new JSONArray();
		
		return criteria_json;
	}
	
	/**
	 * Returns {operator, value}, so ">= 10" gives {">=","10"}. Blank input gives {"",""}. Tokens
	 * after the second are ignored. Because the split is on single spaces, ">  10" yields an empty
	 * value.
	 */
	private static String[] parseCompareSpec(String compareSpec) {
		String ops[];
		String value = "";
		String op = "";
		if (AppUtils.isNotBlank(compareSpec))
		{
			ops = compareSpec.split(" ");
			if (ops != null && ops.length > 0 && ops[0] != null)
			{
				op = ops[0].trim();
				if (ops.length > 1 && ops[1] != null)
					value = ops[1].trim();
			}
		}
		String [] result = { op, value };
		return result;
	}
	
	/**
	 * Returns {field, direction}, which is the reverse order of parseCompareSpec. For example,
	 * "name desc" gives {"name","desc"} and "name" gives {"name",""}.
	 */
	private static String[] parseSortSpec(String sortSpec) {
		String directions[];
		String value = "";
		String direction = "";
		if (AppUtils.isNotBlank(sortSpec))
		{
			directions = sortSpec.split(" ");
			if (directions != null && directions.length > 0 && directions[0] != null)
			{
				value = directions[0].trim();
				if (directions.length > 1 && directions[1] != null)
					direction = directions[1].trim();
			}
		}
		String [] result = { value, direction };
		return result;
	}
	
	/**
	 * Writes all twelve keys every time, with blank fields as empty arrays, so the output can be
	 * read back by the JSON constructor. Returns "" if building the object fails.
	 */
	@Override
	public final String toJson()
	{
		String returnValue = "";
		
		try {
			JSONObject json = new JSONObject();
			json.put("itemtype", toJsonArray(itemType));
			json.put("taxcodename", toJsonArray(taxCodeName));
			json.put("categoryname", toJsonArray(categoryName));
			json.put("istaxable", toJsonArray(isTaxable + ""));
			json.put("isinactive", toJsonArray(isInactive + ""));
			json.put("onhand_compare", toJsonArray(onHandCompare));
			json.put("available_compare", toJsonArray(availableCompare));
			json.put("sort1", toJsonArray(sort1));
			json.put("sort2", toJsonArray(sort2));
			json.put("group", toJsonArray(group));
			json.put("cols", toJsonArray(cols));
			json.put("maxresult", toJsonArray(maxResult));
			returnValue = json.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return returnValue;
	}
	
	/**
	 * Matches the key case-insensitively against each field's JSON key. Returns null for a blank
	 * key or an unknown key. For the fields checked with isNotBlank, it also returns null when
	 * that field is blank.
	 */
	public final String[] getValuesFor(String key)
	{
		String[] values = null;
		if (AppUtils.isNotBlank(key))
		{
			if (key.equalsIgnoreCase("categoryname") && AppUtils.isNotBlank(categoryName))
				values = categoryName.split(",");
			if (key.equalsIgnoreCase("taxcodename") && AppUtils.isNotBlank(taxCodeName))
				values = taxCodeName.split(",");
			if (key.equalsIgnoreCase("itemtype") && AppUtils.isNotBlank(itemType))
				values = itemType.split(",");
			if (key.equalsIgnoreCase("istaxable") && AppUtils.isNotBlank(isTaxable))
				values = isTaxable.split(",");
			if (key.equalsIgnoreCase("isinactive") && AppUtils.isNotBlank(isInactive))
				values = isInactive.split(",");
			if (key.equalsIgnoreCase("onhand_compare") && AppUtils.isNotBlank(onHandCompare))
				values = parseCompareSpec(onHandCompare);
			if (key.equalsIgnoreCase("available_compare") && AppUtils.isNotBlank(availableCompare))
				values = parseCompareSpec(availableCompare);
			if (key.equalsIgnoreCase("sort1") && AppUtils.isNotBlank(sort1))
				values = parseSortSpec(sort1);
			if (key.equalsIgnoreCase("sort2") && AppUtils.isNotBlank(sort2))
				values = parseSortSpec(sort2);
			// Group is parsed like a sort spec, so it returns {field, direction} rather than a
			// comma list.
			if (key.equalsIgnoreCase("group") && AppUtils.isNotBlank(group))
				values = parseSortSpec(group);
			if (key.equalsIgnoreCase("cols") && AppUtils.isNotBlank(cols))
				values = cols.split(",");
			if (key.equalsIgnoreCase("maxresult") && AppUtils.isNotBlank(maxResult))
				values = maxResult.split(",");
		}

        return values;
        
	}
	
	@Override
	public final String getItemType() {
		return itemType;
	}

	public final void setItemType(String itemType) {
		this.itemType = itemType;
	}

	@Override
	public final String getCategoryName() {
		return categoryName;
	}

	public final void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	@Override
	public final String getTaxCodeName() {
		return taxCodeName;
	}

	public final void setTaxCodeName(String taxCodeName) {
		this.taxCodeName = taxCodeName;
	}

	@Override
	public final String getIsTaxable() {
		return isTaxable;
	}

	public final void setIsTaxable(String isTaxable) {
		this.isTaxable = isTaxable;
	}
	
	@Override
	public final String getIsInactive() {
		return isInactive;
	}

	public final void setIsInactive(String isInactive) {
		this.isInactive = isInactive;
	}

	@Override
	public final String getOnHandCompare() {
		return onHandCompare;
	}

	public final void setOnHandCompare(String onHandCompare) {
		this.onHandCompare = onHandCompare;
	}

	@Override
	public final String getAvailableCompare() {
		return availableCompare;
	}

	public final void setAvailableCompare(String availableCompare) {
		this.availableCompare = availableCompare;
	}

	@Override
	public final String getSort1() {
		return sort1;
	}

	public final void setSort1(String sort1) {
		this.sort1 = sort1;
	}
	
	/**
	 * Builds a comma separated sort clause from sort1 and sort2.
	 * No table prefix is set, so the sort fields are used as they are.
	 */
	@Override
	public final String buildSortString(){
	    String tablePrefix = null;
	    String prefix;
	    String sortSummary = "";
	    if(AppUtils.isNotBlank(tablePrefix)){
                prefix = tablePrefix + ".";	        
	    } else {
	        prefix = "";
	    }
		// Joins the two sorts with a comma. For example, sort1 "name asc" and sort2 "price desc"
		// give "name asc,price desc", and sort2 alone gives "price desc". The prefixed values are
		// also written back into sort1 and sort2.
		if (AppUtils.isNotBlank(sort1)){
		    sort1 = prefix + sort1;
		    sortSummary = sortSummary + sort1;
		}		
		if (AppUtils.isNotBlank(sort2)){
		    sort2 = prefix + sort2;
		    sortSummary = sortSummary + (AppUtils.isNotBlank(sortSummary) ? "," + sort2 : sort2) ;
		}
			
		return sortSummary;
	}

	public final void setSort2(String sort2) {
		this.sort2 = sort2;
	}
	
	/**
	 * Read only by the JSON constructor when neither sort is present.
	 */
	private String defaultSort = "";

	/**
	 * Sets sort1 as well, replacing any sort1 already held.
	 */
	public final void setDefaultSort(String sort) {
	    defaultSort = sort1 = sort;
        }
	
	private String group;

	/**
	 * Cols and maxResult use the same comma-joined form as the other criteria.
	 */
	private String cols;
	
	@Override
	public final String getCols() {
		return cols;
	}
	
	private String maxResult;
	
	@Override
	public final String getMaxResult() {
		return maxResult;
	}

	public final void setCols(String col) {
		cols = col;
	}

	public final void setMaxResult(String maxResult) {
		this.maxResult = maxResult;
	}
}
