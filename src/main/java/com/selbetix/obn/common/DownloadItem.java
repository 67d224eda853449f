/*
 * Mutable descriptor for one downloadable entry, with its title as the display string.
 */
package com.selbetix.obn.common;

public class DownloadItem {
	public int Category;
	public int Index;
	public String Title;
	public String Description;
	public int Icon;
	public int Type;
	public int Status;
	public int Percent;
	public long RefreshTime;
	/**
	 * Type, Status, Percent and RefreshTime are not set here, so they start at zero.
	 */
	public DownloadItem(int Category, int Index, int Icon, String Title,
			String Description) {
		super();
		this.Category = Category;
		this.Index = Index;
		this.Icon = Icon;
		this.Title = Title;
		this.Description = Description;
	}
	public String getString(){
		return Title;
	}
}
