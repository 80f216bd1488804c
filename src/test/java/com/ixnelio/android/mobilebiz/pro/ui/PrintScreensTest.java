/*
 * Robolectric tests that drive the invoice, statement, payment and template screens and check what
 * the app prints, e-mails or texts. Before each test, setUp sets the company name and a "$"
 * currency, inserts a customer with an e-mail and phone, makes AsyncTask work run on the calling
 * thread, and starts a local PdfServer whose URL is stored in the default preferences so PDF
 * requests go to it; tearDown stops it. Most tests build an invoice with invoice(), open it with
 * view() and click a menu item. They then read the started intent, unwrapping choosers with
 * inner(), and load the produced PDF or HTML file to search its text. next() waits for intents
 * that a screen starts after off-thread work.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import org.robolectric.android.controller.ActivityController;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.ixnelio.android.mobilebiz.pro.core.MyApplication;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;
import com.ixnelio.android.mobilebiz.pro.util.TransactionStore;

import local.pdfservice.PdfServer;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

/** Print templates, the PDF service, e-mail and SMS of documents as a user works them. */
@RunWith(RobolectricTestRunner.class)
public class PrintScreensTest {

	/**
	 * JUnit makes a new instance for each test method, so these fields are read afresh per test,
	 * and store and db always refer to the same application database.
	 */
	private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
	private final TransactionStore store = app.getTransactionStore();
	private final SQLiteDatabase db = store.getDatabase();
	private PdfServer pdfService;
	/**
	 * Row id of the customer inserted in setUp; used as the entity of invoices, statements and
	 * payments.
	 */
	private long ann;

	/**
	 * Each argument becomes a string via String.valueOf, so text("... where _id = ?", 7L) binds
	 * "7"; stringForQuery returns the first column of the first row and throws when the query
	 * yields no row.
	 */
	private String text(String sql, Object... args) {
		String[] strings = new String[args.length];
		for (int i = 0; i < args.length; i++) {
			strings[i] = String.valueOf(args[i]);
		}
		return DatabaseUtils.stringForQuery(db, sql, strings);
	}

	@Before
	public void setUp() throws Exception {
		// the company's name and currency as the first-run screens set them
		db.execSQL("update company set co_name = 'Acme Supplies', co_currency = '$'");
		// The customer row: its e-mail and phone are what the e-mail and SMS tests expect as
		// recipients, and iscustomer is 1.
		ContentValues values = new ContentValues();
		values.put("entityid", "Ann Lee");
		values.put("entitycompany", store.getDefaultCompanyRecord().getId());
		values.put("iscustomer", 1);
		values.put("email", "ann@example.com");
		values.put("phone", "555-0101");
		ann = store.insertEntity(values);
		// Runs AsyncTask background work inline on the calling thread, so idling the main looper
		// afterwards is enough for posted results to arrive.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// External storage is reported as mounted, so code that checks its state before writing
		// files proceeds.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		pdfService = new PdfServer();
		// commit() writes synchronously, so the service URL is stored before any screen built
		// later in the test reads it.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString(PdfServer.PREFERENCE, pdfService.url()).commit();
	}

	@After
	public void tearDown() {
		// Stops the service started in setUp so each test gets its own.
		pdfService.stop();
	}

	/** An invoice of two lines made through the sales editor and its lines tab, as [F] and [G]'s screens save it. */
	private long invoice() {
		// setup() takes the activity through create, start and resume, as when the screen first
		// opens.
		SalesBodyActivity body = Robolectric.buildActivity(SalesBodyActivity.class,
				new Intent(app, SalesBodyActivity.class).putExtra("trantype", "invoice")).setup().get();
		// Hands back a customer as if a picker had returned with request code 1.
		body.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("customer", ann));
		body.findViewById(com.ixnelio.android.mobilebiz.pro.R.id.tran_save).performClick();
		// The new invoice's id is taken as the highest transaction id, which holds because the
		// save just inserted it.
		long id = Long.parseLong(text("select max(_id) from transactions"));
		SalesViewLineActivity lines = Robolectric.buildActivity(SalesViewLineActivity.class,
				new Intent(app, SalesViewLineActivity.class).putExtra("transaction", id)).setup().get();
		// Item ids are passed as strings, one entry for each item to add, each with quantity 2.0.
		ArrayList<String> items = new ArrayList<String>();
		items.add(text("select _id from item where itemid = 'DVD-R'"));
		items.add(text("select _id from item where itemid = 'CD-R'"));
		lines.onActivityResult(1, Activity.RESULT_OK, new Intent().putStringArrayListExtra("items", items).putExtra("itemqty", 2.0));
		// Runs whatever the lines screen posted to the main thread so the lines are stored before
		// the id is returned.
		shadowOf(Looper.getMainLooper()).idle();
		return id;
	}

	private SalesViewActivity view(long id) {
		return Robolectric.buildActivity(SalesViewActivity.class,
				new Intent(app, SalesViewActivity.class).putExtra("transaction", id)).setup().get();
	}

	/**
	 * Asserts a chooser was started and returns the intent wrapped in its EXTRA_INTENT; yields
	 * null if the intent carries no such extra.
	 */
	private static Intent inner(Intent chooser) {
		assertNotNull(chooser);
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	/**
	 * Loads the file with PDFBox and extracts its text; the document is closed in finally even
	 * when extraction throws.
	 */
	private static String pdfText(File file) throws Exception {
		PDDocument document = Loader.loadPDF(file);
		try {
			return new PDFTextStripper().getText(document);
		} finally {
			document.close();
		}
	}

	/**
	 * Formats the stored tranamount with the view's own amountFormat, so the expected total
	 * matches the printed form exactly; the cast assumes the screen is a SalesViewActivity.
	 */
	private String total(Activity screen, long id) {
		return ((SalesViewActivity) screen).amountFormat.format(Double.parseDouble(text("select tranamount from transactions where _id = ?", id)));
	}

	/** The invoice e-mailed as PDF: the service makes the PDF of the template, the e-mail carries it, a note follows. */
	@Test
	public void invoiceIsEmailedAsPdfWithNumberCustomerLinesAndTotal() throws Exception {
		long id = invoice();
		// With co_notes_afteremail set to "1", returning from sending offers to add a note to the
		// invoice.
		store.savePreference(store.getDefaultCompanyRecord().getId(), "co_notes_afteremail", "1");
		SalesViewActivity view = view(id);
		shadowOf(view).clickMenuItem(33);
		// Runs main-thread work the menu action posted; with AsyncTasks inline, the PDF fetch and
		// the send intent are done after this.
		shadowOf(Looper.getMainLooper()).idle();
		Intent send = inner(shadowOf(view).getNextStartedActivity());
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("ann@example.com", send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertTrue(send.getStringExtra(Intent.EXTRA_SUBJECT).contains("INV-001"));
		// The attachment Uri's path is read directly as a file on local storage.
		File pdf = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		String printed = pdfText(pdf);
		// Each of the number, customer, both item ids and the formatted total must appear in the
		// PDF text.
		for (String expected : new String[] { "INV-001", "Ann Lee", "DVD-R", "CD-R", total(view, id) }) {
			assertTrue(expected + " in " + printed, printed.contains(expected));
		}
		// back from the e-mail app (request 1): the note is offered and added
		view.onActivityResult(1, Activity.RESULT_OK, null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The note stored for this invoice must begin with the e-mail prefix, followed by the
		// date.
		assertTrue(text("select note from notes where refid = ? and reftype = 'invoice'", id).startsWith("Emailed PDF invoice on "));
	}

	/** The next screen the view starts, once the work it started off the main thread is done. */
	private static Intent next(Activity screen) throws InterruptedException {
		// Polls up to 100 times with 50 ms sleeps, about five seconds in all, idling the main
		// looper each round so callbacks posted from background threads run. It returns null if
		// nothing started, and the callers then fail on a null intent.
		Intent started = null;
		for (int i = 0; i < 100 && started == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			started = shadowOf(screen).getNextStartedActivity();
		}
		return started;
	}

	/** Printed as HTML without internet: the browser is handed the page with the invoice's number, customer, lines and total. */
	@Test
	public void invoiceIsPrintedAsHtmlWithoutTheService() throws Exception {
		long id = invoice();
		// The service is stopped before the screen opens, so the HTML print must come out with no
		// service reachable.
		pdfService.stop();
		SalesViewActivity view = view(id);
		shadowOf(view).clickMenuItem(32);
		Intent browse = next(view);
		// Action and MIME type are joined so one assertion checks both.
		assertEquals(Intent.ACTION_VIEW + "|text/html", browse.getAction() + "|" + browse.getType());
		String page = AppUtils.readFileText(new File(browse.getData().getPath()));
		for (String expected : new String[] { "INV-001", "Ann Lee", "DVD-R", "CD-R", total(view, id) }) {
			assertTrue(expected + " in " + page, page.contains(expected));
		}
	}

	/** Sent by SMS to the customer's phone with the SMS template, and the note offered on return is added. */
	@Test
	public void invoiceIsSentBySmsAndNoted() {
		long id = invoice();
		store.savePreference(store.getDefaultCompanyRecord().getId(), "co_notes_afteremail", "1");
		SalesViewActivity view = view(id);
		shadowOf(view).clickMenuItem(34);
		Intent sms = inner(shadowOf(view).getNextStartedActivity());
		// The SMS goes out as ACTION_SENDTO with an sms: Uri holding the customer's phone.
		assertEquals(Intent.ACTION_SENDTO + "|sms:555-0101", sms.getAction() + "|" + sms.getDataString());
		String body = sms.getStringExtra("sms_body");
		assertTrue(body, body.contains("INV-001") && body.contains(total(view, id)));
		// Request code 6 is the return from the SMS app, and it triggers the same note offer as
		// the e-mail return.
		view.onActivityResult(6, Activity.RESULT_OK, null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(text("select note from notes where refid = ? and reftype = 'invoice'", id).startsWith("Sent invoice by SMS on "));
	}

	/** The service test fetches a test PDF from the service in use and shows it; with the service down it says so. */
	@Test
	public void pdfServiceIsTestedAgainstTheServiceInUse() throws Exception {
		// The first click fetches a test PDF from the running service and shows it through a
		// chooser.
		PDFServiceSettings screen = Robolectric.buildActivity(PDFServiceSettings.class).setup().get();
		screen.findViewById(com.ixnelio.android.mobilebiz.pro.R.id.pdf_service_test).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent shown = inner(shadowOf(screen).getNextStartedActivity());
		assertEquals("application/pdf", shown.getType());
		assertTrue(pdfText(new File(shown.getData().getPath())).contains("The PDF service works."));

		// The second click runs with the service stopped and must end in an error dialog instead
		// of a started activity.
		pdfService.stop();
		screen.findViewById(com.ixnelio.android.mobilebiz.pro.R.id.pdf_service_test).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("Failed to access PDF Service"));
	}

	/** The default invoice e-mail template edited on its screen is the one the next e-mail uses; the list shows it. */
	@Test
	public void editedEmailTemplateIsUsedByTheNextEmail() {
		long id = invoice();
		// Picks the default e-mail template of type 1 for invoices, whose title and CC the editor
		// then changes.
		String template = text("select _id from emailtemplate where et_applyto = 'invoice' and et_type = 1 and et_isdefault = 1");
		TemplateActivity editor = Robolectric.buildActivity(TemplateActivity.class,
				new Intent(app, TemplateActivity.class).putExtra("templateid", Long.parseLong(template))).setup().get();
		((EditText) editor.findViewById(com.ixnelio.android.mobilebiz.pro.R.id.template_title)).setText("Your bill {TNX.TRANID}");
		((EditText) editor.findViewById(com.ixnelio.android.mobilebiz.pro.R.id.template_cc)).setText("books@example.com");
		editor.findViewById(com.ixnelio.android.mobilebiz.pro.R.id.template_save).performClick();
		// A finishing editor shows that the save went through and closed the screen.
		assertTrue(editor.isFinishing());

		EmailTemplateActivity list = Robolectric.buildActivity(EmailTemplateActivity.class,
				new Intent(app, EmailTemplateActivity.class).putExtra("type", 1).putExtra("applyto", "invoice")).setup().get();
		// The edited template is still the only one listed, so saving updated it and added no
		// copy.
		assertEquals(1, list.getListAdapter().getCount());

		SalesViewActivity view = view(id);
		shadowOf(view).clickMenuItem(33);
		shadowOf(Looper.getMainLooper()).idle();
		Intent send = inner(shadowOf(view).getNextStartedActivity());
		assertEquals("Your bill INV-001", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("books@example.com", send.getStringArrayExtra(Intent.EXTRA_CC)[0]);
	}

	/** A total's label changed on the sale totals screen of invoices shows in the next printed invoice. */
	@Test
	public void changedTotalLabelShowsInTheNextDocument() throws Exception {
		long id = invoice();
		// The totals screen is opened for type "i"; the edited label must then show in the
		// invoice's HTML print.
		PrintTotals totals = Robolectric.buildActivity(PrintTotals.class, new Intent(app, PrintTotals.class).putExtra("type", "i")).setup().get();
		((EditText) totals.findViewById(com.ixnelio.android.mobilebiz.pro.R.id.total)).setText("Amount to pay");
		totals.findViewById(com.ixnelio.android.mobilebiz.pro.R.id.printtotal_save).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(totals.isFinishing());
		SalesViewActivity view = view(id);
		shadowOf(view).clickMenuItem(32);
		String page = AppUtils.readFileText(new File(next(view).getData().getPath()));
		assertTrue(page, page.contains("Amount to pay"));
	}

	/** Another print template chosen on the print setup screen and applied to invoices is what the next invoice prints with. */
	@Test
	public void printTemplateAppliedToInvoicesIsUsedByTheNextDocument() throws Exception {
		long id = invoice();
		// Installs the default print style first, so its template XML path exists and can anchor
		// the new folder.
		AppUtils.installDefaultPrintStyle(app);
		// a second template, as one copied into the templates folder
		File compact = new File(new File(AppUtils.getTemplateXmlPath(app)).getParentFile().getParentFile(), "002");
		compact.mkdirs();
		// Both HTML variants get the same markup, so the check holds whichever one the print uses.
		for (String name : new String[] { "template.html", "template-local.html" }) {
			java.io.FileWriter writer = new java.io.FileWriter(new File(compact, name));
			writer.write("<html><body><h1>COMPACT {TNX.TRANID}</h1>{FOR_ROWS}<p>ALL_COLS</p>,<b>ONE_COL</b>::{SALE.COLUMNS}{/FOR_ROWS}</body></html>");
			writer.close();
		}
		// Writes the template.xml that describes the folder, with id "002" and name "Compact", so
		// the setup list can find it.
		AppUtils.writeTemplateXml(new File(compact, "template.xml"), new TemplateInfo(new ArrayList<InputField>(), "002", "Compact", "", "", "", "", "1",
				new File(compact, "template.xml").getPath()));
		PrintSetupTemplatesActivity setup = Robolectric.buildActivity(PrintSetupTemplatesActivity.class).setup().get();
		// the default print style, the compact one and the default payment receipt
		assertEquals(3, setup.getListAdapter().getCount());
		// Position 1 opens the apply dialog for the compact template.
		shadowOf(setup.getListView()).performItemClick(1);
		AlertDialog apply = ShadowAlertDialog.getLatestAlertDialog();
		// Checks the third entry of the dialog's list and confirms with the positive button.
		shadowOf(apply).clickOnItem(2);
		apply.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		SalesViewActivity view = view(id);
		shadowOf(view).clickMenuItem(32);
		String page = AppUtils.readFileText(new File(next(view).getData().getPath()));
		// The heading comes from the compact markup with the placeholder filled, which proves the
		// new template was used.
		assertTrue(page, page.contains("COMPACT INV-001"));
	}

	/** An area of the invoice template (other information) shown and filled on its screen prints in the next invoice. */
	@Test
	public void otherTemplateAreaShowsInTheNextDocument() throws Exception {
		long id = invoice();
		OtherTemplateAreas areas = Robolectric.buildActivity(OtherTemplateAreas.class,
				new Intent(app, OtherTemplateAreas.class).putExtra("type", "invoice")).setup().get();
		((android.widget.Spinner) areas.findViewById(com.ixnelio.android.mobilebiz.pro.R.id.template_area)).setSelection(3);
		shadowOf(Looper.getMainLooper()).idle();
		((android.widget.CheckBox) areas.findViewById(com.ixnelio.android.mobilebiz.pro.R.id.template_area_show)).setChecked(true);
		((EditText) areas.findViewById(com.ixnelio.android.mobilebiz.pro.R.id.template_area_title)).setText("Bank account");
		((EditText) areas.findViewById(com.ixnelio.android.mobilebiz.pro.R.id.template_area_value)).setText("IBAN XX00 1234");
		// Saving stores the area as shown, with its title and value, for the invoice's next print.
		areas.findViewById(com.ixnelio.android.mobilebiz.pro.R.id.template_area_save).performClick();

		SalesViewActivity view = view(id);
		shadowOf(view).clickMenuItem(32);
		String page = AppUtils.readFileText(new File(next(view).getData().getPath()));
		assertTrue(page, page.contains("Bank account") && page.contains("IBAN XX00 1234") && page.contains("Ann Lee"));
	}

	/** A watermark set for the invoice's status on the watermark screen shows on the next PDF of the invoice. */
	@Test
	public void watermarkShowsOnTheNextPdf() throws Exception {
		long id = invoice();
		PreferencesSubDocumentWatermarks marks = Robolectric.buildActivity(PreferencesSubDocumentWatermarks.class).setup().get();
		((android.widget.Spinner) marks.findViewById(com.ixnelio.android.mobilebiz.pro.R.id.wm_doctype)).setSelection(2);
		shadowOf(Looper.getMainLooper()).idle();
		((android.widget.CheckBox) marks.findViewById(com.ixnelio.android.mobilebiz.pro.R.id.wm_enabled)).setChecked(true);
		android.view.ViewGroup rows = (android.view.ViewGroup) marks.findViewById(com.ixnelio.android.mobilebiz.pro.R.id.wm_status_rows);
		((EditText) rows.findViewWithTag(text("select transtatus from transactions where _id = ?", id))).setText("DRAFT COPY");
		// Calls the save handler directly with a null view, so the handler must not read its view
		// argument.
		marks.onSaveClick(null);

		SalesViewActivity view = view(id);
		shadowOf(view).clickMenuItem(31);
		shadowOf(Looper.getMainLooper()).idle();
		Intent shown = inner(shadowOf(view).getNextStartedActivity());
		assertEquals("application/pdf", shown.getType());
		// lastFields holds the form fields of the service's latest request, so the watermark text
		// must have been sent as wmtext.
		assertEquals("DRAFT COPY", pdfService.lastFields.get("wmtext"));
		assertTrue(pdfText(new File(shown.getData().getPath())).contains("DRAFT COPY"));
	}

	/** A column added to the invoices' extra grid on its editor prints under the lines of the next invoice. */
	@Test
	public void extraBlockShowsInTheNextDocument() throws Exception {
		long id = invoice();
		// Idling lets the grid editor finish loading its stored columns before a new one is added.
		PrintExtraGrid grid = Robolectric.buildActivity(PrintExtraGrid.class, new Intent(app, PrintExtraGrid.class).putExtra("type", "i")).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		grid.findViewById(com.ixnelio.android.mobilebiz.pro.R.id.btn_add).performClick();
		((EditText) grid.findViewById(com.ixnelio.android.mobilebiz.pro.R.id.block_edit_title)).setText("Delivery");
		((EditText) grid.findViewById(com.ixnelio.android.mobilebiz.pro.R.id.block_edit_value)).setText("Truck 7");
		grid.findViewById(com.ixnelio.android.mobilebiz.pro.R.id.btn_save).performClick();
		// Exactly one column is listed after the save.
		assertEquals(1, ((android.view.ViewGroup) grid.findViewById(com.ixnelio.android.mobilebiz.pro.R.id.blocks_list)).getChildCount());

		SalesViewActivity view = view(id);
		shadowOf(view).clickMenuItem(32);
		String page = AppUtils.readFileText(new File(next(view).getData().getPath()));
		assertTrue(page, page.contains("Delivery") && page.contains("Truck 7"));
	}

	/** A statement with dollar amounts gives a PDF with its figures, previewed and attached to the e-mail. */
	@Test
	public void statementIsPreviewedAndEmailedAsPdfWithItsFigures() throws Exception {
		// an invoice of $185.00 two months ago, a payment of $35.00 on it today
		long link = 0;
		// The first pass, at minus two months with link 0, inserts the 185 invoice. Its id becomes
		// link, so the second pass, at the current date, inserts a 35 payment linked to it that
		// uses the lowest paymethod id.
		for (int months : new int[] { -2, 0 }) {
			java.util.Calendar date = java.util.Calendar.getInstance();
			date.add(java.util.Calendar.MONTH, months);
			ContentValues values = new ContentValues();
			values.put("trantype", link > 0 ? "customerpayment" : "invoice");
			values.put("entity", ann);
			values.put("tranamount", link > 0 ? 35 : 185);
			values.put("trandate", AppUtils.formatDate(date.getTime()));
			if (link > 0) {
				values.put("linkid", link);
				values.put("paymethod", text("select min(_id) from paymethod"));
			}
			link = store.insertTransaction(values, Boolean.FALSE);
		}
		// no statement texts stored, as after a skipped first-run setup
		CustomerStatementActivity screen = Robolectric.buildActivity(CustomerStatementActivity.class,
				new Intent(app, CustomerStatementActivity.class).putExtra("id", ann)).setup().get();
		// The statement's PDF is made off the main thread, so next() waits for the chooser.
		shadowOf(screen).clickMenuItem(2);
		Intent shown = inner(next(screen));
		assertEquals("application/pdf", shown.getType());
		String printed = pdfText(new File(shown.getData().getPath()));
		// With the "$" currency from setUp, the figures are the invoice 185, the payment 35, and
		// the balance 185 - 35 = 150.
		for (String expected : new String[] { "$185.00", "$35.00", "$150.00" }) {
			assertTrue(expected + " in " + printed, printed.contains(expected));
		}
		shadowOf(screen).clickMenuItem(1);
		Intent send = inner(next(screen));
		assertEquals("ann@example.com", send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		// The e-mailed attachment must have exactly the same text as the previewed PDF.
		assertEquals(printed, pdfText(new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath())));
	}

	/**
	 * A payment's receipt e-mailed as PDF from the invoice's payments tab: a form post to the service, the PDF attached,
	 * with the payment's number, date, method and amount and the invoice's balance.
	 */
	@Test
	public void paymentReceiptIsEmailedAsPdf() throws Exception {
		long id = invoice();
		ContentValues payment = new ContentValues();
		payment.put("trantype", "customerpayment");
		payment.put("linkid", id);
		payment.put("entity", ann);
		// A partial payment of 37.40, dated at midnight and paid by the Visa method, linked to the
		// invoice.
		payment.put("tranamount", 37.40);
		payment.put("trandate", "2024-03-01 00:00:00");
		payment.put("paymethod", text("select _id from paymethod where name = 'Visa'"));
		store.insertTransaction(payment, Boolean.FALSE);
		PaymentsActivity tab = Robolectric.buildActivity(PaymentsActivity.class,
				new Intent(app, PaymentsActivity.class).putExtra("transaction", id).putExtra("action", 1)).setup().get();
		android.widget.ListView list = tab.getListView();
		// Taps the payment's row at position 1, passing its item id as a real tap would.
		list.performItemClick(null, 1, list.getItemIdAtPosition(1));
		// The third entry of the dialog that opens sends the receipt by e-mail.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		shadowOf(Looper.getMainLooper()).idle();
		Intent send = inner(shadowOf(tab).getNextStartedActivity());
		assertEquals("ann@example.com", send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		// The receipt went to the service as a form field named data, and no signkey field was
		// sent.
		assertTrue(pdfService.lastFields.containsKey("data") && !pdfService.lastFields.containsKey("signkey"));
		String printed = pdfText(new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()));
		// The date is expected in short month/day/year form; the balance comes from the store and
		// is formatted as the tab formats amounts.
		for (String expected : new String[] { "PMT-001", "3/1/24", "Visa", tab.amountFormat.format(37.40), "INV-001", "Ann Lee",
				tab.amountFormat.format(store.getBalance(id)) }) {
			assertTrue(expected + " in " + printed, printed.contains(expected));
		}
	}

	/** A public note of the invoice prints on its PDF and its HTML print; a private one on neither. */
	@Test
	public void publicNotePrintsAndPrivateNoteDoesNot() throws Exception {
		long id = invoice();
		// Two dated notes on the invoice: the final flag is true for the one that must print and
		// false for the one that must not.
		store.insertDatedRecord("Leave at the back door", new Date(), id, "invoice", true);
		store.insertDatedRecord("Slow payer", new Date(), id, "invoice", false);
		SalesViewActivity view = view(id);
		shadowOf(view).clickMenuItem(31);
		shadowOf(Looper.getMainLooper()).idle();
		String pdf = pdfText(new File(inner(shadowOf(view).getNextStartedActivity()).getData().getPath()));
		shadowOf(view).clickMenuItem(32);
		String page = AppUtils.readFileText(new File(next(view).getData().getPath()));
		// The same rule is checked on both the PDF text and the HTML page.
		for (String printed : new String[] { pdf, page }) {
			assertTrue(printed, printed.contains("Leave at the back door") && !printed.contains("Slow payer"));
		}
	}

	/** A column moved up on the extra grid's editor keeps its place after Done. */
	@Test
	public void movedExtraColumnKeepsItsPlace() {
		PrintExtraGrid grid = Robolectric.buildActivity(PrintExtraGrid.class, new Intent(app, PrintExtraGrid.class).putExtra("type", "i")).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// Adds two columns in order, each saved before the next is added.
		for (String title : new String[] { "Delivery", "Truck" }) {
			grid.findViewById(com.ixnelio.android.mobilebiz.pro.R.id.btn_add).performClick();
			((EditText) grid.findViewById(com.ixnelio.android.mobilebiz.pro.R.id.block_edit_title)).setText(title);
			grid.findViewById(com.ixnelio.android.mobilebiz.pro.R.id.btn_save).performClick();
		}
		((android.view.ViewGroup) grid.findViewById(com.ixnelio.android.mobilebiz.pro.R.id.blocks_list)).getChildAt(1).performClick();
		grid.findViewById(com.ixnelio.android.mobilebiz.pro.R.id.btn_moveup).performClick();
		grid.findViewById(com.ixnelio.android.mobilebiz.pro.R.id.btn_done).performClick();
		// The saved header list for invoices must now start with the moved column.
		assertTrue(store.getDefaultCompanyRecord().getSetting("tpl_blks_headers_i", "").startsWith("Truck"));
	}

	/** The question to change the PDF service is still there after a rotation, and Yes works. */
	@Test
	public void pdfServiceChangeQuestionSurvivesRotation() {
		ActivityController<PDFServiceSettings> controller = Robolectric.buildActivity(PDFServiceSettings.class).setup();
		controller.get().findViewById(com.ixnelio.android.mobilebiz.pro.R.id.pdf_service_change).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// recreate() destroys and rebuilds the activity as a rotation does; the dialog must come
		// back through its fragment, found by the tag "change".
		controller.recreate();
		AlertDialog question = (AlertDialog) ((android.support.v4.app.DialogFragment) controller.get().getSupportFragmentManager()
				.findFragmentByTag("change")).getDialog();
		assertTrue(question.isShowing());
		question.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}
}
