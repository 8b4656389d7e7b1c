package com.customer.volive.ontimeapp.DataModels;

/**
 * One trip of the server's history lists, with every value kept as a string in the order the
 * fragments pass them. HistoryModel is the same thing under another name.
 */
public class SheduledModel {

    String id, trip_id, from_address, from_latitude, from_longitude, to_address, to_latitude,
            to_longitude, trip_date, fare, trip_status, trip_status_ar;

    public SheduledModel(String id, String trip_id, String from_address, String from_latitude, String from_longitude,
                         String to_address, String to_latitude, String to_longitude, String trip_date, String fare,
                         String trip_status, String trip_status_ar) {
        this.id = id;
        this.trip_id = trip_id;
        this.from_address = from_address;
        this.from_latitude = from_latitude;
        this.from_longitude = from_longitude;
        this.to_address = to_address;
        this.to_latitude = to_latitude;
        this.to_longitude = to_longitude;
        this.trip_date = trip_date;
        this.fare = fare;
        this.trip_status = trip_status;
        this.trip_status_ar = trip_status_ar;
    }

    public String getTrip_id() {
        return trip_id;
    }

    public String getFrom_latitude() {
        return from_latitude;
    }

    public String getFrom_longitude() {
        return from_longitude;
    }

    public String getTrip_date() {
        return trip_date;
    }

    public String getFare() {
        return fare;
    }

    public String getTrip_status() {
        return trip_status;
    }

    public String getTrip_status_ar() {
        return trip_status_ar;
    }
}
