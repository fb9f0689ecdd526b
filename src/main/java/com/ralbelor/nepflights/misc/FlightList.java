/*
 * Wraps a public list of Flight objects, which getFlights returns unchanged.
 */
package com.ralbelor.nepflights.misc;

import java.util.List;

public class FlightList {
    public List<Flight> flights;
    public List<Flight> getFlights() {
        return flights;
    }
}
