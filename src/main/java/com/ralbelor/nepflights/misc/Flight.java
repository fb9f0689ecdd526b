/*
 * Holds one flight's details as String fields and can be passed between Android components either
 * as a Parcelable or through Java serialization. On the Parcel path, writeToParcel writes 22
 * fields in a fixed order, and CREATOR rebuilds the object through Flight(Parcel), which reads
 * them back in that same order. Fields outside those 22 are not carried by a Parcel and come back
 * null. Java serialization instead covers every field, because all of them are Strings and none is
 * transient.
 */
package com.ralbelor.nepflights.misc;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.io.Serializable;

/**
 * The two interfaces give different results: serializing keeps every field, while parceling keeps
 * only the 22 written in writeToParcel.
 */
public class Flight implements Serializable,Parcelable{


    private String FlightId;
    private String AirlineName;
    private String CarrierFsCode;
    private String flightNumber;
    private String departureAirportName;
    /**
     * Coordinates are kept as text and nothing in this class parses them, so any numeric use has
     * to convert them first; all four are parceled, as positions 17 to 20.
     */
    private String departure_airport_lat,departure_airport_lon;
    /**
     * None of these four departure fields is written to a Parcel, so a Flight rebuilt by CREATOR
     * has them all null even when the sender had set them.
     */
    private String departure_airport_city_code,departure_airport_country_name,departure_airport_country_code,departure_airport_time_zone_region_name;

    private String departureAirportIcao;
    /**
     * Both departure dates are parceled, but delay_departure is not, so it is null after a Parcel
     * round trip.
     */
    private String departureDateLocal,departureDateNst,delay_departure;
    private String arrivalAirportName;
    private String arrival_airport_lat,arrival_airport_lon;
    /**
     * Like the departure group above, these four arrival fields are left out of writeToParcel and
     * arrive null on the receiving side.
     */
    private String arrival_airport_city_code,arrival_airport_country_code,arrival_airport_country_name,arrival_airport_time_zone_region_name;

    private String arrivalAirportIcao;
    /**
     * Both arrival dates are parceled, while delay_arrival is not.
     */
    private String arrivalDateLocal, arrivalDateNst,delay_arrival;
    private String airlineLogo;
    private String departureCity,arrivalCity;
    private String flightStatus;
    /**
     * The two display strings are the last two values in the Parcel, arrival first and then
     * departure, which is the reverse of their declaration order here.
     */
    private String departure_date_display;
    private String arrival_date_display;

    /**
     * Leaves every field null, so callers must fill the object through the setters before showing
     * or parceling it.
     */
    public Flight(){}

    public String getFlightId() {
        return FlightId;
    }

    public void setFlightId(String flightId) {
        FlightId = flightId;
    }

    public String getAirlineName() {
        return AirlineName;
    }

    public void setAirlineName(String airlineName) {
        AirlineName = airlineName;
    }

    public String getCarrierFsCode() {
        return CarrierFsCode;
    }

    public void setCarrierFsCode(String carrierFsCode) {
        CarrierFsCode = carrierFsCode;
    }

    public String getFlightNumber() {
        return flightNumber;
    }

    public void setFlightNumber(String flightNumber) {
        this.flightNumber = flightNumber;
    }

    public String getDepartureAirportName() {
        return departureAirportName;
    }

    public void setDepartureAirportName(String departureAirportName) {
        this.departureAirportName = departureAirportName;
    }

    public String getDepartureAirportIcao() {
        return departureAirportIcao;
    }

    public void setDepartureAirportIcao(String departureAirportIcao) {
        this.departureAirportIcao = departureAirportIcao;
    }

    public String getDepartureDateLocal() {
        return departureDateLocal;
    }

    public void setDepartureDateLocal(String departureDateLocal) {
        this.departureDateLocal = departureDateLocal;
    }

    public String getDepartureDateNst() {
        return departureDateNst;
    }

    public void setDepartureDateNst(String departureDateNst) {
        this.departureDateNst = departureDateNst;
    }

    public String getArrivalAirportName() {
        return arrivalAirportName;
    }

    public void setArrivalAirportName(String arrivalAirportName) {
        this.arrivalAirportName = arrivalAirportName;
    }

    public String getArrivalAirportIcao() {
        return arrivalAirportIcao;
    }

    public void setArrivalAirportIcao(String arrivalAirportIcao) {
        this.arrivalAirportIcao = arrivalAirportIcao;
    }

    public String getArrivalDateLocal() {
        return arrivalDateLocal;
    }

    public void setArrivalDateLocal(String arrivalDateLocal) {
        this.arrivalDateLocal = arrivalDateLocal;
    }

    public String getArrivalDateNst() {
        return arrivalDateNst;
    }

    public void setArrivalDateNst(String arrivalDateNst) {
        this.arrivalDateNst = arrivalDateNst;
    }

    public void setAirlineLogo(String airlineLogo) {
        this.airlineLogo = airlineLogo;
    }

    public String getAirlineLogo() {
        return airlineLogo;
    }

    public String getDepartureCity() {
        return departureCity;
    }

    public void setDepartureCity(String departureCity) {
        this.departureCity = departureCity;
    }

    public String getArrivalCity() {
        return arrivalCity;
    }

    public void setArrivalCity(String arrivalCity) {
        this.arrivalCity = arrivalCity;
    }

    public String getFlightStatus() {
        return flightStatus;
    }

    public void setFlightStatus(String flightStatus) {
        this.flightStatus = flightStatus;
    }

    //parcelable; reads in the same order as writeToParcel writes
    public Flight(Parcel parcel) {
        // Each readString takes the next value in sequence and nothing is matched by name, so any
        // change here must be made at the same position in writeToParcel. For example, if this
        // line and the next were swapped, the airline name would land in FlightId and the id in
        // AirlineName, with no error raised.
        FlightId=parcel.readString();
        AirlineName=parcel.readString();
        CarrierFsCode=parcel.readString();
        flightNumber=parcel.readString();
        departureAirportName=parcel.readString();
        departureAirportIcao=parcel.readString();
        departureDateLocal=parcel.readString();
        departureDateNst=parcel.readString();
        arrivalAirportName=parcel.readString();
        arrivalAirportIcao=parcel.readString();
        arrivalDateLocal=parcel.readString();
        arrivalDateNst=parcel.readString();
        airlineLogo=parcel.readString();
        departureCity=parcel.readString();
        arrivalCity=parcel.readString();
        flightStatus=parcel.readString();
        departure_airport_lat=parcel.readString();
        departure_airport_lon=parcel.readString();
        arrival_airport_lat=parcel.readString();
        arrival_airport_lon=parcel.readString();
        // Arrival display is read before departure display because writeToParcel writes them in
        // that order.
        arrival_date_display=parcel.readString();
        departure_date_display=parcel.readString();

    }

    @Override
    public int describeContents() {
        // Logs at error level on every call. It returns 0 because nothing written to the Parcel is
        // a file descriptor, which is the only content flag Parcelable defines.
        Log.e("Flight -> describeContents()","describeContents called");
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flag) {
        // Writes exactly 22 strings and ignores flag. Parcel.writeString accepts null and
        // readString returns it as null, so unset fields survive the round trip as null.
        parcel.writeString(FlightId);
        parcel.writeString(AirlineName);
        parcel.writeString(CarrierFsCode);
        parcel.writeString(flightNumber);
        parcel.writeString(departureAirportName);
        parcel.writeString(departureAirportIcao);
        parcel.writeString(departureDateLocal);
        parcel.writeString(departureDateNst);
        parcel.writeString(arrivalAirportName);
        parcel.writeString(arrivalAirportIcao);
        parcel.writeString(arrivalDateLocal);
        parcel.writeString(arrivalDateNst);
        parcel.writeString(airlineLogo);
        parcel.writeString(departureCity);
        parcel.writeString(arrivalCity);
        parcel.writeString(flightStatus);
        // Coordinates follow the 16 core fields; a new field must be appended both here and in
        // Flight(Parcel) at the matching position.
        parcel.writeString(departure_airport_lat);
        parcel.writeString(departure_airport_lon);
        parcel.writeString(arrival_airport_lat);
        parcel.writeString(arrival_airport_lon);
        parcel.writeString(arrival_date_display);
        parcel.writeString(departure_date_display);
    }
    /**
     * Android locates this by its name, so it must stay a public static final field called CREATOR
     * for a Flight to be rebuilt from a Parcel.
     */
    public static final Creator<Flight> CREATOR=new Creator<Flight>() {
        @Override
        public Flight createFromParcel(Parcel in) {
            // Logs at error level each time, then delegates all reading to Flight(Parcel).
            Log.e("Flight -> parcelablae.Creator","createFromparcel called()");
            return new Flight(in);

        }

        @Override
        public Flight[] newArray(int size) {
            // The framework supplies size; the returned array holds only nulls until it fills the
            // slots.
            Log.e("Flight -> parcelablae.Creator","newArray called()");

            return new Flight[size];
        }
    };

    public String getDeparture_airport_lat() {
        return departure_airport_lat;
    }

    public void setDeparture_airport_lat(String departure_airport_lat) {
        this.departure_airport_lat = departure_airport_lat;
    }

    public String getDeparture_airport_lon() {
        return departure_airport_lon;
    }

    public void setDeparture_airport_lon(String departure_airport_lon) {
        this.departure_airport_lon = departure_airport_lon;
    }

    public String getArrival_airport_lat() {
        return arrival_airport_lat;
    }

    public void setArrival_airport_lat(String arrival_airport_lat) {
        this.arrival_airport_lat = arrival_airport_lat;
    }

    public String getArrival_airport_lon() {
        return arrival_airport_lon;
    }

    public void setArrival_airport_lon(String arrival_airport_lon) {
        this.arrival_airport_lon = arrival_airport_lon;
    }

    /**
     * This getter and the other city code, country and time zone getters below return null on an
     * instance that came from a Parcel, since those fields are not parceled.
     */
    public String getDeparture_airport_city_code() {
        return departure_airport_city_code;
    }

    public void setDeparture_airport_city_code(String departure_airport_city_code) {
        this.departure_airport_city_code = departure_airport_city_code;
    }

    public String getDeparture_airport_country_code() {
        return departure_airport_country_code;
    }

    public void setDeparture_airport_country_code(String departure_airport_country_code) {
        this.departure_airport_country_code = departure_airport_country_code;
    }

    public String getDeparture_airport_country_name() {
        return departure_airport_country_name;
    }

    public void setDeparture_airport_country_name(String departure_airport_country_name) {
        this.departure_airport_country_name = departure_airport_country_name;
    }

    public String getDeparture_airport_time_zone_region_name() {
        return departure_airport_time_zone_region_name;
    }

    public void setDeparture_airport_time_zone_region_name(String departure_airport_time_zone_region_name) {
        this.departure_airport_time_zone_region_name = departure_airport_time_zone_region_name;
    }

    public String getArrival_airport_city_code() {
        return arrival_airport_city_code;
    }

    public void setArrival_airport_city_code(String arrival_airport_city_code) {
        this.arrival_airport_city_code = arrival_airport_city_code;
    }

    public String getArrival_airport_country_code() {
        return arrival_airport_country_code;
    }

    public void setArrival_airport_country_code(String arrival_airport_country_code) {
        this.arrival_airport_country_code = arrival_airport_country_code;
    }

    public String getArrival_airport_country_name() {
        return arrival_airport_country_name;
    }

    public void setArrival_airport_country_name(String arrival_airport_country_name) {
        this.arrival_airport_country_name = arrival_airport_country_name;
    }

    public String getArrival_airport_time_zone_region_name() {
        return arrival_airport_time_zone_region_name;
    }

    public void setArrival_airport_time_zone_region_name(String arrival_airport_time_zone_region_name) {
        this.arrival_airport_time_zone_region_name = arrival_airport_time_zone_region_name;
    }

    public String getDeparture_date_display() {
        return departure_date_display;
    }

    public void setDeparture_date_display(String departure_date_display) {
        this.departure_date_display = departure_date_display;
    }

    public String getArrival_date_display() {
        return arrival_date_display;
    }

    public void setArrival_date_display(String arrival_date_display) {
        this.arrival_date_display = arrival_date_display;
    }

    /**
     * The two delay getters likewise return null after a Parcel round trip, but keep their value
     * through Java serialization.
     */
    public String getDelay_departure() {
        return delay_departure;
    }

    public void setDelay_departure(String delay_departure) {
        this.delay_departure = delay_departure;
    }

    public String getDelay_arrival() {
        return delay_arrival;
    }

    public void setDelay_arrival(String delay_arrival) {
        this.delay_arrival = delay_arrival;
    }
}
