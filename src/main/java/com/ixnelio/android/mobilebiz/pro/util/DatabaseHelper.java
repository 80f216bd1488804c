/*
 * Creates and migrates the app's SQLite database through Android's SQLiteOpenHelper at schema
 * version 19. For a new file, onCreate builds every table from AppConstants statements and seeds a
 * default company, an anonymous customer and default items. For an older file, onUpgrade enters a
 * switch at the stored version and falls through every later step. Most steps begin with
 * updateDbVersion, which keeps the dbversion table at 19. The steps rely on CompanySeeder,
 * AppUtils and the application's TransactionStore, and several move values out of the default
 * SharedPreferences into company rows of the prefs table, removing each key once it is copied.
 */
package com.ixnelio.android.mobilebiz.pro.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.preference.PreferenceManager;

import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.core.MyApplication;

import java.util.Date;
import java.util.Locale;

/**
 * Nothing below runs at construction; creation or upgrade starts only when open or openDatabase
 * first asks for a writable database.
 */
final class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Used during create and upgrade for string resources, the application object and the default
     * SharedPreferences.
     */
    Context context;
    /**
     * Set to true at the start of onUpgrade and never reset here. It stays false when the file was
     * new or was already at version 19.
     */
    boolean isUpgrading = false;
    /**
     * The stored version the last onUpgrade started from, e.g. 16 when a version-16 file is moved
     * to 19. It stays 0 when no upgrade ran.
     */
    int upgradeFromVersion = 0;

    DatabaseHelper(final Context context) {
        // The file name comes from the def_db_pref_file preference, with mobilebizpro as the
        // fallback, so changing that preference switches which file is opened. The 19 given here
        // must match the 19 written to dbversion in onCreate and updateDbVersion and the last case
        // of onUpgrade. SQLiteOpenHelper calls onCreate for a new file and onUpgrade when the
        // stored version is lower than this.
        super(context, PreferenceManager.getDefaultSharedPreferences(context).getString("def_db_pref_file", "mobilebizpro"), null, 19);
        this.context = context;
    }

    /**
     * getWritableDatabase creates or upgrades the file on the first call and returns the same open
     * connection on later calls.
     */
    public final SQLiteDatabase openDatabase() {
        return this.getWritableDatabase();
    }

    /**
     * Same as openDatabase; both names lead to the same getWritableDatabase connection.
     */
    public final SQLiteDatabase open() {
        return this.getWritableDatabase();
    }

    @Override
    public final void onCreate(final SQLiteDatabase db) {
        // All tables are created before any seeding below, because the inserts write to company,
        // pricelevel, entity, item and category.
        db.execSQL(AppConstants.CREATE_TABLE_ENTITY);
        db.execSQL(AppConstants.CREATE_TABLE_ITEM);
        db.execSQL(AppConstants.CREATE_TABLE_TRANSACTIONS);
        db.execSQL(AppConstants.CREATE_TABLE_TRANSACTIONLINES);
        db.execSQL(AppConstants.CREATE_TABLE_NOTES);
        db.execSQL(AppConstants.CREATE_TABLE_TAXCODE);
        db.execSQL(AppConstants.CREATE_TABLE_REPORT);
        db.execSQL(AppConstants.CREATE_TABLE_COMPANY);
        db.execSQL(AppConstants.CREATE_TABLE_USER);
        db.execSQL(AppConstants.CREATE_TABLE_ACCESS);
        db.execSQL(AppConstants.CREATE_TABLE_CONTACTS);
        db.execSQL(AppConstants.CREATE_TABLE_ATTACHMENTS);
        db.execSQL(AppConstants.CREATE_TABLE_DBVERSION);
        db.execSQL(AppConstants.CREATE_TABLE_CATEGORY);
        db.execSQL(AppConstants.CREATE_TABLE_STATUS);
        db.execSQL(AppConstants.CREATE_TABLE_TERMS);
        db.execSQL(AppConstants.CREATE_TABLE_TRANNUMBERS);
        db.execSQL(AppConstants.CREATE_TABLE_EMAILTEMPLATE);
        db.execSQL(AppConstants.CREATE_TABLE_CONNECTOR);
        // This is the same constant that upgrade step 5 runs. Together with
        // ADD_OTHER_TRANSACTION_TYPE and ADD_EXT_ID_COLUMNS below, it gives a new database what
        // steps 5, 11 and 14 add to old ones.
        db.execSQL(AppConstants.ADD_TASK_STATUSES);
        db.execSQL(AppConstants.CREATE_TABLE_DEBUG);
        db.execSQL(AppConstants.CREATE_TABLE_CAC);
        db.execSQL(AppConstants.CREATE_TABLE_PAYMENT);
        db.execSQL(AppConstants.CREATE_TABLE_PRICELEVEL);
        db.execSQL(AppConstants.CREATE_TABLE_PREFS);
        db.execSQL(AppConstants.ADD_OTHER_TRANSACTION_TYPE);
        db.execSQL(AppConstants.ADD_EXT_ID_COLUMNS);
        db.execSQL(AppConstants.CREATE_TABLE_PROJECT);
        db.execSQL(AppConstants.CREATE_TABLE_PORTFOLIO);

        //default company
        ContentValues cv = new ContentValues();
        // Marks the seeded company as both system and default; co_isdefault=1 is the flag that
        // addTrannumberColumns and insertTotalsTemplates query on.
        cv.put("issystem", Integer.valueOf(1));
        cv.put("co_isdefault", Integer.valueOf(1));
        // The returned id is turned into a string here and parsed back with new Long below. A
        // result that is not numeric makes Long throw NumberFormatException, which fails creation.
        String companyId = "" + CompanySeeder.insertCompany(this.context, db, cv);

        //base price level
        long baseLevel = 0;
        // Looks for the company's base price level. If no row has pl_isbase=1, baseLevel stays 0
        // and the anonymous customer gets custprice 0.
        final Cursor basepl = db.query("pricelevel", new String[] {"_id"}, "pl_company=" + new Long(companyId) + " and pl_isbase=1", null, null, null, null);
        if(basepl.moveToFirst())
            baseLevel = AppUtils.getLong(basepl, "_id");
        basepl.close();

        //anonymous customer
        String now = AppUtils.formatDate(new Date());
        // A built-in walk-in customer of the default company. It is marked as a customer with
        // iscustomer 1 and entitytype 0, the same values addCompanyIdColumns gives every existing
        // entity, and is taxable with tax code 1 at the base price level.
        ContentValues anon = new ContentValues();
        anon.put("entitycompany", Long.valueOf(new Long(companyId)));
        anon.put("iscustomer", Integer.valueOf(1));
        anon.put("entityid", "Anonymous Customer");
        anon.put("entitytype", Integer.valueOf(0));
        anon.put("email", "anonymous@shop.example");
        anon.put("phone", "5550100");
        anon.put("iscompany", Integer.valueOf(1));
        anon.put("istaxable", Integer.valueOf(1));
        anon.put("taxcode", Integer.valueOf(1));
        anon.put("custprice", Long.valueOf(baseLevel));
        anon.put("addr1", "100 Sample Road");
        anon.put("city", "Chicago");
        anon.put("state", "IL");
        anon.put("country", "United States");
        anon.put("zip", "60609");
        // Both timestamps use one formatted value, so the record starts with datecreated equal to
        // lastupdated.
        anon.put("datecreated", now);
        anon.put("lastupdated", now);
        db.insert("entity", null, anon);

        //default category
        long catid = ((MyApplication) this.context.getApplicationContext()).getTransactionStore().getUncategorizedCategoryId(db, new Long(companyId));
        CompanySeeder.insertDefaultItems(db, new Long(companyId).longValue(), catid);

        // Records version 19 in the app's own dbversion table, which is separate from the version
        // SQLiteOpenHelper stores.
        db.execSQL("insert into dbversion(versionno) values(19)");
    }

    @Override
    public final void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        // Both fields are set before any step runs, so they hold their values even if a step later
        // throws.
        isUpgrading = true;
        upgradeFromVersion = oldVersion;
        // every step falls through to the steps of the later versions
        switch(oldVersion) {
            // Example: a file at version 16 enters at case 16, runs the payment fix, then cases 17
            // and 18, and stops at the break. A file at version 1 runs all eighteen steps in
            // order.
            case 1:
                updateDbVersion(db);
                // cfv is dropped first so that CREATE_TABLE_CFV never meets an existing table of
                // that name.
                db.execSQL("DROP TABLE IF EXISTS cfv;");
                db.execSQL(AppConstants.CREATE_TABLE_CF);
                db.execSQL(AppConstants.CREATE_TABLE_CFV);
                db.execSQL(AppConstants.CREATE_TABLE_CFCAT);
                db.execSQL(AppConstants.CREATE_TABLE_TRANNUMBERS);
                db.execSQL(AppConstants.CREATE_TABLE_TERMS);
                db.execSQL(AppConstants.CREATE_TABLE_STATUS);

                //notes.ispublic, transactions.shipaddress
                db.execSQL("ALTER TABLE notes ADD COLUMN ispublic integer default 0;");
                // Unlike most later ALTERs, these two are not wrapped in try; if a column already
                // exists, execSQL throws out of the upgrade.
                db.execSQL("ALTER TABLE transactions ADD COLUMN shipaddress text;");

            case 2:
                // Order matters because later steps alter or fill what earlier ones create. For
                // example, step 11 assigns a company to the task statuses that step 5 inserts
                // without one.
                upgradeDiscountBeforeTax(db);

            case 3:
                addNotePosition(db);

            case 4:
                // This repeats step 4's column. When it runs right after addNotePosition, the
                // ALTER fails on the existing column and the catch absorbs it, so only the version
                // update has an effect.
                addNotePositionAgain(db);

            case 5:
                addTaskStatuses(db);

            case 6:
                addCategoryColumns(db);

            case 7:
                addTransactionSignColumns(db);

            case 8:
                addLocaleAndTermColumns(db);

            case 9:
                addTrannumberColumns(db);

            case 10:
                addPayAgentColumns(db);

            case 11:
                addCompanyIdColumns(db);

            case 12:
                addCustomFieldApplied(db);

            case 13:
                addDefaultReports(db);

            case 14:
                addExternalIdColumns(db);

            case 15:
                updateDbVersion(db);

                //item sold details report for every company
                for (Long company : CompanySeeder.getCompanyIds(db)) {
                    CompanySeeder.insertReport(
                            db,
                            "" + company,
                            "rpt_itemsold_details",
                            context.getString(R.string.data_rpt_itemsold_details),
                            8,
                            AppUtils.buildSalesLineQuery(null),
                            Boolean.valueOf(true),
                            Boolean.valueOf(false),
                            Boolean.valueOf(false),
                            null
                    );
                }

            case 16:
                updateDbVersion(db);

                //customer payments take the entity of the transaction they are linked to
                try {
                    // The nested transaction lets the per-payment updates commit together.
                    // setTransactionSuccessful is reached only when the loop finishes;
                    // endTransaction in finally closes the transaction either way, and an
                    // exception is only printed.
                    db.beginTransaction();
                    // Joins each payment row p to the row its linkid points at, keeping only
                    // customer payments whose entity differs from that row's entity.
                    Cursor payments = db.query("transactions p  inner join transactions t on t._id = p.linkid",
                            new String[]{"p._id as pay_id", "p.entity as pay_entity", "t.entity as tnx_entity"},
                            "p.trantype in (?) and p.entity!=t.entity", new String[]{"customerpayment"}, null, null,
                            null);
                    ContentValues payValues = new ContentValues();
                    // Example: payment 40 with entity 5 that links to transaction 12 with entity 7
                    // gets entity 7. Payments whose entity already matches are never selected.
                    for (int x = 0; x < payments.getCount(); x++) {
                        payments.moveToPosition(x);
                        String payId = AppUtils.getString(payments, "pay_id");
                        String tnxEntity = AppUtils.getString(payments, "tnx_entity");
                        // One ContentValues is reused for every row, so it is cleared first and
                        // carries only the entity column.
                        payValues.clear();
                        payValues.put("entity", tnxEntity);
                        db.update("transactions", payValues, "_id=" + payId, null);
                    }
                    payments.close();
                    db.setTransactionSuccessful();
                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    db.endTransaction();
                }

            case 17:
                updateDbVersion(db);

                //tax inclusive
                try {
                    // With default 0, existing companies and transactions read as not tax
                    // inclusive.
                    db.execSQL("ALTER TABLE company ADD COLUMN co_taxinc integer default 0;");
                } catch (Exception ex) {
                }
                try {
                    db.execSQL("ALTER TABLE transactions ADD COLUMN trantaxinc integer default 0;");
                } catch (Exception ex) {
                }

            case 18:
                updateDbVersion(db);

                //tax codes per transaction and line
                try {
                    // Each column has its own try, so a column that already exists does not stop
                    // the others from being added.
                    db.execSQL("ALTER TABLE transactions ADD COLUMN trantax2code integer;");
                } catch (Exception ex) {
                }
                try {
                    db.execSQL("ALTER TABLE transactionlines ADD COLUMN taxcode integer;");
                } catch (Exception ex) {
                }
                try {
                    db.execSQL("ALTER TABLE transactionlines ADD COLUMN tax2code integer;");
                } catch (Exception ex) {
                }
                try {
                    db.execSQL("ALTER TABLE taxcode ADD COLUMN tax_label text;");
                } catch (Exception ex) {
                }
                // Ends the fall-through. A new step goes in as a new case before this break, and
                // the 19 in the constructor, onCreate and updateDbVersion must be raised to match.
                break;

            default:
                break;
        }
    }

    /**
     * Version 2 step: makes sure the debug table exists, adds the discount-before-tax flag and the
     * connector table, then writes localized email templates for the default company.
     */
    private void upgradeDiscountBeforeTax(final SQLiteDatabase db) {
        try {
            // Wrapped in try so that an existing debug table does not stop the rest of the step.
            db.execSQL(AppConstants.CREATE_TABLE_DEBUG);
        } catch (Exception e) {
        }
        updateDbVersion(db);
        //transactions.discount_before_tax
        db.execSQL("ALTER TABLE transactions ADD COLUMN applydiscb4tax integer default 0;");
        db.execSQL(AppConstants.CREATE_TABLE_CONNECTOR);

        //update email templates of the default company
        String[] sqls = AppUtils.buildEmailTemplatesLocalized(this.context, db, "emailtemplate", CompanySeeder.findDefaultCompanyId(db), true);
        for (int x = 0; sqls != null && x < sqls.length; x++) {
            db.execSQL(sqls[x]);
        }
    }

    /**
     * Version 3 step: adds notes.position and tolerates a column that already exists.
     */
    private static void addNotePosition(final SQLiteDatabase db) {
        updateDbVersion(db);
        //notes.position
        try {
            db.execSQL("ALTER TABLE notes ADD COLUMN position integer;");
        } catch (Exception e) {
        }
    }

    /**
     * Same body as addNotePosition, placed as the version 4 step so that files entering at 4 still
     * get the column.
     */
    private static void addNotePositionAgain(final SQLiteDatabase db) {
        updateDbVersion(db);
        //notes.position
        try {
            db.execSQL("ALTER TABLE notes ADD COLUMN position integer;");
        } catch (Exception e) {
        }
    }

    /**
     * Version 5 step: seeds three system task statuses, converts stored dates and moves print
     * templates to the PDF engine.
     */
    private void addTaskStatuses(final SQLiteDatabase db) {
        updateDbVersion(db);
        //task statuses
        db.execSQL(AppConstants.ADD_TASK_STATUSES);
        // Types 18, 19 and 20 are inserted without a company, since status has no company column
        // yet; addCompanyIdColumns later assigns every status row to the default company.
        db.execSQL("insert into status(name, category, type, issystem) values('Not Started', 'task', 18, 1) ");
        db.execSQL("insert into status(name, category, type, issystem) values('In Progress', 'task', 19, 1) ");
        db.execSQL("insert into status(name, category, type, issystem) values('Completed', 'task', 20, 1) ");

        ((MyApplication) context.getApplicationContext()).getTransactionStore();

        //convert all dates
        TransactionStore.convertDates(db);

        //update print templates
        PrintTemplates.migrateToNewPdfEngine(this.context, false);
    }

    /**
     * Version 6 step: adds category hierarchy columns, creates the system uncategorized category
     * and files every item under it.
     */
    private void addCategoryColumns(final SQLiteDatabase db) {
        updateDbVersion(db);
        //categories
        db.execSQL("ALTER TABLE category ADD COLUMN parent integer;");
        db.execSQL("ALTER TABLE category ADD COLUMN subtype integer;");
        db.execSQL("ALTER TABLE category ADD COLUMN issystem integer default 0;");
        // The name is the localized data_uncategorized string, inserted with type 1, subtype 1 and
        // issystem 1. It has no company, because catcompany is only added in step 11.
        db.execSQL("INSERT INTO category(name, type, subtype, issystem) values('"+this.context.getString(R.string.data_uncategorized)+"', 1, 1, 1) ");
        // null is passed as the company because categories have no company column at this point.
        // When the lookup returns null, the items keep their categories.
        Long uid = ((MyApplication) this.context.getApplicationContext()).getTransactionStore().getUncategorizedCategoryId(db, null);
        if(uid!=null)
            db.execSQL("update item set category=" + uid + ";");
    }

    /**
     * Version 7 step: adds signature columns and a processed flag to transactions, ensures the
     * debug table, then migrates custom fields.
     */
    private void addTransactionSignColumns(final SQLiteDatabase db) {
        updateDbVersion(db);
        //transactions.sign
        try {
            // Only signpath is guarded; the next four ALTERs need their columns to be absent.
            db.execSQL("ALTER TABLE transactions ADD COLUMN signpath text;");
        } catch (Exception ex) {
        }
        db.execSQL("ALTER TABLE transactions ADD COLUMN signdate text;");
        db.execSQL("ALTER TABLE transactions ADD COLUMN signedby date;");
        db.execSQL("ALTER TABLE transactions ADD COLUMN signtext text;");
        // With default 0, every existing transaction reads as not processed.
        db.execSQL("ALTER TABLE transactions ADD COLUMN tranprocessed integer default 0;");

        try {
            db.execSQL(AppConstants.CREATE_TABLE_DEBUG);
        } catch (Exception ex) {
        }

        ((MyApplication) context.getApplicationContext()).getTransactionStore().migrateCustomFields(db);
    }

    /**
     * Version 8 step: adds company term-days prefs, the locale column and price level table, terms
     * columns on entities and transactions, the payment and cac tables, system price levels and
     * default reports.
     */
    private void addLocaleAndTermColumns(final SQLiteDatabase db) {
        updateDbVersion(db);
        //prefs
        try {
            db.execSQL(AppConstants.CREATE_TABLE_PREFS);
        } catch (Exception ex) {
        }

        //default term days of the company
        String[] pcols = new String[]{"p_group", "p_key", "p_reftype"};
        String cocomp = CompanySeeder.findDefaultCompanyId(db);
        ContentValues pval = new ContentValues();
        pval.put("p_group", Integer.valueOf(AppConstants.PREFGROUP_COMPANY));
        pval.put("p_key", "co_termdays_invoice");
        // All three term-days prefs get 7 for the default company, because the same ContentValues
        // is reused and only p_key changes between the calls.
        pval.put("p_value", Integer.valueOf(7));
        // p_ref and p_co both hold the default company id, and p_reftype marks the reference as a
        // company.
        pval.put("p_ref", cocomp);
        pval.put("p_reftype", "company");
        pval.put("p_co", cocomp);
        CompanySeeder.upsertPref(db, pval, pcols);

        pval.put("p_key", "co_termdays_order");
        CompanySeeder.upsertPref(db, pval, pcols);

        pval.put("p_key", "co_termdays_estimate");
        CompanySeeder.upsertPref(db, pval, pcols);

        //company.locale
        String companyId = CompanySeeder.findDefaultCompanyId(db);
        try {
            db.execSQL("ALTER TABLE company ADD COLUMN co_locale text;");
        } catch (Exception ex) {
        }
        try {
            db.execSQL(AppConstants.CREATE_TABLE_PRICELEVEL);
        } catch (Exception ex) {
        }
        CompanySeeder.insertDefaultTerms(this.context, db, null);

        //entity.terms
        try {
            db.execSQL("ALTER TABLE entity ADD COLUMN terms integer;");
        } catch (Exception ex) {
        }
        try {
            db.execSQL("ALTER TABLE entity ADD COLUMN termdays integer;");
        } catch (Exception ex) {
        }

        //transaction.terms
        try {
            db.execSQL("ALTER TABLE transactions ADD COLUMN tranterms integer;");
        } catch (Exception ex) {
        }
        try {
            db.execSQL("ALTER TABLE transactions ADD COLUMN trantermdays integer;");
        } catch (Exception ex) {
        }

        try {
            db.execSQL(AppConstants.CREATE_TABLE_PAYMENT);
        } catch (Exception ex) {
        }

        //system price levels
        try {
            // Both system price levels share one try, so if the base-price insert fails the
            // custom-price insert is skipped as well.
            db.execSQL("insert into pricelevel(pl_company,pl_name, pl_pct, pl_desc, pl_isbase, issystem) values('"
                    + companyId + "', 'Base Price', 0, 'The price level for the item base price.', '1', '1') ");
            db.execSQL("insert into pricelevel(pl_company,pl_name, pl_pct, pl_desc, pl_iscustom, issystem) values('"
                    + companyId
                    + "', 'Custom Price', 0, 'If the item rate does not fall into any of the price levels, this one is used.', '1', '1') ");
        } catch (Exception ex) {
        }
        try {
            db.execSQL("ALTER TABLE entity ADD COLUMN custprice integer;");
        } catch (Exception ex) {
        }
        try {
            db.execSQL("ALTER TABLE transactionlines ADD COLUMN itemprice integer;");
        } catch (Exception ex) {
        }
        try {
            db.execSQL("ALTER TABLE transactionlines ADD COLUMN itempricepct real;");
        } catch (Exception ex) {
        }

        //existing records use the base price level
        Cursor basepl = db.query("pricelevel", new String[]{"_id"}, "pl_company=" + companyId + " and pl_isbase=1", null,
                null, null, null);
        // If the company has no base level, existing lines and entities get price level 0.
        long baseLevel = 0L;
        if (basepl.moveToFirst()) {
            baseLevel = AppUtils.getLong(basepl, "_id");
        }
        basepl.close();
        // Every existing transaction line and entity is pointed at the base level with a 0 percent
        // adjustment, whatever company it belongs to.
        db.execSQL("update transactionlines set itemprice=" + baseLevel);
        db.execSQL("update transactionlines set itempricepct=0");
        db.execSQL("update entity set custprice=" + baseLevel);
        db.execSQL(AppConstants.CREATE_TABLE_CAC);
        CompanySeeder.insertDefaultReports(this.context, db, null);
    }

    /**
     * Version 9 step: adds numbering options to trannumbers, sales prefixes, company date formats
     * and tax settings, a default company locale, second-tax columns, totals templates and an HTML
     * flag for email templates.
     */
    private void addTrannumberColumns(final SQLiteDatabase db) {
        updateDbVersion(db);
        //trannumbers columns
        try {
            db.execSQL("ALTER TABLE trannumbers ADD COLUMN override integer default 0;");
        } catch (Exception ex) {
        }
        try {
            db.execSQL("ALTER TABLE trannumbers ADD COLUMN digitfiller text;");
        } catch (Exception ex) {
        }
        try {
            db.execSQL("ALTER TABLE trannumbers ADD COLUMN mindigits text;");
        } catch (Exception ex) {
        }
        try {
            db.execSQL("ALTER TABLE trannumbers ADD COLUMN prefix text;");
        } catch (Exception ex) {
        }
        try {
            db.execSQL("ALTER TABLE trannumbers ADD COLUMN suffix text;");
        } catch (Exception ex) {
        }
        try {
            db.execSQL("ALTER TABLE trannumbers ADD COLUMN interval integer;");
        } catch (Exception ex) {
        }

        //copy prefix to existing records
        updateTranNumberPrefixes(db, new String[] {
            "cashsale",
            "estimate",
            "customerpayment",
            "invoice",
            "salesorder",
        });


        //add date formats to company
        try {
            db.execSQL("ALTER TABLE company ADD COLUMN co_df_long text;");
        } catch (Exception ex) {
        }
        try {
            db.execSQL("ALTER TABLE company ADD COLUMN co_df_medium text;");
        } catch (Exception ex) {
        }
        try {
            db.execSQL("ALTER TABLE company ADD COLUMN co_df_short text;");
        } catch (Exception ex) {
        }

        //company.tax
        try {
            db.execSQL("ALTER TABLE company ADD COLUMN co_tax_type integer;");
        } catch (Exception ex) {
        }
        try {
            db.execSQL("ALTER TABLE company ADD COLUMN co_tax_1 integer;");
        } catch (Exception ex) {
        }
        try {
            db.execSQL("ALTER TABLE company ADD COLUMN co_tax_2 integer;");
        } catch (Exception ex) {
        }
        try {
            // Sets tax type 1 on every company row, not only the default one. A failure is printed
            // rather than silently ignored.
            db.execSQL("UPDATE company SET co_tax_type=1");
        }catch (Exception ex){ex.printStackTrace();}

        //default company locale
        Cursor findCo = db.rawQuery("select co_locale,_id from company where co_isdefault=1", null);
        if(findCo.moveToFirst()){
            long rowid = AppUtils.getLong(findCo, "_id");

            String val = AppUtils.getString(findCo, "co_locale");
            if(AppUtils.isEmpty(val)){
                Locale pdlocale = Locale.getDefault();
                // Example: a device locale of English, United States gives en,US. An empty country
                // leaves a trailing comma, as in en,.
                final String cocv = pdlocale.getLanguage() + "," + pdlocale.getCountry();

                final ContentValues cocv_ = new ContentValues();
                cocv_.put("_id", rowid);
                cocv_.put("co_locale", cocv);
                // This update has no WHERE clause, so every company row receives the device
                // locale, not just the default one.
                db.execSQL("update company set co_locale='"+cocv+"' ");
            }
        }
        findCo.close();

        //transaction.tax1type,tax2number,tax2rate
        db.execSQL("ALTER TABLE transactions ADD COLUMN trantaxtype real ");
        db.execSQL("ALTER TABLE transactions ADD COLUMN trantax2amt real ");
        db.execSQL("ALTER TABLE transactions ADD COLUMN trantax2rate real ");
        db.execSQL("ALTER TABLE transactionlines ADD COLUMN tax2amt real;");
        db.execSQL("ALTER TABLE transactionlines ADD COLUMN tax2rate real;");

        //insert totals templates
        insertTotalsTemplates(this.context, db);

        //email template style
        try {
            // With default 0, existing email templates read as not HTML.
            db.execSQL("ALTER TABLE emailtemplate ADD COLUMN et_ishtml integer default 0 ");
        } catch (Exception ex) {
        }
    }

    /**
     * Version 10 step: adds two unguarded pay-agent columns to transactions.
     */
    private static void addPayAgentColumns(final SQLiteDatabase db) {
        updateDbVersion(db);
        //transaction pay agent
        db.execSQL("ALTER TABLE transactions ADD COLUMN payagent integer;");
        db.execSQL("ALTER TABLE transactions ADD COLUMN payagentmsg text;");
    }

    /**
     * Version 11 step: makes the schema multi-company by adding a company column to many tables
     * and filling it with the default company's id, so all data that exists at this point belongs
     * to it. It also moves app preferences into company prefs, sets the template language, and
     * adds purchase fields, vendor flags and purchase-order and vendor-bill statuses.
     */
    private void addCompanyIdColumns(final SQLiteDatabase db) {
        String exLocale = null;
        updateDbVersion(db);
        //company
        try {
            db.execSQL("ALTER TABLE company ADD COLUMN issystem integer default 0;");
        } catch (Exception ex) {
        }
        // Marks the default company as the system company, matching what onCreate seeds for a new
        // file.
        db.execSQL("UPDATE company SET issystem=1 WHERE co_isdefault=1;");

        //entity
        db.execSQL("ALTER TABLE entity ADD COLUMN entitycompany integer;");

        //item
        db.execSQL("ALTER TABLE item ADD COLUMN itemcompany integer;");

        //transactions
        db.execSQL("ALTER TABLE transactions ADD COLUMN trancompany integer;");

        //transactionlines
        db.execSQL("ALTER TABLE transactionlines ADD COLUMN linecompany integer;");

        // Each UPDATE below follows its table's ALTER, because a column must exist before it can
        // be set. Example: with a default company id of 1, every entity row gets entitycompany=1.
        String cocomp = CompanySeeder.findDefaultCompanyId(db);
        db.execSQL("UPDATE entity SET entitycompany=" + cocomp);
        db.execSQL("UPDATE item SET itemcompany=" + cocomp);
        db.execSQL("UPDATE transactions SET trancompany=" + cocomp);
        db.execSQL("UPDATE transactionlines SET linecompany=" + cocomp);

        //terms
        try {
            db.execSQL("ALTER TABLE terms ADD COLUMN t_co integer;");
        } catch (Exception ex) {
        }
        db.execSQL("UPDATE terms SET t_co=" + cocomp);

        //tax code
        db.execSQL("ALTER TABLE taxcode ADD COLUMN taxcompany integer;");
        db.execSQL("UPDATE taxcode SET taxcompany=" + cocomp);
        db.execSQL("ALTER TABLE taxcode ADD COLUMN istax1 integer;");
        db.execSQL("ALTER TABLE taxcode ADD COLUMN istax2 integer;");

        //pay method
        db.execSQL("ALTER TABLE paymethod ADD COLUMN paycompany integer;");
        db.execSQL("UPDATE paymethod SET paycompany=" + cocomp);

        //price levels
        try {
            db.execSQL("ALTER TABLE pricelevel ADD COLUMN pl_company integer;");
        } catch (Exception ex) {
        }
        db.execSQL("UPDATE pricelevel SET pl_company=" + cocomp);

        //status
        db.execSQL("ALTER TABLE status ADD COLUMN statcompany integer;");
        db.execSQL("UPDATE status SET statcompany=" + cocomp);

        //category
        db.execSQL("ALTER TABLE category ADD COLUMN catcompany integer;");
        db.execSQL("UPDATE category SET catcompany=" + cocomp);

        //notes
        db.execSQL("ALTER TABLE notes ADD COLUMN notecompany integer;");
        db.execSQL("UPDATE notes SET notecompany=" + cocomp);

        //tran numbers
        try {
            db.execSQL("ALTER TABLE trannumbers ADD COLUMN company integer;");
        } catch (Exception ex) {
        }
        db.execSQL("UPDATE trannumbers SET company=" + cocomp);

        //report
        try {
            db.execSQL("ALTER TABLE report ADD COLUMN rpt_company integer;");
        } catch (Exception ex) {
        }
        db.execSQL("UPDATE report SET rpt_company=" + cocomp);

        //email-tml
        try {
            db.execSQL("ALTER TABLE emailtemplate ADD COLUMN et_company integer;");
        } catch (Exception ex) {
        }
        db.execSQL("UPDATE emailtemplate SET et_company=" + cocomp + ";");

        //cf-cat
        try {
            db.execSQL("ALTER TABLE cat ADD COLUMN ca_company integer;");
        } catch (Exception ex) {
        }
        db.execSQL("UPDATE cat SET ca_company=" + cocomp);

        //move all prefs to the default company
        db.execSQL("UPDATE prefs SET p_co=" + cocomp);

        db.execSQL(AppConstants.CREATE_TABLE_EMAILTEMPLATE);

        //reload default company prefs
        CompanySeeder.clearRecentPrefs(this.context);
        // The migrate helpers read keys from this SharedPreferences and remove them. A value is
        // copied only while its key is present, so a repeated run copies nothing.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.context);

        //move app preferences into company prefs
        migrateBooleanPref(prefs, db, cocomp, "use_custom_trannos", "co_tranno_enabled");
        migrateBooleanPref(prefs, db, cocomp, "sign_enabled", "co_sign_enabled");
        migrateStringPref(prefs, db, cocomp, "sign_text", "co_sign_text");
        migrateStringPref(prefs, db, cocomp, "sign_scale_percentage", "co_sign_scale");
        migrateBooleanPref(prefs, db, cocomp, "inventory_unavailable", "co_inv_showavail");
        migrateBooleanPref(prefs, db, cocomp, "inventory_outofstock", "co_inv_showonhand");
        migrateBooleanPref(prefs, db, cocomp, "pdf_nolock", "co_doc_lock");
        migrateBooleanPref(prefs, db, cocomp, "print_filename_enable", "co_doc_customname");
        migrateStringPref(prefs, db, cocomp, "print_filename_sales", "co_doc_salename");
        migrateStringPref(prefs, db, cocomp, "print_filename_payment", "co_doc_paymentname");
        migrateBooleanPref(prefs, db, cocomp, "discount_beforetax", "co_discb4tax");
        migrateBooleanPref(prefs, db, cocomp, "notes_nodate", "co_notes_nodate");
        migrateBooleanPref(prefs, db, cocomp, "notes_afteremail", "co_notes_afteremail");
        migrateStringPref(prefs, db, cocomp, "lbl_estimate", "co_name_estimate");
        migrateStringPref(prefs, db, cocomp, "lbl_salesorder", "co_name_salesorder");
        migrateStringPref(prefs, db, cocomp, "lbl_cashsale", "co_name_cashsale");
        migrateStringPref(prefs, db, cocomp, "lbl_invoice", "co_name_invoice");
        migrateStringPref(prefs, db, cocomp, "lbl_custpayment", "co_name_payment");
        migrateStringPref(prefs, db, cocomp, "lbl_fmt_trandate", "co_fmt_date_tran");
        migrateStringPref(prefs, db, cocomp, "lbl_fmt_duedate", "co_fmt_date_due");
        migrateStringPref(prefs, db, cocomp, "lbl_fmt_otherdate", "co_fmt_date_other");

        // These three payment labels are removed without being copied to company prefs.
        prefs.edit().remove("lbl_paypartial").commit();
        prefs.edit().remove("lbl_payfull").commit();
        prefs.edit().remove("lbl_paypending").commit();

        //email template language
        try {
            db.execSQL("ALTER TABLE emailtemplate ADD COLUMN et_lang text;");
        } catch (Exception ex) {
        }
        // Reads the default company's locale to get the template language. exLocale stays null if
        // that company row is missing.
        Cursor cols = db.query("company", new String[] {"co_locale"}, "_id=" + cocomp, null, null, null, null);
        if(cols.moveToFirst())
            exLocale = AppUtils.parseLanguageCode(AppUtils.getString(cols, "co_locale"));
        cols.close();
        // Falls back to en when no language code came out, so et_lang and co_tpl_lang get a value
        // either way.
        if(!AppUtils.isNotEmpty(exLocale))
            exLocale = "en";
        db.execSQL("UPDATE emailtemplate SET et_lang='" + exLocale + "';");
        //default company prefs
        CompanySeeder.updateOrInsertCompanyPref(db, cocomp, "co_tpl_lang", exLocale);


        //item.purchase
        db.execSQL("ALTER TABLE item ADD COLUMN purchasedesc text;");
        db.execSQL("ALTER TABLE item ADD COLUMN poprice real;");

        //other transaction type
        db.execSQL(AppConstants.ADD_OTHER_TRANSACTION_TYPE);

        //default entity type to customer
        try {
            db.execSQL("ALTER TABLE entity ADD COLUMN iscustomer integer;");
        } catch (Exception ex) {
        }
        try {
            db.execSQL("ALTER TABLE entity ADD COLUMN isvendor integer;");
        } catch (Exception ex) {
        }
        // Every existing entity becomes a customer with entitytype 0, the same values onCreate
        // gives the anonymous customer.
        db.execSQL("UPDATE entity SET entitytype=0;");
        db.execSQL("UPDATE entity SET iscustomer=1;");
        // Adds a numbering row for itemreceipt. The call below then gives it interval 1, 3 digits
        // and filler 0, because its interval is still null, and also sets its prefix.
        db.execSQL("INSERT INTO trannumbers(recordtype,company) VALUES ('itemreceipt'," + cocomp + ") ");
        updateTranNumberPrefixes(db, new String[] {
            "purchaseorder",
            "vendorbill",
            "itemreceipt"
        });

        //orderstatus
        try {
            db.execSQL("ALTER TABLE transactionlines ADD COLUMN linestatus integer;");
        } catch (Exception ex) {
        }
        // Purchase-order statuses take types 21 to 26 and vendor-bill statuses types 28 to 30, all
        // as system rows of the default company.
        db.execSQL("insert into status(statcompany,name, category, type, issystem) values(" + cocomp + ", 'Pending Receipt', 'purchaseorder', 21, 1) ");
        db.execSQL("insert into status(statcompany,name, category, type, issystem) values(" + cocomp + ", 'Partially Received', 'purchaseorder', 22, 1) ");
        db.execSQL("insert into status(statcompany,name, category, type, issystem) values(" + cocomp + ", 'Partially Received/Pending Billing', 'purchaseorder', 23, 1) ");
        db.execSQL("insert into status(statcompany,name, category, type, issystem) values(" + cocomp + ", 'Partially Received/Fully Billed', 'purchaseorder', 24, 1) ");
        db.execSQL("insert into status(statcompany,name, category, type, issystem) values(" + cocomp + ", 'Pending Billing', 'purchaseorder', 25, 1) ");
        db.execSQL("insert into status(statcompany,name, category, type, issystem) values(" + cocomp + ", 'Fully Billed', 'purchaseorder', 26, 1) ");

        //pay status
        db.execSQL("insert into status(statcompany,name, category, type, issystem) values(" + cocomp + ", 'Pending Payment', 'vendorbill', 28, 1) ");
        db.execSQL("insert into status(statcompany,name, category, type, issystem) values(" + cocomp + ", 'Partially Paid', 'vendorbill', 29, 1) ");
        db.execSQL("insert into status(statcompany,name, category, type, issystem) values(" + cocomp + ", 'Fully Paid', 'vendorbill', 30, 1) ");
    }

    /**
     * Version 12 step: gives each custom field that has no cac row a new row for the default
     * company.
     */
    private static void addCustomFieldApplied(final SQLiteDatabase db) {
        updateDbVersion(db);
        String cocomp = CompanySeeder.findDefaultCompanyId(db);

        //copy custom fields without an entry into cac
        Cursor cf = db.rawQuery("select _id,isinactive,cf_position,cf_subtype,cf_defvalue  from cf", null);
        for (int xx = 0; xx < cf.getCount(); xx++) {
            cf.moveToPosition(xx);
            String currCFID = AppUtils.getString(cf, "_id");
            String currCfActive = AppUtils.getString(cf, "isinactive");
            String defValue = AppUtils.getString(cf, "cf_defvalue");
            String currCFPos = AppUtils.getString(cf, "cf_position");
            int subtype = AppUtils.getInt(cf, "cf_subtype");

            //check first if existing
            Cursor xcacs = db.query("cac", new String[]{"_id"}, "cac_custfield=" + currCFID, null, null, null, null);
            boolean exists = xcacs.moveToFirst();
            xcacs.close();
            if (exists) continue;

            ContentValues usrval = new ContentValues();
            usrval.put("cac_company", cocomp);
            usrval.put("cac_custfield", currCFID);
            usrval.put("cac_position", currCFPos);
            usrval.put("isinactive", currCfActive);
            usrval.put("cac_isapplied", Integer.valueOf(subtype == 7 ? 1 : AppUtils.booleanToInt(true)));
            // The cf default value goes through cleanDefaultValue before it is stored.
            usrval.put("cac_defvalue", AppUtils.cleanDefaultValue(defValue));
            db.insert("cac", null, usrval);
        }
        cf.close();
    }

    /**
     * Version 13 step: adds the payments register report, refreshes the criteria of the system
     * type-3 reports and clears the first-steps flag once.
     */
    private void addDefaultReports(final SQLiteDatabase db) {
        updateDbVersion(db);
        String cocomp = CompanySeeder.findDefaultCompanyId(db);

        //payments register report
        db.execSQL(AppConstants.CREATE_TABLE_REPORT);
        // Adds a dashboard report of type 6, built from the payment query with no filter.
        CompanySeeder.insertReportOnDashboard(
            db,
            cocomp,
            "rpt_payments_register",
            this.context.getString(R.string.data_rpt_paymentsregister),
            6,
            AppUtils.buildPaymentQuery(null),
            Boolean.valueOf(true),
            null,
            null
        );

        //save new criteria of the system reports
        String criteria = AppUtils.buildCustomerProfitQuery();
        // A null query leaves existing criteria unchanged; otherwise every system report of type
        // 3, in any company, receives it.
        if (criteria != null) {
            ContentValues cvupd = new ContentValues();
            cvupd.put("rpt_criteria", criteria);
            db.update("report", cvupd, "rpt_type=3 and issystem=1", null);
        }

        //reset first steps once
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        final String p_key = "update_v1.18.02";
        // The SharedPreferences flag limits the reset to once per install; after the flag is
        // committed, a later run of this step skips setting co_firststeps.
        boolean updateFirstSteps = prefs.getBoolean(p_key, false);
        if(!updateFirstSteps) {
            CompanySeeder.updateOrInsertCompanyPref(db, cocomp, "co_firststeps", "false");
            // commit writes synchronously, so the flag is stored before the upgrade continues.
            prefs.edit().putBoolean(p_key, true).commit();
        }
    }

    /**
     * Version 14 step: adds external id columns to entities, items, statuses and tax codes, the
     * project and portfolio tables, more transaction and report columns, and the user and access
     * tables. It then seeds project statuses and inventory reports for each company.
     */
    private void addExternalIdColumns(final SQLiteDatabase db) {
        updateDbVersion(db);

        //external ids
        db.execSQL(AppConstants.ADD_EXT_ID_COLUMNS);
        db.execSQL(AppConstants.CREATE_TABLE_PROJECT);

        //entity external id
        try {
            db.execSQL("ALTER TABLE entity ADD COLUMN entityexternalid_2 text;");
        } catch (Exception ex) {
        }
        try {
            db.execSQL("ALTER TABLE entity ADD COLUMN entityexternaltype text;");
        } catch (Exception ex) {
        }

        //item external id
        try {
            db.execSQL("ALTER TABLE item ADD COLUMN item_externalid text;");
        } catch (Exception ex) {
        }
        try {
            db.execSQL("ALTER TABLE item ADD COLUMN item_externalid_2 text;");
        } catch (Exception ex) {
        }
        try {
            db.execSQL("ALTER TABLE item ADD COLUMN item_externalid_type text;");
        } catch (Exception ex) {
        }

        //status external id
        try {
            db.execSQL("ALTER TABLE status ADD COLUMN statextid text;");
        } catch (Exception ex) {
        }
        try {
            db.execSQL("ALTER TABLE status ADD COLUMN statextid_2 text;");
        } catch (Exception ex) {
        }
        try {
            db.execSQL("ALTER TABLE status ADD COLUMN statexttype text;");
        } catch (Exception ex) {
        }

        //taxcode external id
        try {
            db.execSQL("ALTER TABLE taxcode ADD COLUMN tax_extid text;");
        } catch (Exception ex) {
        }
        try {
            db.execSQL("ALTER TABLE taxcode ADD COLUMN tax_extid_2 text;");
        } catch (Exception ex) {
        }
        try {
            db.execSQL("ALTER TABLE taxcode ADD COLUMN tax_exttype text;");
        } catch (Exception ex) {
        }

        db.execSQL(AppConstants.CREATE_TABLE_PORTFOLIO);

        //other pro-only fields
        try {
            db.execSQL("ALTER TABLE transactions ADD COLUMN tranproject integer;");
        } catch (Exception ex) {
        }
        try {
            db.execSQL("ALTER TABLE report ADD COLUMN rpt_summarycount integer;");
        } catch (Exception ex) {
        }

        try {
            db.execSQL("ALTER TABLE transactions ADD COLUMN tranmemorize integer default 0 ;");
        } catch (Exception ex) {
        }

        db.execSQL(AppConstants.CREATE_TABLE_USER);
        db.execSQL(AppConstants.CREATE_TABLE_ACCESS);

        // add column itempicurl
        try {
            db.execSQL("ALTER TABLE item ADD COLUMN itempicurl text ;");
        }catch (Exception ex){ex.printStackTrace();}

        // add project statuses and inventory reports to every company
        for(Long company : CompanySeeder.getCompanyIds(db)) {
            CompanySeeder.insertStatusIfMissing(
                    db,
                    company.longValue(),
                    context.getString(R.string.data_statustype_project_pending),
                    "project",
                    Integer.valueOf(32),
                    null
            );
            CompanySeeder.insertStatusIfMissing(
                    db,
                    company.longValue(),
                    context.getString(R.string.data_statustype_project_awarded),
                    "project",
                    Integer.valueOf(33),
                    null
            );
            CompanySeeder.insertStatusIfMissing(
                    db,
                    company.longValue(),
                    context.getString(R.string.data_statustype_project_notawarded),
                    "project",
                    Integer.valueOf(34),
                    null
            );
            CompanySeeder.insertStatusIfMissing(
                    db,
                    company.longValue(),
                    context.getString(R.string.data_statustype_project_inprogress),
                    "project",
                    Integer.valueOf(35),
                    null
            );
            CompanySeeder.insertStatusIfMissing(
                    db,
                    company.longValue(),
                    context.getString(R.string.data_statustype_project_closed),
                    "project",
                    Integer.valueOf(36),
                    null
            );

            //add default reports
            long rptid__ = CompanySeeder.insertReportOnDashboard(
                    db,
                    "" + company,
                    "rpt_item_inventory",
                    context.getString(R.string.data_rpt_iteminventory),
                    7,
                    AppUtils.buildInventoryQuery(null),
                    Boolean.valueOf(true),
                    Boolean.valueOf(false),
                    null
            );

            //out of stock report under the inventory report
            CompanySeeder.insertReportOnDashboard(
                    db,
                    "" + company,
                    null,
                    context.getString(R.string.data_rpt_iteminventory_outofstock),
                    7,
                    AppUtils.buildItemQuery(),
                    Boolean.valueOf(false),
                    Boolean.valueOf(true),
                    Long.valueOf(rptid__)
            );
        }
    }

    /**
     * Writes default totals-block template prefs for the default company only. If no default
     * company is found, nothing is written.
     */
    private static void insertTotalsTemplates(final Context context, final SQLiteDatabase db) {
        Cursor findCo = db.query("company", new String[]{"_id"}, "co_isdefault=1", null, null, null, null);
        if (findCo.moveToFirst()) {
            long coid = AppUtils.getLong(findCo, "_id");
            // For each of the four suffixes, nine total rows are written, each with a label, a
            // value placeholder, a show flag and a show-when-not-zero flag: 36 prefs per suffix,
            // 144 in all.
            String[] suffixes = {"q", "o", "i", "c"};
            for (int x = 0; x < suffixes.length; x++) {
                String sfx = suffixes[x];
                saveCompanyPref(db, coid, "tpl_ttllbl_subtotal_" + sfx, context.getString(R.string.data_totals_label_subtotal));
                saveCompanyPref(db, coid, "tpl_ttlval_subtotal_" + sfx, "{TNX.GROSS}");
                saveCompanyPref(db, coid, "tpl_ttlshow_subtotal_" + sfx, "1");
                saveCompanyPref(db, coid, "tpl_ttlshownot0_subtotal_" + sfx, "0");
                saveCompanyPref(db, coid, "tpl_ttllbl_discount_" + sfx, context.getString(R.string.data_totals_label_discount));
                saveCompanyPref(db, coid, "tpl_ttlval_discount_" + sfx, "{TNX.DISCOUNT}");
                saveCompanyPref(db, coid, "tpl_ttlshow_discount_" + sfx, "1");
                saveCompanyPref(db, coid, "tpl_ttlshownot0_discount_" + sfx, "0");
                saveCompanyPref(db, coid, "tpl_ttllbl_shipping_" + sfx, context.getString(R.string.data_totals_label_shipping));
                saveCompanyPref(db, coid, "tpl_ttlval_shipping_" + sfx, "{TNX.SHIPPING}");
                saveCompanyPref(db, coid, "tpl_ttlshow_shipping_" + sfx, "1");
                saveCompanyPref(db, coid, "tpl_ttlshownot0_shipping_" + sfx, "0");
                saveCompanyPref(db, coid, "tpl_ttllbl_taxes_" + sfx, context.getString(R.string.data_totals_label_taxes));
                saveCompanyPref(db, coid, "tpl_ttlval_taxes_" + sfx, "{TNX.TAX}");
                saveCompanyPref(db, coid, "tpl_ttlshow_taxes_" + sfx, "1");
                saveCompanyPref(db, coid, "tpl_ttlshownot0_taxes_" + sfx, "0");
                saveCompanyPref(db, coid, "tpl_ttllbl_tax1_" + sfx, context.getString(R.string.data_totals_label_tax1));
                // tax1 shares the {TNX.TAX} placeholder with the taxes row, while tax2 uses
                // {TNX.TAX2}.
                saveCompanyPref(db, coid, "tpl_ttlval_tax1_" + sfx, "{TNX.TAX}");
                saveCompanyPref(db, coid, "tpl_ttlshow_tax1_" + sfx, "1");
                saveCompanyPref(db, coid, "tpl_ttlshownot0_tax1_" + sfx, "0");
                saveCompanyPref(db, coid, "tpl_ttllbl_tax2_" + sfx, context.getString(R.string.data_totals_label_tax2));
                saveCompanyPref(db, coid, "tpl_ttlval_tax2_" + sfx, "{TNX.TAX2}");
                saveCompanyPref(db, coid, "tpl_ttlshow_tax2_" + sfx, "1");
                saveCompanyPref(db, coid, "tpl_ttlshownot0_tax2_" + sfx, "0");
                // The label and value of the total row are wrapped in bold tags, unlike the other
                // rows.
                saveCompanyPref(db, coid, "tpl_ttllbl_total_" + sfx,
                        "<b>" + context.getString(R.string.data_totals_label_total) + "</b>");
                saveCompanyPref(db, coid, "tpl_ttlval_total_" + sfx, "<b>{TNX.TOTAL}</b>");
                saveCompanyPref(db, coid, "tpl_ttlshow_total_" + sfx, "1");
                saveCompanyPref(db, coid, "tpl_ttlshownot0_total_" + sfx, "0");
                saveCompanyPref(db, coid, "tpl_ttllbl_payment_" + sfx, context.getString(R.string.data_totals_label_lesspayment));
                saveCompanyPref(db, coid, "tpl_ttlval_payment_" + sfx, "{TNX.PAID}");
                // Payment and balance rows are shown for suffixes i and c and hidden for q and o.
                saveCompanyPref(db, coid, "tpl_ttlshow_payment_" + sfx, !sfx.equals("q") && !sfx.equals("o") ? "1" : "0");
                saveCompanyPref(db, coid, "tpl_ttlshownot0_payment_" + sfx, "0");
                saveCompanyPref(db, coid, "tpl_ttllbl_balance_" + sfx, context.getString(R.string.data_totals_label_balancedue));
                saveCompanyPref(db, coid, "tpl_ttlval_balance_" + sfx, "{TNX.BALANCE}");
                saveCompanyPref(db, coid, "tpl_ttlshow_balance_" + sfx, !sfx.equals("q") && !sfx.equals("o") ? "1" : "0");
                saveCompanyPref(db, coid, "tpl_ttlshownot0_balance_" + sfx, "0");
            }
        }
        findCo.close();
    }

    /**
     * Copies one string preference into a company pref of the given company and then removes it. A
     * missing key is skipped.
     */
    private void migrateStringPref(final SharedPreferences prefs, final SQLiteDatabase db, final String companyId, final String prefKey, final String companyKey) {
        if (prefs.contains(prefKey)) {
            // Example: lbl_fmt_duedate holding the localized use_company_defaults text is stored
            // as an empty string. Any other value, or the same text under any other key, is copied
            // as it is.
            String value = prefs.getString(prefKey, "");
            // date formats left at "use company defaults" are stored empty
            CompanySeeder.updateOrInsertCompanyPref(db, companyId, companyKey,
                    ("lbl_fmt_trandate".equals(prefKey) || "lbl_fmt_duedate".equals(prefKey) || "lbl_fmt_otherdate".equals(prefKey))
                    && this.context.getString(R.string.use_company_defaults).equals(value) ? "" : value);
            // Removing the key after the copy is what stops a later run from overwriting the
            // company pref.
            prefs.edit().remove(prefKey).commit();
        }
    }

    /**
     * Boolean version of migrateStringPref: stores the booleanToInt result as a string. A key
     * stored as another type makes getBoolean throw ClassCastException.
     */
    private static void migrateBooleanPref(final SharedPreferences prefs, final SQLiteDatabase db, final String companyId, final String prefKey, final String companyKey) {
        if (prefs.contains(prefKey)) {
            boolean value = prefs.getBoolean(prefKey, false);
            CompanySeeder.updateOrInsertCompanyPref(db, companyId, companyKey, String.valueOf(AppUtils.booleanToInt(value)));
            prefs.edit().remove(prefKey).commit();
        }
    }

    /**
     * Keeps the dbversion row at 19. When the update fails, e.g. because the table does not exist
     * yet, the table is created and a row inserted; a failure there is ignored.
     */
    private static void updateDbVersion(final SQLiteDatabase db) {
        try {
            // An existing but empty table raises nothing here, so it gets no row.
            db.execSQL("update dbversion set versionno=19;");
        } catch (Exception e) {
            try {
                db.execSQL(AppConstants.CREATE_TABLE_DBVERSION);
                db.execSQL("insert into dbversion(versionno) values(19)");
            } catch (Exception e1) {
            }
        }
    }

    /**
     * Fills numbering defaults for rows that have no interval, then sets the localized prefix for
     * each listed record type.
     */
    private void updateTranNumberPrefixes(final SQLiteDatabase db, final String[] recordTypes) {
        // Only rows whose interval is NULL are touched, so values set earlier stay. The columns it
        // writes come from addTrannumberColumns.
        db.execSQL("UPDATE trannumbers SET interval=1, mindigits=3, digitfiller='0' WHERE interval IS NULL");
        for (int x = 0; x < recordTypes.length; x++) {
            String recordType = recordTypes[x];
            // Every row of a record type gets the prefix, overwriting any prefix it already had.
            db.execSQL("UPDATE trannumbers SET prefix='" + AppUtils.getTransactionNumberPrefix(this.context, recordType) + "' WHERE recordtype='" + recordType + "'");
        }
    }

    /**
     * Upsert of one company pref: update first, insert only when nothing matched.
     */
    private static boolean saveCompanyPref(final SQLiteDatabase db, final long companyId, final String key, final String value) {
        ContentValues values = new ContentValues();
        values.put("p_group", Integer.valueOf(AppConstants.PREFGROUP_COMPANY));
        values.put("p_key", key);
        values.put("p_value", value);
        values.put("p_ref", Long.valueOf(companyId));
        values.put("p_reftype", "company");
        values.put("p_co", Long.valueOf(companyId));
        // Matches on key, company group, company id and ref type. Example: with no match, updated
        // is 0, so insert runs and its row id, or -1 on failure, decides the result; two matches
        // give 2 and true without an insert.
        long updated = db.update("prefs", values,
                "p_key='" + key + "' and p_group='" + AppConstants.PREFGROUP_COMPANY + "' and p_co=" + companyId + " and p_reftype='company'", null);
        // insert when no existing pref was updated
        return (updated == 0L ? db.insert("prefs", null, values) : updated) > 0L;
    }

}
