/*
 * Holds the live tracking details of one flight: gate and runway delays, terminals and gates, a
 * status, a list of Location positions, and scheduled, estimated, actual and flight plan times for
 * each end of the trip. Every value, minute counts and times included, is a String stored exactly
 * as given, and nothing here is parsed, checked or derived from another field. Only the default
 * constructor exists, so each field is null until its setter runs. The class implements neither
 * Serializable nor Parcelable.
 */
package com.ralbelor.nepflights.misc;

import java.util.ArrayList;

public class FlightTrack {

    /**
     * All four delay counts are kept as text, so arithmetic needs a parse first. For example, "15"
     * gives 15 through Integer.parseInt, but a field that was never set is null, and parsing it
     * throws NumberFormatException.
     */
    private String departureGateDelayMinutes;
    private String departureRunwayDelayMinutes;
    private String arrivalGateDelayMinutes;
    private String arrivalRunwayDelayMinutes;
    /**
     * The block time follows the same rule as the delays: it is a text number that must be parsed,
     * and it is null when unset.
     */
    private String scheduledBlockMinutes;
    /**
     * Terminal and gate values are free text with no format or emptiness check, so an empty string
     * and null are both stored as given.
     */
    private String arrivalTerminal;
    private String departureTerminal;
    private String departureGate;
    private String arrivalGate;
    /**
     * Kept as the exact list reference passed to setPosition; no copy is made on the way in or
     * out.
     */
    private ArrayList<Location> position;
    /**
     * Any string is accepted, because no fixed set of status values is enforced here.
     */
    private String status;
    /**
     * The published times sit apart from the gate and runway times below, and setting one never
     * updates another.
     */
    private String publishedDeparture;
    private String publishedArrival;
    /**
     * Departure keeps scheduled, estimated and actual gate times, a flight plan time, and
     * estimated and actual runway times side by side. Any of them may be null independently, so
     * code that shows one must choose a fallback itself.
     */
    private String scheduledGateDeparture;
    private String estimatedGateDeparture;
    private String actualGateDeparture;
    private String flightPlanPlannedDeparture;
    private String estimatedRunwayDeparture;
    private String actualRunwayDeparture;
    /**
     * Arrival mirrors the departure group field for field, and it is likewise unchecked and
     * independent of the departure values.
     */
    private String scheduledGateArrival;
    private String estimatedGateArrival;
    private String actualGateArrival;
    private String flightPlanPlannedArrival;
    private String estimatedRunwayArrival;
    private String actualRunwayArrival;
    /**
     * Stands alone: no other field is computed from it or compared with it in this class.
     */
    private String currentDate;

    /**
     * Returns the raw stored text, or null if the setter was never called.
     */
    public String getDepartureGateDelayMinutes() {
        return departureGateDelayMinutes;
    }

    public void setDepartureGateDelayMinutes(String departureGateDelayMinutes) {
        this.departureGateDelayMinutes = departureGateDelayMinutes;
    }

    public String getDepartureRunwayDelayMinutes() {
        return departureRunwayDelayMinutes;
    }

    public void setDepartureRunwayDelayMinutes(String departureRunwayDelayMinutes) {
        this.departureRunwayDelayMinutes = departureRunwayDelayMinutes;
    }

    public String getArrivalGateDelayMinutes() {
        return arrivalGateDelayMinutes;
    }

    public void setArrivalGateDelayMinutes(String arrivalGateDelayMinutes) {
        this.arrivalGateDelayMinutes = arrivalGateDelayMinutes;
    }

    public String getArrivalRunwayDelayMinutes() {
        return arrivalRunwayDelayMinutes;
    }

    public void setArrivalRunwayDelayMinutes(String arrivalRunwayDelayMinutes) {
        this.arrivalRunwayDelayMinutes = arrivalRunwayDelayMinutes;
    }

    public String getScheduledBlockMinutes() {
        return scheduledBlockMinutes;
    }

    public void setScheduledBlockMinutes(String scheduledBlockMinutes) {
        this.scheduledBlockMinutes = scheduledBlockMinutes;
    }

    public String getArrivalTerminal() {
        return arrivalTerminal;
    }

    public void setArrivalTerminal(String arrivalTerminal) {
        this.arrivalTerminal = arrivalTerminal;
    }

    public String getDepartureTerminal() {
        return departureTerminal;
    }

    public void setDepartureTerminal(String departureTerminal) {
        this.departureTerminal = departureTerminal;
    }

    public String getDepartureGate() {
        return departureGate;
    }

    public void setDepartureGate(String departureGate) {
        this.departureGate = departureGate;
    }

    public String getArrivalGate() {
        return arrivalGate;
    }

    public void setArrivalGate(String arrivalGate) {
        this.arrivalGate = arrivalGate;
    }


    /**
     * Returns the same ArrayList that was stored, so adding to or removing from the result changes
     * this object's track as well.
     */
    public ArrayList<Location> getPosition() {
        return position;
    }

    /**
     * Stores the caller's list itself, so later edits the caller makes to that list show up here,
     * and passing null clears the track.
     */
    public void setPosition(ArrayList<Location> position) {
        this.position = position;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPublishedDeparture() {
        return publishedDeparture;
    }

    public void setPublishedDeparture(String publishedDeparture) {
        this.publishedDeparture = publishedDeparture;
    }

    public String getPublishedArrival() {
        return publishedArrival;
    }

    public void setPublishedArrival(String publishedArrival) {
        this.publishedArrival = publishedArrival;
    }

    public String getScheduledGateDeparture() {
        return scheduledGateDeparture;
    }

    public void setScheduledGateDeparture(String scheduledGateDeparture) {
        this.scheduledGateDeparture = scheduledGateDeparture;
    }

    public String getEstimatedGateDeparture() {
        return estimatedGateDeparture;
    }

    public void setEstimatedGateDeparture(String estimatedGateDeparture) {
        this.estimatedGateDeparture = estimatedGateDeparture;
    }

    public String getActualGateDeparture() {
        return actualGateDeparture;
    }

    public void setActualGateDeparture(String actualGateDeparture) {
        this.actualGateDeparture = actualGateDeparture;
    }

    public String getFlightPlanPlannedDeparture() {
        return flightPlanPlannedDeparture;
    }

    public void setFlightPlanPlannedDeparture(String flightPlanPlannedDeparture) {
        this.flightPlanPlannedDeparture = flightPlanPlannedDeparture;
    }

    public String getEstimatedRunwayDeparture() {
        return estimatedRunwayDeparture;
    }

    public void setEstimatedRunwayDeparture(String estimatedRunwayDeparture) {
        this.estimatedRunwayDeparture = estimatedRunwayDeparture;
    }

    public String getActualRunwayDeparture() {
        return actualRunwayDeparture;
    }

    public void setActualRunwayDeparture(String actualRunwayDeparture) {
        this.actualRunwayDeparture = actualRunwayDeparture;
    }

    public String getScheduledGateArrival() {
        return scheduledGateArrival;
    }

    public void setScheduledGateArrival(String scheduledGateArrival) {
        this.scheduledGateArrival = scheduledGateArrival;
    }

    public String getEstimatedGateArrival() {
        return estimatedGateArrival;
    }

    public void setEstimatedGateArrival(String estimatedGateArrival) {
        this.estimatedGateArrival = estimatedGateArrival;
    }

    public String getActualGateArrival() {
        return actualGateArrival;
    }

    public void setActualGateArrival(String actualGateArrival) {
        this.actualGateArrival = actualGateArrival;
    }

    public String getFlightPlanPlannedArrival() {
        return flightPlanPlannedArrival;
    }

    public void setFlightPlanPlannedArrival(String flightPlanPlannedArrival) {
        this.flightPlanPlannedArrival = flightPlanPlannedArrival;
    }

    public String getEstimatedRunwayArrival() {
        return estimatedRunwayArrival;
    }

    public void setEstimatedRunwayArrival(String estimatedRunwayArrival) {
        this.estimatedRunwayArrival = estimatedRunwayArrival;
    }

    public String getActualRunwayArrival() {
        return actualRunwayArrival;
    }

    public void setActualRunwayArrival(String actualRunwayArrival) {
        this.actualRunwayArrival = actualRunwayArrival;
    }

    public String getCurrentDate() {
        return currentDate;
    }

    /**
     * Stores the text unchanged and, like every other setter here, performs no check on format or
     * null.
     */
    public void setCurrentDate(String currentDate) {
        this.currentDate = currentDate;
    }

}
