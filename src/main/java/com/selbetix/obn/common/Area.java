package com.selbetix.obn.common;

/**
 * A map rectangle given by its left-top and right-bottom corners.
 */
public class Area {
	public Location leftTop;
	public Location rightBottom;
}
