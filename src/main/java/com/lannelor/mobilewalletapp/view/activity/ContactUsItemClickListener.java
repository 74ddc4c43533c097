/*
 * Opens the phone dialer for the tapped row, using the label of the contact at that list position
 * as the number.
 */
package com.lannelor.mobilewalletapp.view.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

class ContactUsItemClickListener implements AdapterView.OnItemClickListener {

	final SettingsContactUs owner;

	ContactUsItemClickListener(SettingsContactUs owner) {
		this.owner = owner;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View childView, int position, long id) {
		// The label is prefixed with tel:, so a label of 12345 becomes tel:12345 for the dial
		// intent.
		String extraText = "tel:" + owner.contacts.get(position).getLabel();
		try {
			Uri phoneUri = Uri.parse(extraText);
			Intent phoneIntent = new Intent(Intent.ACTION_DIAL, phoneUri);
			owner.startActivity(phoneIntent);
		} catch (Exception activityException) {
			SettingsContactUs.log.error("Unable to start dial activity", activityException);
		}
	}
}
