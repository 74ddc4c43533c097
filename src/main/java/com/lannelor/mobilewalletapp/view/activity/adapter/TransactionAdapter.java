/*
 * Binds a list of CardRecord items to transaction rows that show a date, an amount and a currency
 * code. Rows are reused through a TransactionViewHolder kept in each row's tag. On each bind the
 * background and typeface are reset, some record fields are logged, and the date is formatted by
 * locale: English uses a day-month-year pattern, and any other locale builds year, month and day
 * with localized suffixes taken from Localization.
 */
package com.lannelor.mobilewalletapp.view.activity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannelor.mobilewalletapp.LayoutRes;
import com.lannelor.mobilewalletapp.ViewIds;
import com.lannelor.mobilewalletapp.card.CardRecord;
import com.lannelor.mobilewalletapp.support.Localization;
import com.lannelor.mobilewalletapp.view.activity.MainMenuActivity;
import com.brivarex.nfc.log.LevelLogger;

import org.slf4j.Logger;

import java.text.SimpleDateFormat;
import java.util.List;

public class TransactionAdapter extends BaseAdapter {
	protected static final Logger log = new LevelLogger(TransactionAdapter.class);

	List<CardRecord> items;
	private Context context;

	/**
	 * The raw List is stored unchecked, and getView casts each element to CardRecord.
	 */
	public TransactionAdapter(Context context, List items) {
		super();
		this.items = items;
		this.context = context;
		LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is cast to RelativeLayout, so the transaction_item root must be one.
		RelativeLayout listItem = (RelativeLayout) convertView;
		TransactionViewHolder holder;
		CardRecord item = (CardRecord) getItem(position);

		if (listItem == null) {
			listItem = (RelativeLayout) LayoutInflater.from(context).inflate(LayoutRes.transaction_item, parent, false);
			holder = new TransactionViewHolder();
			holder.dateView = (TextView) listItem.findViewById(ViewIds.trx_item_date);
			holder.amountView = (TextView) listItem.findViewById(ViewIds.trx_item_amount);
			holder.currencyView = (TextView) listItem.findViewById(ViewIds.trx_item_currency);
			listItem.setTag(holder);
		} else {
			holder = (TransactionViewHolder) listItem.getTag();
		}

		// The background is set on every bind, recycled rows included.
		listItem.setBackgroundColor(Color.TRANSPARENT);
		Typeface typeface = MainMenuActivity.instance.typeface;
		holder.dateView.setTypeface(typeface);

		log.info("TransactionRecord first gen ac result {}", item.getCard().getTypeBits());
		log.info("TransactionRecord sec gen ac result {}", item.getCard().getClassBits());
		log.info("TransactionRecord app counter {}", item.getSerial());
		log.info("TransactionRecord date {}", item.getExpiry());
		log.info("TransactionRecord amount {}", item.getCardNumber());
		
		// For "EN" the date uses the pattern dd MMM yyyy, with month names from the default
		// locale.
		if("EN".equals(Localization.getLocale())){
			SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy");
			sdf.format(item.getExpiry());
			holder.dateView.setText(sdf.format(item.getExpiry()));			
		}
		else{
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy MMM dd");
			// Formatting loads the date into sdf's calendar, which the next lines read to get the
			// year, month and day fields.
			sdf.format(item.getExpiry()); 

			// Calendar.MONTH is zero-based, hence the +1; a month field of 2 is shown as 3
			// followed by the localized month suffix.
			holder.dateView.setText(sdf.getCalendar().get(sdf.getCalendar().YEAR) + Localization.getLocalizedString(Localization.getLocale(), "yearText") + " "
									+ (sdf.getCalendar().get(sdf.getCalendar().MONTH) +1) + Localization.getLocalizedString(Localization.getLocale(), "monthText") + " "
									+ sdf.getCalendar().get(sdf.getCalendar().DAY_OF_MONTH) + Localization.getLocalizedString(Localization.getLocale(), "dateText"));
		}										
		holder.currencyView.setTypeface(typeface);
		holder.currencyView.setText(item.getCurrencyCode());
		holder.amountView.setTypeface(typeface);
		// The amount view shows the record's getCardNumber value.
		holder.amountView.setText(item.getCardNumber());
		
		return listItem;
	}

}
