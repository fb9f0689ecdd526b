/*
 * A mutable holder for one airport, filled field by field through its setters and read back
 * through its getters. Nothing is checked or converted, so an unset text field stays null, the id
 * stays 0 and the coordinates stay 0.0.
 */
package com.ralbelor.nepflights.misc;

/**
 * Plain holder for one row of AIRPORT_LIST. Coordinates are numbers here, as the REAL columns
 * store them; Flight keeps them as text.
 */
public class Airport {
    /**
     * Text fields, including the timezone region name, are kept exactly as given. Empty and null
     * are both possible, and the class does not tell them apart.
     */
    private String airportName, airportIcao, airportCity, airportCityCode, airportCountry, airportCountryCode, airportTimezone;
    private int airportId;
    /**
     * A row without coordinates and one at a real 0.0 look the same here.
     */
    private double latitude, longitude;

    public String getAirportName() {
        return airportName;
    }

    public void setAirportName(String airportName) {
        this.airportName = airportName;
    }

    public String getAirportIcao() {
        return airportIcao;
    }

    public void setAirportIcao(String airportIcao) {
        this.airportIcao = airportIcao;
    }

    public String getAirportCity() {
        return airportCity;
    }

    public void setAirportCity(String airportCity) {
        this.airportCity = airportCity;
    }

    public String getAirportCityCode() {
        return airportCityCode;
    }

    public void setAirportCityCode(String airportCityCode) {
        this.airportCityCode = airportCityCode;
    }

    public String getAirportCountry() {
        return airportCountry;
    }

    public void setAirportCountry(String airportCountry) {
        this.airportCountry = airportCountry;
    }

    public String getAirportCountryCode() {
        return airportCountryCode;
    }

    public void setAirportCountryCode(String airportCountryCode) {
        this.airportCountryCode = airportCountryCode;
    }

    public String getAirportTimezone() {
        return airportTimezone;
    }

    public void setAirportTimezone(String airportTimezone) {
        this.airportTimezone = airportTimezone;
    }

    public void setAirportId(int airportId) {
        this.airportId = airportId;
    }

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
}
