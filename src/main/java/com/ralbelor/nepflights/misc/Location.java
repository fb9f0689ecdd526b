/*
 * A mutable holder for one reported aircraft position, filled by its setters. No conversion is
 * done, so time stays as the GMT text it was given.
 */
package com.ralbelor.nepflights.misc;

/**
 * One position of an aircraft, as a row of the LOCATION table holds it. time is
 * "yyyy-MM-dd HH:mm:ss" in GMT; the screens add 5:45 to show it in Nepal time.
 */
public class Location {

    private double latitude;
    private double longitude;
    /**
     * Whole numbers. ParseJSON.readLocation stores 0 when a position lacks altitude or speed, so 0
     * can also mean not reported.
     */
    private int altitude;
    private int speed;
    private String time;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public int getAltitude() {
        return altitude;
    }

    public void setAltitude(int altitude) {
        this.altitude = altitude;
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
