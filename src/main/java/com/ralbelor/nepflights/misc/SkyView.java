/*
 * A mutable holder for one live aircraft, filled by ParseJSON.getSkyView. It keeps the parsed
 * values without checking them.
 */
package com.ralbelor.nepflights.misc;

/**
 * One aircraft of the live view: the flight it flies (its id may match no stored flight), its
 * callsign, its heading in degrees, its latest position and the one before it.
 * previousLocation is null when only one position is known.
 */
public class SkyView {

    private String flightId;
    private String callsign;
    /**
     * 0 when the answer has no heading, so an aircraft truly pointing north and one without a
     * heading look the same.
     */
    private double heading;
    /**
     * Always set by getSkyView, since an aircraft without current_location stops the parse before
     * it is added.
     */
    private Location currentLocation;
    /**
     * Each of the two positions is a Location whose time is GMT text.
     */
    private Location previousLocation;

    public String getFlightId() {
        return flightId;
    }

    public void setFlightId(String flightId) {
        this.flightId = flightId;
    }

    public String getCallsign() {
        return callsign;
    }

    public void setCallsign(String callsign) {
        this.callsign = callsign;
    }

    public double getHeading() {
        return heading;
    }

    public void setHeading(double heading) {
        this.heading = heading;
    }

    public Location getCurrentLocation() {
        return currentLocation;
    }

    public void setCurrentLocation(Location currentLocation) {
        this.currentLocation = currentLocation;
    }

    public Location getPreviousLocation() {
        return previousLocation;
    }

    public void setPreviousLocation(Location previousLocation) {
        this.previousLocation = previousLocation;
    }
}
