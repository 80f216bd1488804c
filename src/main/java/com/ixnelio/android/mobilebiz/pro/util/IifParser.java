/*
 * Reads a tab-separated IIF file and turns its TERMS, ACCNT, EMP, INVITEM and CUST lines into
 * ContentValues rows held in public lists. parse walks the lines: a header line starting with "!"
 * supplies the column names, and each later data line is passed with those names to the parse
 * method for its kind. The skipping flag, shared by parse and parseItem, drops item lines that
 * belong to groups and assemblies. Customer names containing ":" become projects, and COMPTAX
 * items become taxes. parse appends to the lists, so calling it twice duplicates rows.
 */
package com.ixnelio.android.mobilebiz.pro.util;

import android.content.ContentValues;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

public final class IifParser implements Serializable {

	private File file;
	public ArrayList<ContentValues> terms = new ArrayList<ContentValues>();
	public ArrayList<ContentValues> customers = new ArrayList<ContentValues>();
	public ArrayList<ContentValues> projects = new ArrayList<ContentValues>();
	public ArrayList<ContentValues> items = new ArrayList<ContentValues>();
	public ArrayList<ContentValues> employees = new ArrayList<ContentValues>();
	public ArrayList<ContentValues> taxes = new ArrayList<ContentValues>();
	public ArrayList<ContentValues> accounts = new ArrayList<ContentValues>();
	private Company context;
	/**
	 * Set by a GRP item, or by an INVITEM line after an !ENDASSEMBLY header. It is cleared by
	 * ENDASSEMBLY or ENDGRP lines. While it is set, no data line of any kind is parsed.
	 */
	boolean skipping = false;
	
	/**
	 * Sums the sizes of all seven lists; for example, 3 terms and 10 customers give 13.
	 */
	public final int count() {
		return terms.size() + customers.size() + projects.size() + items.size() + employees.size()
		+ taxes.size() + accounts.size();
	}
	
	/**
	 * Returns the days of the first term whose termname matches. days holds the raw STDDUEDAYS
	 * text, so no match, or a value getAsInteger returns as null, gives 0.
	 */
	public final int getTermDays(String term) {
		for(ContentValues cv : terms) {
			if(cv.getAsString("termname").equals(term))
			{
				Integer days = cv.getAsInteger("days");
				return days != null ? days : 0;
			}
		}
		return 0;
	}
	
	public IifParser(Company context, File file) {
		this.file = file;
		this.context = context;
	}
	
	public final IifParser parse() {
		try {
			StringBuffer iifBuf = new StringBuffer();
			// The whole file is read into memory first; readLine drops line endings, so "\n" is
			// added back after each line.
			BufferedReader r = new BufferedReader(new FileReader(this.file));
			String l;
			try {
				while((l = r.readLine()) != null)
					iifBuf.append(l + "\n");
			} finally {
				r.close();
			}
			
			// Turns CRLF and lone CR into LF before splitting; split also drops trailing empty
			// lines.
			String[] iifLines = iifBuf.toString().replaceAll("\r\n", "\n").replaceAll("\r", "\n").split("\n");
			// Holds the columns of whichever header line came last, so each data line is read
			// against the most recent header, and every parse method needs such a header to have
			// come first.
			String[] columnKeys = null;
			String[] columnValues = null;
			String section = null;
			for(int i=0;i<iifLines.length;i++)
			{
				if(iifLines[i].startsWith("!TERMS"))
				{
					columnKeys = iifLines[i].split("\t");
					section = "TERMS";
				}
				else
					if(iifLines[i].startsWith("TERMS") && !skipping)
					{
						// While skipping is set, this test fails and the line falls through every
						// later branch, so it is ignored; the same holds for the other data kinds.
						columnValues = iifLines[i].split("\t");
						parseTerms(columnKeys, columnValues);
					}
					else
						if(iifLines[i].startsWith("!ACCNT"))
						{
							columnKeys = iifLines[i].split("\t");
							section = "ACCNT";
						}
						else
							if(iifLines[i].startsWith("ACCNT") && !skipping)
							{
								columnValues = iifLines[i].split("\t");
								parseAccount(columnKeys, columnValues);
							}
							else
								if(iifLines[i].startsWith("!EMP"))
								{
									columnKeys = iifLines[i].split("\t");
									section = "EMP";
								}
								else
									if(iifLines[i].startsWith("EMP") && !skipping)
									{
										columnValues = iifLines[i].split("\t");
										parseEmployee(columnKeys, columnValues);
									}
									else
									{
										// The first line after an !INVITEM header resets section,
										// so section never stays "INVITEM" beyond that line.
										if("INVITEM".equals(section) && !iifLines[i].startsWith("!INVITEM"))
										{
											section = null;
										}
										// After an !ENDASSEMBLY header, each INVITEM line turns
										// skipping on instead of being parsed, until another
										// header changes section.
										if(iifLines[i].startsWith("INVITEM") && "ENDASSEMBLY".equals(section))
										{
											skipping  = true;
										}
										else if(iifLines[i].startsWith("ENDASSEMBLY") || iifLines[i].startsWith("ENDGRP"))
										{
											// Only ENDASSEMBLY and ENDGRP data lines reach here;
											// their "!" headers do not match this prefix test.
											skipping = false;
										}
										else
											if(iifLines[i].startsWith("!ENDASSEMBLY"))
											{
												section  = "ENDASSEMBLY";
											}
											else
												if(iifLines[i].startsWith("!ENDGRP"))
												{
													section  = "ENDGRP";
												}
												else
													if(iifLines[i].startsWith("!INVITEM"))
													{
														columnKeys = iifLines[i].split("\t");
														section = "INVITEM";
													} 
													else
														if(iifLines[i].startsWith("INVITEM") && !skipping)
														{
															// parseItem may itself turn skipping on when the
															// item's type is GRP.
															columnValues = iifLines[i].split("\t");
															parseItem(columnKeys, columnValues);
														}
														else
															if(iifLines[i].startsWith("!CUSTITEMDICT") || iifLines[i].startsWith("!CUSTNAMEDICT") 
																	|| iifLines[i].startsWith("CUSTITEMDICT") || iifLines[i].startsWith("CUSTNAMEDICT"))
															{
															}
															else
																if(iifLines[i].startsWith("!CUST"))
																{
																	// Dictionary lines were caught by the empty branch
																	// above, which must come first because the "!CUST"
																	// and "CUST" prefix tests would also match them.
																	columnKeys = iifLines[i].split("\t");
																	section = "CUST";
																}
																else
																	if(iifLines[i].startsWith("CUST") && !skipping)
																	{
																		columnValues = iifLines[i].split("\t");
																		parseCustomer(columnKeys, columnValues);
																	}
									}
				
			}
		} catch (FileNotFoundException e) {
			// Read errors are only printed; parse still returns this, with whatever rows were
			// collected, possibly none.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		
		return this;
	}
	
	/**
	 * Strips one pair of surrounding quotes, so "\"Net 30\"" becomes Net 30. Because of the length
	 * check, a value of just two quote characters is returned unchanged.
	 */
	private static String unquote(String quoted)
	{
		if(quoted.startsWith("\"") && quoted.endsWith("\"") && quoted.length() > 2)
			return quoted.substring(1, quoted.length()-1);
		else
			return quoted;
	}
	
	/**
	 * Removes quotes (only when the value starts with one), commas and spaces, so "\"1,250.00\""
	 * becomes 1250.00. A percent sign is kept.
	 */
	private static String cleanNumber(String number)
	{
		if(number.startsWith("\""))
			number = number.replaceAll("\"", "");
		number = number.replaceAll(",", "");
		number = number.replaceAll(" ", "");
		return number;
	}
	
	/**
	 * Maps Y or N, in either case, to "1" or "0"; any other value, including an empty field, gives
	 * null, which callers store as it is.
	 */
	private static String parseTaxable(String s)
	{
		if("Y".equalsIgnoreCase(s))
			return "1";
		if("N".equalsIgnoreCase(s))
			return "0";
		
		return null;
	}

	/**
	 * Builds one term row. A term whose DISCPER starts with "0.00" returns early and is never
	 * added, and a column missing from the header just leaves that key out of the row.
	 */
	private void parseTerms(String[] keys, String[] vals) {
		int i;
		ContentValues cv = new ContentValues();
		for(i=0;i<keys.length;i++)
		{
			String key = keys[i];
			String val = unquote(fieldAt(i,vals));
			if(key.equals("NAME"))
				cv.put("termname", val);
			if(key.equals("DISCPER"))
				if(val.startsWith("0.00"))
					return;
			// Stored as the raw text; getTermDays converts it when it is read.
			if(key.equals("STDDUEDAYS"))
				cv.put("days", val);
			if(key.equals("REFNUM"))
				cv.put("externalid", val);
		}
		terms.add(cv);
	}

	private void parseCustomer(String[] keys, String[] vals) 
	{
		ContentValues cv = new ContentValues();
		int i;
		
		String name = ""; // a "customer:job" name makes the row a project
		String iscompany = "0";
		String email = "";
		String phone = "";
		String addr11 = "";
		String addr21 = "";
		String addr31 = "";
		String addr41 = "";
		String addr51 = "";
		String addr22 = "";
		String addr32 = "";
		String addr42 = "";
		String addr52 = "";
		// This local hides the terms list field; it holds only the customer's TERMS value.
		String terms = "";
		// Stays empty when there is no TAXABLE column, and becomes null when the value is neither
		// Y nor N.
		String taxable = "";
		String taxcode = "";
		String jobdesc = ""; 
		String jobend = "";
		String jobstart = "";
		String jobstatus = "";
		String refnum = ""; 
		
		for(i=0;i<keys.length;i++)
		{
			String key = keys[i];
			String val = unquote(fieldAt(i,vals));
			if(key.equals("JOBDESC"))
					jobdesc = val;
				if(key.equals("JOBTYPE"))
					;
				if(key.equals("JOBSTART"))
					jobstart = val;
				if(key.equals("JOBEND"))
					jobend = val;
			if(key.equals("JOBSTATUS"))
				jobstatus = val;
			if(key.equals("NAME"))
				name = val;
			// Any non-empty COMPANYNAME marks the entity as a company; the company name itself is
			// not stored.
			if(key.equals("COMPANYNAME"))
				if(!"".equals(val))
					iscompany = "1";
			if(key.equals("EMAIL"))
				email = val;
			if(key.equals("PHONE1"))
				phone = val;
			if(key.equals("BADDR1"))
				addr11 = val;
			if(key.equals("BADDR2"))
				addr21 = val;
			if(key.equals("BADDR3"))
				addr31 = val;
			if(key.equals("BADDR4"))
				addr41 = val;
			if(key.equals("BADDR5"))
				addr51 = val;
			// SADDR1 has no effect, so ship-to text starts at SADDR2.
			if(key.equals("SADDR1"))
				;
			if(key.equals("SADDR2"))
				addr22 = val;
			if(key.equals("SADDR3"))
				addr32 = val;
			if(key.equals("SADDR4"))
				addr42 = val;
			if(key.equals("SADDR5"))
				addr52 = val;
			if(key.equals("TERMS"))
				terms = val;
			if(key.equals("TAXABLE"))
				taxable = IifParser.parseTaxable(val);
			if(key.equals("TAXITEM"))
				taxcode = val;
			if(key.equals("REFNUM"))
				refnum = val;
		}
		// split drops trailing empty parts, so "Acme:" gives one part and stays a customer, while
		// "Acme:Roof" becomes a project.
		String[] fullname= name.split(":");
		boolean isJob = fullname.length > 1;
		if(isJob)
		{
			String shortname = "";
			String clientname = "";
		    if(fullname != null && name.length() > 1)
		    {
		        // The customer is the first segment and the project name is everything after the
		        // first colon, so "Acme:Site:Phase 1" gives Acme and Site:Phase 1.
		        clientname = fullname[0];
		        shortname = name.substring(name.indexOf(':') + 1);
		    }
		    cv.put("pr_name", shortname);
			cv.put("pr_desc", jobdesc);
			cv.put("customername", clientname);
			// Uses BADDR2 when BADDR4 is not blank, and BADDR1 otherwise.
			cv.put("pr_contact", AppUtils.isNotBlank(addr41)?addr21:addr11);
			cv.put("pr_email", email);
			cv.put("pr_phone", phone);
			// Joins BADDR2 to BADDR5 with newlines, skipping blank ones; if BADDR2 is blank and
			// BADDR3 is not, the result begins with a newline.
			cv.put("pr_billto", (AppUtils.isNotBlank(addr21)?addr21:"") + (AppUtils.isNotBlank(addr31)?"\n"+addr31:"") + (AppUtils.isNotBlank(addr41)?"\n"+addr41:"") + (AppUtils.isNotBlank(addr51)?"\n"+addr51:""));
			cv.put("pr_shipto", (AppUtils.isNotBlank(addr22)?addr22:"") + (AppUtils.isNotBlank(addr32)?"\n"+addr32:"") + (AppUtils.isNotBlank(addr42)?"\n"+addr42:"") + (AppUtils.isNotBlank(addr52)?"\n"+addr52:""));
			cv.put("pr_startdate", jobstart);
			cv.put("pr_enddate", jobend);
			cv.put("projectstatus", jobstatus);
			cv.put("pr_company", context.id);
			cv.put("pr_extid", refnum);
			cv.put("pr_extid_2", name);
			cv.put("pr_exttype", "qb");
			projects.add(cv);
		}
		else
		{
			cv.put("entityid", name);
			cv.put("iscompany", iscompany);
			cv.put("email", email);
			cv.put("phone", phone);
			// A customer's first address line comes from BADDR2, not BADDR1, and BADDR3 to BADDR5
			// are joined into addr2.
			cv.put("addr1", addr21);
			cv.put("addr2", (AppUtils.isNotBlank(addr31)?addr31:"") + (AppUtils.isNotBlank(addr41)?"\n"+addr41:"") + (AppUtils.isNotBlank(addr51)?"\n"+addr51:""));
			cv.put("istaxable", taxable);
			cv.put("taxcodename", taxcode);
			cv.put("terms", terms);
			cv.put("iscustomer", 1);
			cv.put("entitycompany", context.id);
			cv.put("entityexternalid", refnum);
			cv.put("entityexternalid_2", name);
			cv.put("entityexternaltype", "qb");
			customers.add(cv);
		}
	}
	
	/**
	 * Returns "" for a position past the end of the line. This happens because split("\t") drops
	 * trailing empty fields, so "CUST\tAcme\t\t" gives only two values against a longer header.
	 */
	private static String fieldAt(int pos, String[] array)
	{
		String result  = "";
		try {
			result = array[pos];
		} catch(ArrayIndexOutOfBoundsException aioobe)
		{}
		return result;
	}

	/**
	 * Maps an ACCNT line to an account row; act_extid_2 copies the name, and is null when the
	 * header has no NAME column.
	 */
	private void parseAccount(String[] keys, String[] vals) {
		int i;
		ContentValues cv = new ContentValues();
		for(i=0;i<keys.length;i++)
		{
			String key = keys[i];
			String val = unquote(fieldAt(i,vals));
			if(key.equals("NAME"))
				cv.put("act_name", val);
			if(key.equals("REFNUM"))
				cv.put("act_extid", val);
			if(key.equals("ACCNTTYPE"))
				cv.put("act_type", val);
		}
		cv.put("act_co", context.id);
		cv.put("act_extid_2", cv.getAsString("act_name"));
		cv.put("act_exttype", "qb");
		accounts.add(cv);
	}

	/**
	 * Follows the same pattern as accounts, with NAME stored as the employee id and copied into
	 * emp_extid_2.
	 */
	private void parseEmployee(String[] keys, String[] vals) {
		int i;
		ContentValues cv = new ContentValues();
		for(i=0;i<keys.length;i++)
		{
			String key = keys[i];
			String val = unquote(fieldAt(i,vals));
			if(key.equals("FIRSTNAME"))
				cv.put("emp_fname", val);
			if(key.equals("LASTNAME"))
				cv.put("emp_lname", val);
			if(key.equals("EMAIL"))
				cv.put("emp_email", val);
			if(key.equals("NAME"))
				cv.put("emp_empid", val);
			if(key.equals("REFNUM"))
				cv.put("emp_extid", val);
		}
		cv.put("emp_extid_2", cv.getAsString("emp_empid"));
		cv.put("emp_exttype", "qb");
		employees.add(cv);
	}

	/**
	 * Turns an INVITEM line into a tax row (for COMPTAX), an item row, or nothing. A GRP item
	 * turns the shared skipping flag on, so parse ignores the group's following lines until
	 * ENDGRP.
	 */
	private void parseItem(String[] keys, String[] vals) {
		int i;
		ContentValues cv = new ContentValues();
		
		String itemid = ""; // last segment of NAME
		String description = "";
		String itemtype = "";
		String onhand = "";
		String category = ""; // NAME part before the last ':'
		String saleprice = "";
		String purchaseprice = "";
		String istaxable = "";
		String refnum = "";
		
		for(i=0;i<keys.length;i++)
		{
			String key = keys[i];
			String val = unquote(fieldAt(i,vals));
			if(key.equals("INVITEMTYPE"))
			{
				// Returning here means nothing is added for the group line itself.
				if(val.equals("GRP"))
				{
					skipping = true;
					return;
				}
				else
				{
					// Any type other than the four below leaves itemtype null. SERV, PART and
					// INVENTORY map to "2", "0" and "1", while COMPTAX is kept as text to choose
					// the tax path.
					itemtype  = null;
					if("SERV".equals(val))
						itemtype = "2";
					if("PART".equals(val))
						itemtype = "0";
					if("INVENTORY".equals(val))
						itemtype = "1";
					if("COMPTAX".equals(val))
						itemtype = val;
				}
			}
			if(key.equals("REFNUM"))
				refnum = val;
			if(key.equals("NAME"))
			{
				String fullname = "";
				// "Tools:Hand:Hammer" splits at the last colon into category Tools:Hand and itemid
				// Hammer; "Misc:" gives only one part, so it is kept whole as itemid.
				if(val.split(":").length > 1)
				{
					int index = val.lastIndexOf(":");
					fullname = val.substring(0, index);
					itemid = val.substring(index+1, val.length());
				}
				else
				{
					itemid = val;
				}
				if(!TextUtils.isEmpty(fullname))
					category = fullname;
			}
			if(key.equals("DESC"))
				description = val;
			if(key.equals("PRICE"))
				saleprice = cleanNumber(val);
			if(key.equals("COST"))
				purchaseprice = cleanNumber(val);
			if(key.equals("TAXABLE"))
				istaxable = parseTaxable(val);
			if(key.equals("SALESTAXCODE"))
				;
		}
		// Lines whose itemtype is blank are dropped here, before either kind of row is built.
		if(AppUtils.isBlank(itemtype)) return;
		if("COMPTAX".equals(itemtype))
		{
			// A tax needs a rate: a PRICE of "7.5%" becomes 7.5 after cleanNumber and the replace
			// below, and a blank PRICE drops the line.
			if(AppUtils.isBlank(saleprice)) return;
			cv.put("name", itemid);
			cv.put("displayname", description);
			cv.put("rate", saleprice.replace("%", ""));
			cv.put("istax1", 1);
			cv.put("istax2", 0);
			cv.put("taxcompany", context.id);
			cv.put("tax_extid", refnum);
			cv.put("tax_extid_2", itemid);
			cv.put("tax_exttype", "qb");
			taxes.add(cv);
		}
		else
		{
			cv.put("itemid", itemid);
			cv.put("itemtype", itemtype);
			cv.put("description", description);
			// onhand is never set from the line, so it is always stored empty.
			cv.put("onhand", onhand);
			cv.put("category", category);
			cv.put("retailprice", saleprice);
			cv.put("purchaseprice", purchaseprice);
			cv.put("istaxable", istaxable);
			cv.put("itemcompany", context.id);
			cv.put("item_externalid", refnum);
			cv.put("item_externalid_2", itemid);
			cv.put("item_externalid_type", "qb");
			items.add(cv);
		}
	}
	
	
}
