/*
 * Holds the balance fields sliced by MessageCodec.parseBalance and maps the category and
 * subcategory pair to a small balance type code.
 */
package com.d.a.postissuance.message;

public class BalanceResponse {
	
	private String category;
	private String subCategory;
	private String currency;
	private String flag;
	private String amount;

	public final String getCategory() {
		return this.category;
	}

	public final void setCategory(String category) {
		this.category = category;
	}

	public final String getSubCategory() {
		return subCategory;
	}

	public final void setSubCategory(String subCategory) {
		this.subCategory = subCategory;
	}

	public final String getCurrency() {
		return this.currency;
	}

	public final void setCurrency(String currency) {
		this.currency = currency;
	}

	public final String getFlag() {
		return flag;
	}

	public final void setFlag(String flag) {
		this.flag = flag;
	}
	public final String getAmount() {
		return amount;
	}

	public final void setAmount(String amount) {
		this.amount = amount;
	}
	
	/**
	 * For subcategory 01 or 02, categories 30 and 40 give 0 or 1, and categories 10 and 20 give 2
	 * or 3; for example 20 with 02 gives 3. Category 00 gives 4 whatever the subcategory, and any
	 * other pair gives -1. A null category throws NullPointerException.
	 */
	public final int getBalanceType() {
		if(category.compareTo("30")==0 || category.compareTo("40")==0) {
			if(subCategory.compareTo("01")==0)
				return 0;
			else if (subCategory.compareTo("02")==0)
				return 1;
		}
		else if(category.compareTo("10")==0 || category.compareTo("20")==0) {
			if(subCategory.compareTo("01")==0)
				return 2;
			else if (subCategory.compareTo("02")==0)
				return 3;
		}
		else if(category.compareTo("00")==0)
			return 4;
		
		return -1;
	}
	
}
