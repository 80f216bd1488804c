/*
 * Holds the SQL text that builds each SQLite table, two seed inserts, aliases under which other
 * code reaches the same statements and numbers, and the column-name maps used when a transaction
 * and its lines are copied. Every member is static, and the private constructor keeps the class
 * from being instantiated. Each table gets an autoincrement _id plus text datecreated and
 * lastupdated columns. The three maps are filled once, when the class loads, by columns(). Every
 * alias is the very same string or value as the constant it names, so changing the original
 * changes all of its names.
 */
package com.ixnelio.android.mobilebiz.pro.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Constants of the data layer: the database schema that DatabaseHelper runs, the preference group
 * of company settings and the column lists used when a transaction is copied.
 *
 * Every statement that DatabaseHelper.onCreate runs creates one of the tables the code reads and
 * writes, so a new database holds all of them with their full columns. All tables are created with
 * "IF NOT EXISTS" because onUpgrade runs the same statements on databases that may hold the table
 * already; the tables it creates get their full columns, and its ALTER TABLE statements bring the
 * tables of older databases up to the same columns.
 */
public final class AppConstants {

	/**
	 * No instance is ever needed, since every member is static.
	 */
	private AppConstants() {
	}

	/**
	 * The customer, vendor and company flags are three separate columns, so one row can be more
	 * than one of them. isinactive defaults to 0, so an insert that leaves it out makes an active
	 * record.
	 */
	public static final String CREATE_TABLE_ENTITY = "CREATE TABLE IF NOT EXISTS entity ("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "entityid TEXT, "
			+ "entitytype INTEGER, "
			+ "entitycompany INTEGER, "
			+ "iscustomer INTEGER, "
			+ "isvendor INTEGER, "
			+ "iscompany INTEGER, "
			+ "isinactive INTEGER DEFAULT 0, "
			+ "istaxable INTEGER, "
			+ "taxcode INTEGER, "
			+ "taxrate REAL, "
			+ "terms INTEGER, "
			+ "termdays INTEGER, "
			+ "custprice INTEGER, "
			+ "email TEXT, "
			+ "phone TEXT, "
			+ "addr1 TEXT, "
			+ "addr2 TEXT, "
			+ "city TEXT, "
			+ "state TEXT, "
			+ "zip TEXT, "
			+ "country TEXT, "
			+ "billto TEXT, "
			+ "contactid TEXT, "
			+ "entityexternalid TEXT, "
			+ "entityexternalid_2 TEXT, "
			+ "entityexternaltype TEXT, "
			+ "datecreated TEXT, "
			+ "lastupdated TEXT)";

	/**
	 * Prices and the quantity columns (onhand, availableqty, committedqty, initialqty) are REAL,
	 * so fractional stock is kept. flagged and isinactive default to 0 when an insert leaves them
	 * out.
	 */
	public static final String CREATE_TABLE_ITEM = "CREATE TABLE IF NOT EXISTS item ("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "itemid TEXT, "
			+ "description TEXT, "
			+ "itemtype INTEGER, "
			+ "itemcompany INTEGER, "
			+ "category INTEGER, "
			+ "retailprice REAL, "
			+ "wholesaleprice REAL, "
			+ "purchaseprice REAL, "
			+ "poprice REAL, "
			+ "purchasedesc TEXT, "
			+ "pricingunit TEXT, "
			+ "istaxable INTEGER, "
			+ "itemtaxcode INTEGER, "
			+ "isinactive INTEGER DEFAULT 0, "
			+ "barcode TEXT, "
			+ "sku TEXT, "
			+ "supplier INTEGER, "
			+ "onhand REAL, "
			+ "availableqty REAL, "
			+ "committedqty REAL, "
			+ "initialqty REAL, "
			+ "forsale INTEGER, "
			+ "parentitem INTEGER, "
			+ "flagged INTEGER DEFAULT 0, "
			+ "itempicurl TEXT, "
			+ "item_externalid TEXT, "
			+ "item_externalid_2 TEXT, "
			+ "item_externalid_type TEXT, "
			+ "datecreated TEXT, "
			+ "lastupdated TEXT)";

	/**
	 * ReportDao.queryPeriodTotals reads this table directly. It matches trantype against 'invoice'
	 * and 'cashsale', compares tranmemorize with 1, and sums the rows whose linkid equals a sale's
	 * _id as that sale's payments. It also takes year, month, week and day from trandate with
	 * strftime, so trandate must hold text that strftime can parse. tranmemorize defaults to 0, so
	 * an insert that leaves it out is counted as a sale there.
	 */
	public static final String CREATE_TABLE_TRANSACTIONS = "CREATE TABLE IF NOT EXISTS transactions ("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "trantype TEXT, "
			+ "tranid TEXT, "
			+ "tranno INTEGER, "
			+ "entity INTEGER, "
			+ "trancompany INTEGER, "
			+ "trandate TEXT, "
			+ "tranduedate TEXT, "
			+ "transtatus INTEGER, "
			+ "tranterms INTEGER, "
			+ "trantermdays INTEGER, "
			+ "trangrossamt REAL, "
			+ "tranamount REAL, "
			+ "trandiscount REAL, "
			+ "transhipamt REAL, "
			+ "trantaxamt REAL, "
			+ "trantax2amt REAL, "
			+ "trantaxable INTEGER DEFAULT 0, "
			+ "trantaxinc INTEGER DEFAULT 0, "
			+ "trantaxcode INTEGER, "
			+ "trantax2code INTEGER, "
			+ "trantaxrate REAL, "
			+ "trantax2rate REAL, "
			+ "trantaxtype INTEGER, "
			+ "trancost REAL, "
			+ "tranmemo TEXT, "
			+ "tranmemorize INTEGER DEFAULT 0, "
			+ "tranprocessed INTEGER DEFAULT 0, "
			+ "tranproject INTEGER, "
			+ "linkid INTEGER, "
			+ "linktype TEXT, "
			+ "paymethod INTEGER, "
			+ "billaddress TEXT, "
			+ "shipaddress TEXT, "
			+ "applydisc REAL, "
			+ "applydiscpct REAL, "
			+ "applydisc_ispct INTEGER DEFAULT 0, "
			+ "applydiscb4tax INTEGER DEFAULT 0, "
			+ "signpath TEXT, "
			+ "signdate TEXT, "
			+ "signedby TEXT, "
			+ "signtext TEXT, "
			+ "payagent INTEGER, "
			+ "payagentmsg TEXT, "
			+ "refid TEXT, "
			+ "createdfrom TEXT, "
			+ "tranlastupdated TEXT, "
			+ "datecreated TEXT, "
			+ "lastupdated TEXT)";

	/**
	 * Of these columns, parent, taxcode, tax2code, linestatus, linepaymethod, linelinkid and
	 * linelinktype are not named in LINE_COLUMNS. A new line column must be added there too if a
	 * copied line should carry it, and also to DOUBLE_COLUMNS when it is REAL.
	 */
	public static final String CREATE_TABLE_TRANSACTIONLINES = "CREATE TABLE IF NOT EXISTS transactionlines ("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "parent INTEGER, "
			+ "lineno INTEGER, "
			+ "item INTEGER, "
			+ "memo TEXT, "
			+ "quantity REAL, "
			+ "rate REAL, "
			+ "grossamt REAL, "
			+ "discount REAL, "
			+ "discountpct INTEGER, "
			+ "discountrate REAL, "
			+ "amount REAL, "
			+ "taxamt REAL, "
			+ "taxrate REAL, "
			+ "tax2amt REAL, "
			+ "tax2rate REAL, "
			+ "taxcode INTEGER, "
			+ "tax2code INTEGER, "
			+ "itemcost REAL, "
			+ "itemprice INTEGER, "
			+ "itempricepct REAL, "
			+ "linecompany INTEGER, "
			+ "linestatus INTEGER, "
			+ "linepaymethod INTEGER, "
			+ "linelinkid INTEGER, "
			+ "linelinktype TEXT, "
			+ "datecreated TEXT, "
			+ "lastupdated TEXT)";

	/**
	 * ispublic defaults to 0. position is a plain integer with no uniqueness, so two notes of one
	 * record may share a position.
	 */
	public static final String CREATE_TABLE_NOTES = "CREATE TABLE IF NOT EXISTS notes ("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "refid INTEGER, "
			+ "reftype TEXT, "
			+ "note TEXT, "
			+ "notetype INTEGER, "
			+ "date TEXT, "
			+ "ispublic INTEGER DEFAULT 0, "
			+ "position INTEGER, "
			+ "notecompany INTEGER, "
			+ "datecreated TEXT, "
			+ "lastupdated TEXT)";

	/**
	 * istax1 and istax2 are independent columns, so nothing in the schema stops both from being
	 * set on one code.
	 */
	public static final String CREATE_TABLE_TAXCODE = "CREATE TABLE IF NOT EXISTS taxcode ("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "name TEXT, "
			+ "displayname TEXT, "
			+ "rate REAL, "
			+ "taxcompany INTEGER, "
			+ "istax1 INTEGER, "
			+ "istax2 INTEGER, "
			+ "tax_label TEXT, "
			+ "tax_extid TEXT, "
			+ "tax_extid_2 TEXT, "
			+ "tax_exttype TEXT, "
			+ "datecreated TEXT, "
			+ "lastupdated TEXT)";

	/**
	 * rpt_criteria is free TEXT with no format enforced by the table. rpt_dboard, rpt_public and
	 * issystem default to 0 when an insert leaves them out, while rpt_summarycount has no default
	 * and stays null.
	 */
	public static final String CREATE_TABLE_REPORT = "CREATE TABLE IF NOT EXISTS report ("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "rpt_company INTEGER, "
			+ "rpt_name TEXT, "
			+ "rpt_title TEXT, "
			+ "rpt_type INTEGER, "
			+ "rpt_criteria TEXT, "
			+ "rpt_dboard INTEGER DEFAULT 0, "
			+ "rpt_public INTEGER DEFAULT 0, "
			+ "rpt_summarycount INTEGER, "
			+ "rpt_parent INTEGER, "
			+ "issystem INTEGER DEFAULT 0, "
			+ "datecreated TEXT, "
			+ "lastupdated TEXT)";

	/**
	 * co_isdefault defaults to 0, and no constraint limits how many rows set it to 1.
	 */
	public static final String CREATE_TABLE_COMPANY = "CREATE TABLE IF NOT EXISTS company ("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "co_name TEXT, "
			+ "co_slogan TEXT, "
			+ "co_address TEXT, "
			+ "co_phone TEXT, "
			+ "co_email TEXT, "
			+ "co_website TEXT, "
			+ "co_currency TEXT, "
			+ "co_locale TEXT, "
			+ "co_isdefault INTEGER DEFAULT 0, "
			+ "issystem INTEGER DEFAULT 0, "
			+ "co_lgurl TEXT, "
			+ "co_lgurlwidth TEXT, "
			+ "co_lgurlheight TEXT, "
			+ "co_lglocal TEXT, "
			+ "co_lglocalwidth TEXT, "
			+ "co_lglocalheight TEXT, "
			+ "co_pp_bussid TEXT, "
			+ "co_pp_btnurl TEXT, "
			+ "co_pp_country TEXT, "
			+ "co_pp_currency TEXT, "
			+ "co_pp_paynow TEXT, "
			+ "co_tax_type INTEGER, "
			+ "co_tax_1 INTEGER, "
			+ "co_tax_2 INTEGER, "
			+ "co_taxinc INTEGER DEFAULT 0, "
			+ "co_df_long TEXT, "
			+ "co_df_medium TEXT, "
			+ "co_df_short TEXT, "
			+ "co_sid INTEGER, "
			+ "datecreated TEXT, "
			+ "lastupdated TEXT)";

	/** Table employee: employees imported from IIF files. */
	public static final String CREATE_TABLE_USER = "CREATE TABLE IF NOT EXISTS employee ("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "emp_fname TEXT, "
			+ "emp_lname TEXT, "
			+ "emp_email TEXT, "
			+ "emp_empid TEXT, "
			+ "emp_extid TEXT, "
			+ "emp_extid_2 TEXT, "
			+ "emp_exttype TEXT, "
			+ "datecreated TEXT, "
			+ "lastupdated TEXT)";

	/** Table account: accounts imported from IIF files. */
	public static final String CREATE_TABLE_ACCESS = "CREATE TABLE IF NOT EXISTS account ("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "act_co INTEGER, "
			+ "act_name TEXT, "
			+ "act_type TEXT, "
			+ "act_extid TEXT, "
			+ "act_extid_2 TEXT, "
			+ "act_exttype TEXT, "
			+ "datecreated TEXT, "
			+ "lastupdated TEXT)";

	/**
	 * at_ispublic defaults to 0. at_company, at_refid and at_reftype are plain columns with no
	 * foreign key tying them to another table.
	 */
	public static final String CREATE_TABLE_ATTACHMENTS = "CREATE TABLE IF NOT EXISTS attachments ("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "at_company INTEGER, "
			+ "at_refid INTEGER, "
			+ "at_reftype TEXT, "
			+ "at_path TEXT, "
			+ "at_desc TEXT, "
			+ "at_ispublic INTEGER DEFAULT 0, "
			+ "at_position INTEGER, "
			+ "datecreated TEXT, "
			+ "lastupdated TEXT)";

	/**
	 * versionno has no default and no uniqueness, so the table can hold several rows.
	 */
	public static final String CREATE_TABLE_DBVERSION = "CREATE TABLE IF NOT EXISTS dbversion ("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "versionno INTEGER, "
			+ "datecreated TEXT, "
			+ "lastupdated TEXT)";

	/**
	 * parent is a plain integer with no foreign key, and issystem defaults to 0.
	 */
	public static final String CREATE_TABLE_CATEGORY = "CREATE TABLE IF NOT EXISTS category ("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "name TEXT, "
			+ "type INTEGER, "
			+ "subtype INTEGER, "
			+ "parent INTEGER, "
			+ "issystem INTEGER DEFAULT 0, "
			+ "catcompany INTEGER, "
			+ "ref TEXT, "
			+ "datecreated TEXT, "
			+ "lastupdated TEXT)";

	/**
	 * type is the integer column that INSERT_STATUSES fills with 18, 19 and 20, and that
	 * lockedStatusIds is matched against. issystem defaults to 0 unless an insert sets it, as
	 * INSERT_STATUSES does.
	 */
	public static final String CREATE_TABLE_STATUS = "CREATE TABLE IF NOT EXISTS status ("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "name TEXT, "
			+ "category TEXT, "
			+ "type INTEGER, "
			+ "probability INTEGER, "
			+ "issystem INTEGER DEFAULT 0, "
			+ "statcompany INTEGER, "
			+ "statextid TEXT, "
			+ "statextid_2 TEXT, "
			+ "statexttype TEXT, "
			+ "datecreated TEXT, "
			+ "lastupdated TEXT)";

	/**
	 * t_days is INTEGER, and issystem defaults to 0 when an insert leaves it out.
	 */
	public static final String CREATE_TABLE_TERMS = "CREATE TABLE IF NOT EXISTS terms ("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "t_name TEXT, "
			+ "t_days INTEGER, "
			+ "t_desc TEXT, "
			+ "t_co INTEGER, "
			+ "issystem INTEGER DEFAULT 0, "
			+ "datecreated TEXT, "
			+ "lastupdated TEXT)";

	/**
	 * override defaults to 0. mindigits is TEXT, so a value read from it must be parsed before any
	 * arithmetic.
	 */
	public static final String CREATE_TABLE_TRANNUMBERS = "CREATE TABLE IF NOT EXISTS trannumbers ("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "recordtype TEXT, "
			+ "company INTEGER, "
			+ "nextno INTEGER, "
			+ "override INTEGER DEFAULT 0, "
			+ "digitfiller TEXT, "
			+ "mindigits TEXT, "
			+ "prefix TEXT, "
			+ "suffix TEXT, "
			+ "interval INTEGER, "
			+ "datecreated TEXT, "
			+ "lastupdated TEXT)";

	/**
	 * et_isdefault and et_ishtml default to 0. AppUtils.buildEmailTemplatesLocalized checks for
	 * the et_lang column and returns no statements for a table that lacks it.
	 */
	public static final String CREATE_TABLE_EMAILTEMPLATE = "CREATE TABLE IF NOT EXISTS emailtemplate ("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "et_company INTEGER, "
			+ "et_name TEXT, "
			+ "et_type INTEGER, "
			+ "et_title TEXT, "
			+ "et_body TEXT, "
			+ "et_cc TEXT, "
			+ "et_bcc TEXT, "
			+ "et_file TEXT, "
			+ "et_applyto TEXT, "
			+ "et_createfrom INTEGER, "
			+ "et_isdefault INTEGER DEFAULT 0, "
			+ "et_ishtml INTEGER DEFAULT 0, "
			+ "et_lang TEXT, "
			+ "datecreated TEXT, "
			+ "lastupdated TEXT)";

	/** Table tasks: tasks (upgrade 5 adds it together with the task statuses). */
	public static final String ADD_TASK_STATUSES = "CREATE TABLE IF NOT EXISTS tasks ("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "t_title TEXT, "
			+ "t_notes TEXT, "
			+ "t_customer INTEGER, "
			+ "t_transaction INTEGER, "
			+ "t_assignedto TEXT, "
			+ "t_startdate TEXT, "
			+ "t_enddate TEXT, "
			+ "t_completeddate TEXT, "
			+ "t_priority INTEGER, "
			+ "t_status INTEGER, "
			+ "datecreated TEXT, "
			+ "lastupdated TEXT)";

	/**
	 * cac_isapplied and isinactive default to 0 when an insert leaves them out.
	 */
	public static final String CREATE_TABLE_CAC = "CREATE TABLE IF NOT EXISTS cac ("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "cac_company INTEGER, "
			+ "cac_custfield INTEGER, "
			+ "cac_position INTEGER, "
			+ "cac_isapplied INTEGER DEFAULT 0, "
			+ "cac_defvalue TEXT, "
			+ "isinactive INTEGER DEFAULT 0, "
			+ "datecreated TEXT, "
			+ "lastupdated TEXT)";

	/** Table paymethod: payment methods. */
	public static final String CREATE_TABLE_PAYMENT = "CREATE TABLE IF NOT EXISTS paymethod ("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "name TEXT, "
			+ "description TEXT, "
			+ "type INTEGER, "
			+ "issystem INTEGER DEFAULT 0, "
			+ "paycompany INTEGER, "
			+ "datecreated TEXT, "
			+ "lastupdated TEXT)";

	/**
	 * pl_pct is REAL. pl_isbase, pl_iscustom and issystem default to 0, which INSERT_PRICES
	 * overrides for its two rows.
	 */
	public static final String CREATE_TABLE_PRICELEVEL = "CREATE TABLE IF NOT EXISTS pricelevel ("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "pl_company INTEGER, "
			+ "pl_name TEXT, "
			+ "pl_desc TEXT, "
			+ "pl_pct REAL, "
			+ "pl_isbase INTEGER DEFAULT 0, "
			+ "pl_iscustom INTEGER DEFAULT 0, "
			+ "issystem INTEGER DEFAULT 0, "
			+ "datecreated TEXT, "
			+ "lastupdated TEXT)";

	/**
	 * p_value is TEXT, so flags and numbers are stored and read back as strings. Nothing in the
	 * schema makes p_key unique within a company or group.
	 */
	public static final String CREATE_TABLE_PREFS = "CREATE TABLE IF NOT EXISTS prefs ("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "p_co INTEGER, "
			+ "p_group INTEGER, "
			+ "p_key TEXT, "
			+ "p_label TEXT, "
			+ "p_value TEXT, "
			+ "p_ref TEXT, "
			+ "p_reftype TEXT, "
			+ "datecreated TEXT, "
			+ "lastupdated TEXT)";

	/** Table vendorprice: vendor prices of items (upgrade 11 brings the purchase transaction types). */
	public static final String ADD_OTHER_TRANSACTION_TYPE = "CREATE TABLE IF NOT EXISTS vendorprice ("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "vp_company INTEGER, "
			+ "vp_item INTEGER, "
			+ "vp_vendor INTEGER, "
			+ "vp_itemname TEXT, "
			+ "vp_price REAL, "
			+ "vp_preferred INTEGER DEFAULT 0, "
			+ "datecreated TEXT, "
			+ "lastupdated TEXT)";

	/** Table memorizelog: log of the transactions created from memorized ones (upgrade 14). */
	public static final String ADD_EXT_ID_COLUMNS = "CREATE TABLE IF NOT EXISTS memorizelog ("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "meml_co INTEGER, "
			+ "meml_mem INTEGER, "
			+ "meml_refid INTEGER, "
			+ "meml_reftype TEXT, "
			+ "datecreated TEXT, "
			+ "lastupdated TEXT)";

	/**
	 * pr_status is an integer with no default. pr_startdate and pr_enddate are TEXT, like every
	 * other date column here.
	 */
	public static final String CREATE_TABLE_PROJECT = "CREATE TABLE IF NOT EXISTS project ("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "pr_company INTEGER, "
			+ "pr_entity INTEGER, "
			+ "pr_name TEXT, "
			+ "pr_desc TEXT, "
			+ "pr_contact TEXT, "
			+ "pr_email TEXT, "
			+ "pr_phone TEXT, "
			+ "pr_billto TEXT, "
			+ "pr_shipto TEXT, "
			+ "pr_startdate TEXT, "
			+ "pr_enddate TEXT, "
			+ "pr_status INTEGER, "
			+ "pr_extid TEXT, "
			+ "pr_extid_2 TEXT, "
			+ "pr_exttype TEXT, "
			+ "datecreated TEXT, "
			+ "lastupdated TEXT)";

	/** Table memorize: memorized (recurring) transactions (upgrade 14). */
	public static final String CREATE_TABLE_PORTFOLIO = "CREATE TABLE IF NOT EXISTS memorize ("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "mem_co INTEGER, "
			+ "mem_name TEXT, "
			+ "mem_refid INTEGER, "
			+ "mem_reftype TEXT, "
			+ "mem_action INTEGER, "
			+ "mem_freq INTEGER, "
			+ "mem_nextdate TEXT, "
			+ "mem_remainingno INTEGER, "
			+ "mem_status INTEGER, "
			+ "datecreated TEXT, "
			+ "lastupdated TEXT)";

	/** Table cf: custom fields. */
	public static final String CREATE_TABLE_CF = "CREATE TABLE IF NOT EXISTS cf ("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "cf_name TEXT, "
			+ "cf_nameid TEXT, "
			+ "cf_desc TEXT, "
			+ "cf_col TEXT, "
			+ "cf_type INTEGER, "
			+ "cf_subtype INTEGER, "
			+ "cf_parent INTEGER, "
			+ "cf_position INTEGER, "
			+ "cf_defvalue TEXT, "
			+ "cf_extid TEXT, "
			+ "cf_del INTEGER DEFAULT 0, "
			+ "isinactive INTEGER DEFAULT 0, "
			+ "datecreated TEXT, "
			+ "lastupdated TEXT)";

	/** Table cr: custom records (lists of custom values). */
	public static final String CREATE_TABLE_CFV = "CREATE TABLE IF NOT EXISTS cr ("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "cr_name TEXT, "
			+ "cr_nameid TEXT, "
			+ "cr_desc TEXT, "
			+ "cr_extid TEXT, "
			+ "datecreated TEXT, "
			+ "lastupdated TEXT)";

	/** Table cat: record types a custom field applies to. */
	public static final String CREATE_TABLE_CFCAT = "CREATE TABLE IF NOT EXISTS cat ("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "ca_company INTEGER, "
			+ "ca_custfield INTEGER, "
			+ "ca_recordtype TEXT, "
			+ "datecreated TEXT, "
			+ "lastupdated TEXT)";

	/** The custom field tables also come in under the names that onCreate and upgrade 2 use. */
	public static final String CREATE_TABLE_CONTACTS = CREATE_TABLE_CF;
	/**
	 * These aliases are the same strings as the CREATE_TABLE_ constants. Code that runs both names
	 * executes one CREATE twice, and IF NOT EXISTS turns the second run into a no-op rather than
	 * an error.
	 */
	public static final String CREATE_TABLE_CONNECTOR = CREATE_TABLE_CFV;
	public static final String CREATE_TABLE_DEBUG = CREATE_TABLE_CFCAT;

	/**
	 * These are also the same strings as their CREATE_TABLE_ forms, so either name creates the
	 * same table.
	 */
	public static final String CREATE_DBVERSION_TABLE = CREATE_TABLE_DBVERSION;
	public static final String CREATE_TRANNUMBERS_TABLE = CREATE_TABLE_TRANNUMBERS;

	/** Moving a free-edition database over: the price level table, the task statuses and the system price levels. */
	public static final String UPGRADE_SCRIPT_19 = CREATE_TABLE_PRICELEVEL;

	/**
	 * There is no conflict clause and no statcompany value, so every run adds three more rows with
	 * a null company.
	 */
	public static final String INSERT_STATUSES = "insert into status(name, category, type, issystem) values"
			+ "('Not Started', 'task', 18, 1), "
			+ "('In Progress', 'task', 19, 1), "
			+ "('Completed', 'task', 20, 1)";

	/**
	 * Like INSERT_STATUSES, each run adds both rows again, with pl_company left null.
	 */
	public static final String INSERT_PRICES = "insert into pricelevel(pl_name, pl_pct, pl_desc, pl_isbase, pl_iscustom, issystem) values"
			+ "('Base Price', 0, 'The price level for the item base price.', 1, 0, 1), "
			+ "('Custom Price', 0, 'If the item rate does not fall into any of the price levels, this one is used.', 0, 1, 1)";

	/** prefs.p_group of the settings of a company (p_co, p_ref = company id, p_reftype = 'company'). */
	public static final int PREFGROUP_COMPANY = 1;
	/**
	 * Every alias here holds the same value 1, so comparing against any of them is the same test.
	 */
	public static final int PREF_GROUP_COMPANY = PREFGROUP_COMPANY;
	public static final int COMPANY_PREF_GROUP = PREFGROUP_COMPANY;
	public static final int PREFS_GROUP = PREFGROUP_COMPANY;
	public static final int prefGroup = PREFGROUP_COMPANY;

	/** System status types of a transaction that can no longer be copied, deleted, memorized or changed: void, cancelled. */
	public static final int[] lockedStatusIds = new int[] { 1, 3 };

	/** Shared preferences that hold the chosen print templates. */
	public static final String[] prefKeys = new String[] {
			"print_tpl_quote",
			"print_tpl_salesorder",
			"print_tpl_cashsale",
			"print_tpl_invoice",
			"print_tpl_custpayment" };

	/** Columns of a transaction taken over when it is copied. */
	public static final Map<String, String> TRANSACTION_COLUMNS = columns(
			"_id", "entity", "trantype", "tranid", "tranno", "trancompany", "trandate", "tranduedate",
			"transtatus", "tranterms", "trantermdays", "trangrossamt", "tranamount", "trandiscount",
			"transhipamt", "trantaxamt", "trantax2amt", "trantaxable", "trantaxinc", "trantaxcode",
			"trantaxrate", "trantax2rate", "trantaxtype", "trancost", "tranmemo", "tranproject",
			"linkid", "linktype", "billaddress", "shipaddress", "applydisc", "applydiscpct",
			"applydisc_ispct", "signpath", "signdate", "signedby", "signtext");

	/** Columns of a transaction line taken over when its transaction is copied. */
	public static final Map<String, String> LINE_COLUMNS = columns(
			"item", "lineno", "memo", "quantity", "rate", "grossamt", "discount", "discountpct",
			"discountrate", "amount", "taxamt", "taxrate", "tax2amt", "tax2rate", "itemcost",
			"itemprice", "itempricepct", "linecompany");

	/** The REAL columns among them, copied as numbers. */
	public static final Map<String, String> DOUBLE_COLUMNS = columns(
			"trangrossamt", "tranamount", "trandiscount", "transhipamt", "trantaxamt", "trantax2amt",
			"trantaxrate", "trantax2rate", "trancost", "applydisc", "applydiscpct", "quantity", "rate",
			"grossamt", "discount", "discountrate", "amount", "taxamt", "taxrate", "tax2amt", "tax2rate",
			"itemcost", "itempricepct");

	/**
	 * Maps each name to itself, so callers can test a column with containsKey or read it back with
	 * get. A repeated name leaves one entry, and no names leave an empty map. As a HashMap, its
	 * iteration order does not follow the order the names were given in.
	 */
	private static Map<String, String> columns(String... names) {
		Map<String, String> map = new HashMap<String, String>();
		for (String name : names) {
			map.put(name, name);
		}
		return map;
	}

}
