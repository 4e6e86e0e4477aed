/*
 * A section-based search request. Its two helpers build section lists from the values of
 * TWSE_Symbol_Category, in the enum's declared order.
 */
package com.midero.aBkManager.request;

import com.midero.aBkManager.TWSE_Symbol_Category;

import java.util.ArrayList;

public class RequestAuthKeywordSearchInfo extends BaseInfo {

	/**
	 * Null until a caller assigns it, for instance with one of the lists below.
	 */
	public ArrayList<String> m_alSectionId = null;

	/**
	 * Returns every category value except those of SYMBOL_CATE_10_S1_33 and SYMBOL_CATE_10_S2_72.
	 */
	public ArrayList<String> getTWSENoBondsSection() {
		ArrayList<String> twseNoBondsSection = new ArrayList<String>();
		for (TWSE_Symbol_Category symbolCategory : TWSE_Symbol_Category.values()) {
			if (symbolCategory == TWSE_Symbol_Category.SYMBOL_CATE_10_S1_33) {
				continue;
			}
			if (symbolCategory == TWSE_Symbol_Category.SYMBOL_CATE_10_S2_72) {
				continue;
			}
			twseNoBondsSection.add(symbolCategory.getValue());
		}
		return twseNoBondsSection;
	}

	/**
	 * Returns a new list holding the value of every category.
	 */
	public ArrayList<String> getTWSESection() {
		ArrayList<String> twseSection = new ArrayList<String>();
		for (TWSE_Symbol_Category symbolCategory : TWSE_Symbol_Category.values()) {
			twseSection.add(symbolCategory.getValue());
		}
		return twseSection;
	}

	public RequestAuthKeywordSearchInfo(int iInfoType) {
		super(iInfoType);

	}

}
