/*
 * Returns a new empty ArrayList on each request, so callers may add to it.
 */
package com.lannelor.mobilewalletapp.impl.android.providers;

import com.lannelor.mobilewalletapp.utils.ListProvider;

import java.util.ArrayList;
import java.util.List;

public class EmptyListProvider extends ListProvider {

	@Override
	public List getItems() {
		return new ArrayList() ;
	}

}
