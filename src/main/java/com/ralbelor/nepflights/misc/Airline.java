/*
 * Holds one airline's name, carrier code, logo value and numeric id as a mutable bean. Setters
 * store values unchecked and getters return them as stored, so the strings stay null and the id
 * stays 0 until set.
 */
package com.ralbelor.nepflights.misc;

public class Airline {
    private String airlineName,carrierFsCode,airlineLogo;
    private int airlineId;

    public String getAirlineName() {
        return airlineName;
    }

    public void setAirlineName(String airlineName) {
        this.airlineName = airlineName;
    }

    public String getCarrierFsCode() {
        return carrierFsCode;
    }

    public void setCarrierFsCode(String carrierFsCode) {
        this.carrierFsCode = carrierFsCode;
    }

    public String getAirlineLogo() {
        return airlineLogo;
    }

    public void setAirlineLogo(String airlineLogo) {
        this.airlineLogo = airlineLogo;
    }

    public int getAirlineId() {
        return airlineId;
    }

    public void setAirlineId(int airlineId) {
        this.airlineId = airlineId;
    }
}
