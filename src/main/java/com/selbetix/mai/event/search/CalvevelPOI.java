package com.selbetix.mai.event.search;

/**
 * One place as the MAI events carry it (search results, favourites, recent destinations, the
 * favourite to add). Coordinates are plain WGS84 degrees, as OBNConnectorService takes them from
 * GPSLocation.RawLongitude/RawLatitude; Gson writes the fields under these names.
 */
public class CalvevelPOI {
    public String poiName;
    public String address;
    public int poiId;

    public double centerLon;
    public double centerLat;

    public double guideLon;
    public double guideLat;

    public CalvevelPOI() {
    }

    public CalvevelPOI(String poiName, String address, int poiId,
                       double centerLon, double centerLat, double guideLon, double guideLat) {
        this.poiName = poiName;
        this.address = address;
        this.poiId = poiId;
        this.centerLon = centerLon;
        this.centerLat = centerLat;
        this.guideLon = guideLon;
        this.guideLat = guideLat;
    }
}
