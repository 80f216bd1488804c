package com.ixnelio.android.mobilebiz.pro.ui;

import android.app.AlertDialog;
import android.os.Bundle;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.core.MyApplication;
import com.ixnelio.android.mobilebiz.pro.core.PdfServiceSettings;

/**
 * The PDF service screen: shows the service the documents are made with, changes to the next one
 * of the list after a confirmation, and tests the one in use by fetching a test PDF from it.
 */
public class PDFServiceSettings extends SherlockFragmentActivity {

	PdfServiceSettings pdfService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Screens.applyTheme(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pdf_service);
		pdfService = ((MyApplication) getApplication()).getPdfServiceSettings();
		findViewById(R.id.pdf_service_change).setOnClickListener(new PdfServiceChangeListener(this));
		findViewById(R.id.pdf_service_test).setOnClickListener(new PdfServiceTestListener(this));
		showService();
	}

	private void showService() {
		((TextView) findViewById(R.id.pdf_service_name)).setText(getString(R.string.pdf_service_current, pdfService.getSelectedLabel()));
	}

	void confirmChangeService() {
		new ChangePdfServiceDialog(this).show(getSupportFragmentManager(), "change");
	}

	void changeService() {
		pdfService.selectNext();
		showService();
	}

	void testService() {
		new PdfServiceTestTask(this).execute();
	}

	void showMessage(String message) {
		new AlertDialog.Builder(this).setTitle(R.string.pdf_service_title).setMessage(message).setPositiveButton(R.string.ok, null).show();
	}
}
