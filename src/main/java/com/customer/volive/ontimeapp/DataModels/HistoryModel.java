package com.customer.volive.ontimeapp.DataModels;

/**
 * A trip of the ride-now history: the same twelve strings as SheduledModel, so SheduledAdapter's
 * rows can show it.
 */
public class HistoryModel extends SheduledModel {

    public HistoryModel(String id, String trip_id, String from_address, String from_latitude, String from_longitude,
                        String to_address, String to_latitude, String to_longitude, String trip_date, String fare,
                        String trip_status, String trip_status_ar) {
        super(id, trip_id, from_address, from_latitude, from_longitude, to_address, to_latitude, to_longitude,
                trip_date, fare, trip_status, trip_status_ar);
    }
}
