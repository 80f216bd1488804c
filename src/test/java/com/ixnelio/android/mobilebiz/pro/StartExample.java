package com.ixnelio.android.mobilebiz.pro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ixnelio.android.mobilebiz.pro.ui.DashboardActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/**
 * The start of the program (README's start command, `mvn -B -P start test`; not part of the test run): opens the launcher
 * with the manifest's Application on a fresh database, as a user opening the app would, follows it to the first-run wizard,
 * goes through the wizard's four steps and comes back to the home screen. It prints what each screen shows and writes a
 * screenshot of each under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

	@Test
	public void start() throws Exception {
		Robolectric.buildActivity(DashboardActivity.class).setup();
		Intent wizard = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
		Activity firstSteps = show(wizard, "start-1-wizard");

		// Start, then each step (name and address, currency and dates, sales tax, user and device) saved as it opens,
		// with the two fields they require filled in
		firstSteps.findViewById(R.id.firststeps_next).performClick();
		for (int step = 1; step <= 4; step++) {
			ShadowActivity.IntentForResult next = shadowOf(firstSteps).getNextStartedActivityForResult();
			Activity screen = show(next.intent, "start-2-step" + step);
			if (step == 1) {
				((EditText) screen.findViewById(R.id.co_name)).setText("Example Company");
			}
			if (step == 4) {
				((EditText) screen.findViewById(R.id.user_email)).setText("owner@example.com");
			}
			screen.findViewById(R.id.savebtn).performClick();
			shadowOf(firstSteps).receiveResult(next.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		}
		show(shadowOf(firstSteps).getNextStartedActivity(), "start-3-home");
	}

	/** Opens the screen an Intent names, prints its title and texts and saves a screenshot as target/NAME.png. */
	private static Activity show(Intent intent, String name) throws Exception {
		Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class),
				intent).setup().get();
		System.out.println("== " + activity.getClass().getSimpleName() + ": " + activity.getTitle());
		View root = activity.getWindow().getDecorView();
		printTexts(root);
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target", name + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("   screenshot: " + file.getPath());
		return activity;
	}

	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("   " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
