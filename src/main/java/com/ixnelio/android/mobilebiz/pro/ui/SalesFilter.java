/*
 * Holds the criteria of a sales search as comma-joined strings and converts them to and from a
 * JSON object in which each key maps to an array of strings. The JSON constructor joins each array
 * into one field, and toJson splits the fields back, so "x,y" and ["x","y"] round-trip. Getters
 * expose the stored values in the shapes callers need: raw strings, a quoted list of types,
 * resolved Date arrays for date ranges, field-and-direction pairs for sorts, and one combined sort
 * string.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

public final class SalesFilter implements FilterCriteria {

    /**
     * Each criterion is one comma-separated string. processed starts as an empty string, and the
     * others stay null until they are set or parsed.
     */
    private String type, tranExclude, status, tranDate, dueDate,
         customer, item, processed = "", sort1, sort2, group, cols, maxResult;

    /**
     * Fallback for sort1 that only the JSON constructor reads, when both sorts come back blank.
     * setSort1WithDefault is the only method that writes it.
     */
    private String defaultSort1 = "";

    /**
     * Leaves every field at its initial value, so getProcessed returns an empty string and the
     * other getters return null.
     */
    public SalesFilter() {
    }

    /**
     * Fills each field from the array under its lowercase key, joined with commas, and uses an
     * empty string when a key is missing. A blank argument leaves all fields untouched. Any
     * failure is caught and printed, for example a top-level value that is not an object or a key
     * that holds a non-array. Fields parsed before the failure keep their values and later ones
     * stay at their initial values.
     */
    public SalesFilter(String json) {
        try {

            if (AppUtils.isNotBlank(json)) {
                JSONTokener tokener = new JSONTokener(json);
                JSONObject filterJson = (JSONObject) tokener.nextValue();

                type = filterJson.has("type") ? joinJsonArray(filterJson.getJSONArray("type")) : "";
                tranExclude = filterJson.has("tranexclude") ? joinJsonArray(filterJson.getJSONArray("tranexclude")) : "";
                status = filterJson.has("status") ? joinJsonArray(filterJson.getJSONArray("status")) : "";
                tranDate = filterJson.has("trandate") ? joinJsonArray(filterJson.getJSONArray("trandate")) : "";
                dueDate = filterJson.has("duedate") ? joinJsonArray(filterJson.getJSONArray("duedate")) : "";
                customer = filterJson.has("customer") ? joinJsonArray(filterJson.getJSONArray("customer")) : "";
                item = filterJson.has("item") ? joinJsonArray(filterJson.getJSONArray("item")) : "";
                processed = filterJson.has("processed") ? joinJsonArray(filterJson.getJSONArray("processed")) : "";
                sort1 = filterJson.has("sort1") ? joinJsonArray(filterJson.getJSONArray("sort1")) : "";
                sort2 = filterJson.has("sort2") ? joinJsonArray(filterJson.getJSONArray("sort2")) : "";
                // Only when both sort keys are absent or empty does sort1 fall back. On a newly
                // built instance defaultSort1 still holds its initial empty string here, so sort1
                // stays empty.
                if (AppUtils.isBlank(sort1) && AppUtils.isBlank(sort2)) {
                    sort1 = defaultSort1;
                }
                group = filterJson.has("group") ? joinJsonArray(filterJson.getJSONArray("group")) : "";
                cols = filterJson.has("cols") ? joinJsonArray(filterJson.getJSONArray("cols")) : "";
                maxResult = filterJson.has("maxresult") ? joinJsonArray(filterJson.getJSONArray("maxresult")) : "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Joins the entries with commas, so ["x","y","z"] gives "x,y,z". A null or empty array gives
     * "". If reading an entry fails, the error is printed and the entries joined so far are
     * returned.
     */
    private static String joinJsonArray(JSONArray jsonArray) {
        String result = "";
        String obj;

        try {
            for (int j = 0; jsonArray != null && j < jsonArray.length(); j++) {
                obj = jsonArray.getString(j);

                if (j > 0) {
                    result += ",";
                }
                result += obj;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Reverses joinJsonArray by splitting on commas, so "x,y" becomes ["x","y"], and blank input
     * gives an empty array. String.split drops trailing empty pieces, so "x," yields just ["x"].
     */
    private static JSONArray toJsonArray(String value) {
        JSONArray array;
        if (AppUtils.isNotBlank(value)) {
            List<String> list = Arrays.asList(value.split(","));
            array = new JSONArray(list);
        } else {
            array = new JSONArray();
        }
        return array;
    }

    /**
     * Splits a sort spec on a single space into a field and a direction, trimming each. "name
     * desc" gives ["name","desc"], "name" gives ["name",""], and blank input gives ["",""]. Words
     * after the second are ignored.
     */
    private static String[] parseSortPair(String sort) {
        String field = "";
        String dir = "";
        if (AppUtils.isNotBlank(sort)) {
            String[] temp = sort.split(" ");
            if(temp != null && temp.length > 0 && temp[0] != null) {
                field = temp[0].trim();
                if(temp.length > 1 && temp[1] != null){
                    dir = temp[1].trim();
                }
            }
        }
        return new String[] {field, dir};
    }

    /**
     * Writes every field under its key as an array, empty fields included, so a successful result
     * carries all thirteen keys. If a put throws, the error is printed and an empty string is
     * returned.
     */
    @Override
    public final String toJson() {
        String result = "";
        try {
            JSONObject jsObj = new JSONObject();

            jsObj.put("type", toJsonArray(type));
            jsObj.put("tranexclude", toJsonArray(tranExclude));
            jsObj.put("status", toJsonArray(status));
            jsObj.put("duedate", toJsonArray(dueDate));
            jsObj.put("trandate", toJsonArray(tranDate));
            jsObj.put("customer", toJsonArray(customer));
            jsObj.put("item", toJsonArray(item));
            jsObj.put("processed", toJsonArray(processed + ""));
            jsObj.put("sort1", toJsonArray(sort1));
            jsObj.put("sort2", toJsonArray(sort2));
            jsObj.put("group", toJsonArray(group));
            jsObj.put("cols", toJsonArray(cols));
            jsObj.put("maxresult", toJsonArray(maxResult));
            result = jsObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Sets the type
     *
     * @param type
     *            The type to set
     */
    public final void setType(String type) {
        this.type = type;
    }

    /**
     * Wraps each comma-separated type in single quotes, so "A,B" becomes "'A','B'". A blank type
     * gives an empty string.
     */
    @Override
    public final String getQuotedTypes() {
        String types = "";
        if(AppUtils.isNotBlank(type)){
            types += "'" + type.replaceAll(",", "','") + "'";
        }
        return types;
    }

    /**
     * Sets the status
     *
     * @param status
     *            The status to set
     */
    public final void setStatus(String status) {
        this.status = status;
    }

    @Override
    public final String getStatus() {
        return status;
    }

    /**
     * Sets the tranDate
     *
     * @param tranDate
     *            The tranDate to set
     */
    public final void setTranDate(String tranDate) {
        this.tranDate = tranDate;
    }

    /**
     * Resolves each comma-separated entry through DateRange.resolveDates into one Date array per
     * entry, keeping the stored order. A blank value gives an empty list, never null.
     */
    @Override
    public final ArrayList<Date[]> getTranDates() {
        ArrayList<Date[]> dates = new ArrayList<Date[]>();
        if(AppUtils.isNotBlank(tranDate)){
            String[] values = tranDate.split(",");
            for(int i = 0; values != null && i < values.length; i++){
                String value = values[i];
                dates.add(new DateRange(value).resolveDates());
            }
        }
        return dates;
    }

    /**
     * Sets the dueDate
     *
     * @param dueDate
     *            The dueDate to set
     */
    public final void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    /**
     * Resolves dueDate the same way getTranDates resolves tranDate.
     */
    @Override
    public final ArrayList<Date[]> getDueDates() {
        ArrayList<Date[]> dates = new ArrayList<Date[]>();
        if(AppUtils.isNotBlank(dueDate)){
            String[] values = dueDate.split(",");
            for(int i = 0; values != null && i < values.length; i++){
                String value = values[i];
                dates.add(new DateRange(value).resolveDates());
            }
        }
        return dates;
    }

    /**
     * Sets the customer
     *
     * @param customer
     *            The customer to set
     */
    public final void setCustomer(String customer) {
        this.customer = customer;
    }

    /**
     * Gets the customer
     *
     * @return customer
     */
    @Override
    public final String getCustomer() {
        return customer;
    }

    /**
     * Sets the item
     *
     * @param item
     *            The item to set
     */
    public final void setItem(String item) {
        this.item = item;
    }

    /**
     * Gets the item
     *
     * @return item
     */
    @Override
    public final String getItem() {
        return item;
    }

    /**
     * Looks up a field by its JSON key, ignoring case, and returns its values split on commas. For
     * sort1 and sort2 it instead returns the [field, direction] pair from parseSortPair. The
     * result is null when the key is blank or unknown or when the matching field is blank. The
     * keys are all distinct, so at most one branch assigns the result.
     */
    public final String[] getFilterValues(String key) {
        String[] result = null;
        if (AppUtils.isNotBlank(key)) {
            if (key.equalsIgnoreCase("trandate") && AppUtils.isNotBlank(tranDate)) {
                result = tranDate.split(",");
            }
            if (key.equalsIgnoreCase("duedate") && AppUtils.isNotBlank(dueDate)) {
                result = dueDate.split(",");
            }
            if (key.equalsIgnoreCase("status") && AppUtils.isNotBlank(status)) {
                result = status.split(",");
            }
            if (key.equalsIgnoreCase("type") && AppUtils.isNotBlank(type)) {
                result = type.split(",");
            }
            if (key.equalsIgnoreCase("tranexclude") && AppUtils.isNotBlank(tranExclude)) {
                result = tranExclude.split(",");
            }
            if (key.equalsIgnoreCase("customer") && AppUtils.isNotBlank(customer)) {
                result = customer.split(",");
            }
            if (key.equalsIgnoreCase("item") && AppUtils.isNotBlank(item)) {
                result = item.split(",");
            }
            if (key.equalsIgnoreCase("processed") && AppUtils.isNotBlank(processed)) {
                result = processed.split(",");
            }
            if (key.equalsIgnoreCase("sort1") && AppUtils.isNotBlank(sort1)) {
                result = parseSortPair(sort1);
            }
            if (key.equalsIgnoreCase("sort2") && AppUtils.isNotBlank(sort2)) {
                result = parseSortPair(sort2);
            }
            if (key.equalsIgnoreCase("group") && AppUtils.isNotBlank(group)) {
                result = group.split(",");
            }
            if (key.equalsIgnoreCase("cols") && AppUtils.isNotBlank(cols)) {
                result = cols.split(",");
            }
            if (key.equalsIgnoreCase("maxresult") && AppUtils.isNotBlank(maxResult)) {
                result = maxResult.split(",");
            }
        }

        return result;
    }

    /**
     * Sets the sort1
     *
     * @param sort1
     *            The sort1 to set
     */
    public final void setSort1(String sort1) {
        this.sort1 = sort1;
    }

    /**
     * Returns the split types, or null rather than an empty array when no type is set.
     */
    public final String[] getTypes() {
        return AppUtils.isNotBlank(type) ? type.split(",") : null;
    }

    @Override
    public final String getSort1() {
        return sort1;
    }

    /**
     * Sets the sort2
     *
     * @param sort2
     *            The sort2 to set
     */
    public final void setSort2(String sort2) {
        this.sort2 = sort2;
    }

    /**
     * Joins the two sort specs with a comma, so sort1 "date desc" and sort2 "name" give "date
     * desc,name". A blank sort1 gives just sort2, and if both are blank the result is "".
     */
    @Override
    public final String buildSortString(){
        String result = "";
        String alias = null;
        String fullAlias = "";

        if (AppUtils.isNotBlank(alias)) {
            fullAlias = alias + ".";
        }

        if(AppUtils.isNotBlank(sort1)){
            sort1 = fullAlias + sort1;
            result += sort1;
        }
        if(AppUtils.isNotBlank(sort2)){
            sort2 = fullAlias + sort2;
            result += AppUtils.isNotBlank(result)?"," + sort2: sort2;
        }
        return result;
    }

    public final void setProcessed(String processed) {
        this.processed = processed;
    }

    @Override
    public final String getCols() {
        return cols;
    }

    /**
     * Sets sort1 and also stores the same value in defaultSort1.
     */
    public final void setSort1WithDefault(String sort1) {
        this.sort1 = sort1;
        this.defaultSort1 = sort1;
    }

    @Override
    public final String getMaxResult() {
        return maxResult;
    }

    public final void setCols(String cols) {
        this.cols = cols;
    }

    public final String getSort2() {
        return sort2;
    }

    public final void setMaxResult(String maxResult) {
        this.maxResult = maxResult;
    }

    @Override
    public final String getProcessed() {
        return processed;
    }

    public final void setTranExclude(String tranExclude) {
        this.tranExclude = tranExclude;
    }

    @Override
    public final String getTranExclude() {
        return tranExclude;
    }

    /**
     * True only when the stored trandate value starts with DateRange.CUSTOM_RANGE, and false for
     * null. When several ranges are stored, only the start of the first one is checked.
     */
    public final boolean hasTranDate() {
        return tranDate != null && tranDate.startsWith(DateRange.CUSTOM_RANGE);
    }

    /**
     * Applies the same prefix test as hasTranDate to dueDate.
     */
    public final boolean hasDueDate() {
        return dueDate != null && dueDate.startsWith(DateRange.CUSTOM_RANGE);
    }
    
    /**
     * Returns the comma-joined value as stored, without the resolution that getTranDates applies.
     */
    public final String getTranDateRaw() {
        return tranDate;
    }
    
    public final String getDueDateRaw() {
        return dueDate;
    }
}
