package com.ixnelio.android.mobilebiz.pro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixnelio.android.mobilebiz.pro.ui.DashboardActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start of the program (README's start command, `mvn -B -P start test`; not part of the test run): opens the launcher
 * with the manifest's Application on a fresh database, as a user opening the app would, follows it to the first-run wizard,
 * finishes the wizard with its Done button and comes back to the home screen. It prints what each screen shows and writes
 * a screenshot of each under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

	@Test
	public void start() throws Exception {
		Robolectric.buildActivity(DashboardActivity.class).setup();
		Intent wizard = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
		Activity firstSteps = show(wizard, "start-1-wizard");

		firstSteps.findViewById(R.id.firststeps_done).performClick();
		show(shadowOf(firstSteps).getNextStartedActivity(), "start-2-home");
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
