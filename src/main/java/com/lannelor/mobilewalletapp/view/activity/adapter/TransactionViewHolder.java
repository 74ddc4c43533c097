/*
 * Caches the date, amount and currency TextViews of a transaction row for TransactionAdapter.
 */
package com.lannelor.mobilewalletapp.view.activity.adapter;

import android.widget.TextView;

class TransactionViewHolder {
	TextView dateView;
	TextView amountView;
	TextView currencyView;
}
