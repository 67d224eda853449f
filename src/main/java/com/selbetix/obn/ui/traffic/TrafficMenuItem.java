/*
 * Pairs an image resource id with a menu name, both public fields that the constructor fills.
 */
package com.selbetix.obn.ui.traffic;

public class TrafficMenuItem
{
    public int imageResource;
    public String menuName;

    public TrafficMenuItem(int imageResource, String menuName)
    {
        this.imageResource = imageResource;
        this.menuName = menuName;
    }
}
