package com.selbetix.obn.location.gps;

import com.selbetix.obn.common.LonLat;

/**
 * Map-matched position as the engine reports it: the position on the road, the car's angle and
 * speed, whether the match is valid (1), the index in the route shape (-1 when none) and the road
 * attributes of the matched link.
 */
public class MMPos {
    public LonLat LonLat;
    public int angle;
    public int speed;
    public int valid;
    public int routeShapeIdx;
    public int linkType;
    public int roadType;
    public int facility;
    public int hdop;
    public int isSucceed;
    public int time;
}
