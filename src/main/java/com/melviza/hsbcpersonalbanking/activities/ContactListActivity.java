/*
 * Lets a web-driven flow pick a phone number from the device contacts: onCreate launches the
 * system phone picker when the requested proxy type is MSISDN, and onActivityResult reads the
 * chosen number and returns it together with the function and callback names received at start.
 * Those two extras are kept in fields between the two calls.
 */
package com.melviza.hsbcpersonalbanking.activities;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import org.slf4j.Logger;
import com.melviza.hsbcpersonalbanking.logging.ClassLogger;

public class ContactListActivity extends HSBCActivity {

	private static final Logger logger = new ClassLogger(ContactListActivity.class);

	private final int pickRequestCode = 1;
	private String function = null;
	private String callbackJs = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When isApplicationAlive() is true the app is restarted instead; the picker is launched
		// only in the else branch.
		if (isApplicationAlive())
			restartApplication();
		else {
			try {
				Intent i = getIntent();
				String contactListType = i.getStringExtra("accountProxyType");
				function = i.getStringExtra("function");
				callbackJs = i.getStringExtra("callbackjs");
				// For any other proxy type nothing is launched and the activity stays open.
				if ("MSISDN".equals(contactListType))
					startActivityForResult(new Intent(Intent.ACTION_PICK, Phone.CONTENT_URI), pickRequestCode);
			} catch (Exception e) {
				logger.error("Contact List error", e);
			}
		}
	}

	@Override
	public void onActivityResult(int reqCode, int resultCode, Intent data) {
		super.onActivityResult(reqCode, resultCode, data);

		switch (reqCode) {
		case (pickRequestCode):
			if (resultCode == Activity.RESULT_OK) {
				Uri contactData = data.getData();
				Cursor c = getContentResolver().query(contactData, null, null, null, null);
				String value = null;
				// Only the first row is read; value stays null when the cursor is null or empty,
				// and null is still sent back.
				if (c != null && c.moveToFirst()) {
					int numberIndex = c.getColumnIndex(Phone.NUMBER);
					value = c.getString(numberIndex);
				}
				if (c != null)
					c.close();
				Bundle proxyBundle = new Bundle();
				proxyBundle.putString("function", function);
				proxyBundle.putString("accountProxyValue", value);
				proxyBundle.putString("callbackjs", callbackJs);
				// Extras are added to the picker's own result intent, so its contact URI travels
				// back as well.
				data.putExtras(proxyBundle);

				setResult(resultCode, data);
				app.setActivityShowing(false);
				finish();
			} else {
				// A cancelled pick finishes without setting a result.
				app.setActivityShowing(false);
				finish();
			}
			break;
		}
	}

}
