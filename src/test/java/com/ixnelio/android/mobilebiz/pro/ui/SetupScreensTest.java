package com.ixnelio.android.mobilebiz.pro.ui;

import android.view.ViewGroup;
import android.widget.CheckBox;
import org.robolectric.android.controller.ActivityController;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;
import android.widget.TextView;

import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.core.MyApplication;
import com.ixnelio.android.mobilebiz.pro.util.TransactionStore;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The setup screens as a user works them, started with the Intent their callers build. */
@RunWith(RobolectricTestRunner.class)
public class SetupScreensTest {

	private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
	private final TransactionStore store = app.getTransactionStore();
	private final SQLiteDatabase db = store.getDatabase();

	private String text(String sql, Object... args) {
		String[] strings = new String[args.length];
		for (int i = 0; i < args.length; i++) {
			strings[i] = String.valueOf(args[i]);
		}
		return DatabaseUtils.stringForQuery(db, sql, strings);
	}

	/** A value typed for a customer's custom field is saved in the customer's own column. */
	@Test
	public void customFieldValueIsSavedOnTheCustomer() {
		ContentValues field = new ContentValues();
		field.put("cf_name", "Region");
		field.put("cf_type", 1);
		field.put("cf_subtype", 3);
		ArrayList<String> types = new ArrayList<String>();
		types.add("customer");
		long fieldId = store.insertCustomField(field, "", types, store.getDefaultCompanyRecord().getId());
		String column = text("select cf_col from cf where _id = ?", fieldId);
		long customer = Long.parseLong(text("select _id from entity where entityid = 'Anonymous Customer'"));

		Intent intent = new Intent(app, CustomValueEditActivity.class).putExtra("fieldid", fieldId)
				.putExtra("recordid", customer).putExtra("recordtype", "customer");
		CustomValueEditActivity screen = Robolectric.buildActivity(CustomValueEditActivity.class, intent).setup().get();
		assertEquals("Anonymous Customer", ((TextView) screen.findViewById(R.id.cfv_header_text)).getText().toString());
		assertEquals("Region", ((TextView) screen.findViewById(R.id.cfv_name)).getText().toString());

		((EditText) screen.findViewById(R.id.cfv_content_block).findViewWithTag("valuefld")).setText("North");
		screen.findViewById(R.id.cfv_save).performClick();

		assertTrue(screen.isFinishing());
		assertEquals("North", text("select " + column + " from entity where _id = ?", customer));
	}

	/** A record type unticked before a rotation stays unticked and is not saved. */
	@Test
	public void customFieldRecordTypesSurviveRotation() {
		ActivityController<CustomFieldEditActivity> controller = Robolectric.buildActivity(CustomFieldEditActivity.class,
				new Intent(app, CustomFieldEditActivity.class).putExtra("customtype", 3)).setup();
		((EditText) controller.get().findViewById(R.id.customfield_name)).setText("Region");
		((CheckBox) ((ViewGroup) controller.get().findViewById(R.id.customfield_recordtypes)).getChildAt(1)).setChecked(false);
		controller.recreate();
		controller.get().findViewById(R.id.customfield_save).performClick();
		long field = Long.parseLong(text("select _id from cf where cf_name = 'Region'"));
		assertEquals("[customer]", store.getCategoryRecordTypes(store.getDefaultCompanyRecord().getId(), field).toString());
	}
}
