/*
 * Exercises the document import settings screen and the ImportService it starts, against a
 * DocumentServer running on this machine. Sign-in state comes from the "google" shared
 * preferences, and the screen is rebuilt or cycled through its lifecycle to pick up changes. The
 * import test points the customers import preference at the server, signs in through OAuthMain,
 * taps import, then runs the started ImportService on the test thread and checks the toast and the
 * written file; tearDown stops any server a test started.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;

import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.core.MyApplication;
import com.ixnelio.android.mobilebiz.pro.services.ImportService;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

import java.io.File;

import local.googledocs.DocumentServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The Google Docs import as a user works it, against the document service stand-in on this machine. */
@RunWith(RobolectricTestRunner.class)
public class GoogleDocsImportTest {

	/**
	 * A tab-separated header and two data rows; the import writes the text unchanged, and its
	 * toast counts two rows, leaving the header out.
	 */
	private static final String DOCUMENT = "NAME\tEMAIL\tCITY\nAcme Ltd\tops@acme.example\tLeeds\nBeta Co\tinfo@beta.example\tYork\n";

	private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
	/**
	 * Set only by the import test, so tearDown checks it for null.
	 */
	private DocumentServer server;

	@After
	public void tearDown() {
		if (server != null) {
			server.stop();
		}
	}

	/** A credential stored earlier shows as signed in, other keys don't count, and Disconnect signs out. */
	@Test
	public void storedCredentialShowsAsSignedInUntilDisconnected() {
		ActivityController<GoogleDocsSettings> controller = Robolectric.buildActivity(GoogleDocsSettings.class).setup();
		// An account alone does not count as signed in: after pause and resume the sign-out block
		// stays hidden.
		app.getSharedPreferences("google", Context.MODE_PRIVATE).edit().putString("account", "me@example.com").commit();
		controller.pause().resume();
		assertEquals(View.GONE, controller.get().findViewById(R.id.google_logout_block).getVisibility());

		// With an oauth_token stored, a newly built screen shows the sign-out block.
		app.getSharedPreferences("google", Context.MODE_PRIVATE).edit().putString("oauth_token", "local-1").commit();
		GoogleDocsSettings screen = Robolectric.buildActivity(GoogleDocsSettings.class).setup().get();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.google_logout_block).getVisibility());
		((ViewGroup) screen.findViewById(R.id.google_logout_block)).getChildAt(1).performClick();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.google_login_block).getVisibility());
	}

	/** Signing in through OAuthMain shows the import; the import fetches the document's rows into the import folder. */
	@Test
	public void importBringsTheRowsOfTheDocument() throws Exception {
		server = new DocumentServer().put("customers", DOCUMENT);
		// The customers import reads from the URL in this preference, here the document the server
		// serves.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("csvimport_url_Customers", server.url("customers"))
				.commit();

		ActivityController<GoogleDocsSettings> controller = Robolectric.buildActivity(GoogleDocsSettings.class).setup();
		GoogleDocsSettings screen = controller.get();
		assertEquals(View.GONE, screen.findViewById(R.id.google_logout_block).getVisibility());

		screen.findViewById(R.id.google_connectbtn).performClick();
		Intent signIn = shadowOf(screen).getNextStartedActivity();
		// Setting up OAuthMain with the screen's sign-in Intent completes the sign-in.
		Robolectric.buildActivity(OAuthMain.class, signIn).setup();
		// A full cycle back to resumed makes the settings screen read the new sign-in state.
		controller.pause().stop().restart().start().resume();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.google_logout_block).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.google_login_block).getVisibility());

		screen.findViewById(R.id.google_importbtn).performClick();
		// Started services are taken in order until the ImportService one is reached.
		Intent fetch = shadowOf(app).getNextStartedService();
		while (!ImportService.class.getName().equals(fetch.getComponent().getClassName())) {
			// the app's start also starts MemorizeService
			fetch = shadowOf(app).getNextStartedService();
		}
		// handleIntent runs the import on the test thread, so the file exists once it returns.
		Robolectric.buildIntentService(ImportService.class, fetch).create().handleIntent();
		// Runs the toast the service posted to the main looper.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("Fetched 2 rows into customers-googledocs.csv.", ShadowToast.getTextOfLatestToast());
		assertEquals(DOCUMENT, AppUtils.readFileText(new File(AppUtils.getImportFolder(app), "customers-googledocs.csv")));
	}
}
