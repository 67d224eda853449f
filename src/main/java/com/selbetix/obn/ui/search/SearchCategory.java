/*
 * Holds one search category's image resource, display name and code, plus an optional gas-station
 * flag; neither constructor sets the two subcategory resource fields, so they stay 0 unless
 * assigned directly.
 */
package com.selbetix.obn.ui.search;

public class SearchCategory {
	public int imageResource;
	public String categoryName;
	public String categoryCode;
	public boolean isGasStation;
	public int subCategoryCodeResource;
	public int subCategoryTitleResource;

	/**
	 * isGasStation keeps its default false through this constructor.
	 */
	public SearchCategory(int imageResource, String categoryName, String categoryCode) {
		this.imageResource = imageResource;
		this.categoryName = categoryName;
		this.categoryCode = categoryCode;
	}

	public SearchCategory(int imageResource, String categoryName, String categoryCode, boolean isGasStation) {
		this.imageResource = imageResource;
		this.categoryName = categoryName;
		this.categoryCode = categoryCode;
		this.isGasStation = isGasStation;
	}
}
