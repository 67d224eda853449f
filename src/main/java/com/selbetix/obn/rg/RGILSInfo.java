package com.selbetix.obn.rg;

/**
 * The intersection (ILS) view of guidance: the background and arrow images RGController has made
 * ready on disk and how much of the way to the intersection is left.
 */
public class RGILSInfo {
	public boolean Showing;
	/** Rendering background index; 10000 is added for the night theme. */
	public int Index;
	public String BackImageFilePath;
	public String ArrowImageFilePath1;
	/** null when the view has one arrow. */
	public String ArrowImageFilePath2;
	/** 0 to 100. */
	public int RemainDistancePercent;
}
