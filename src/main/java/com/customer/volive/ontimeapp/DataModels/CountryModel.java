package com.customer.volive.ontimeapp.DataModels;

/**
 * A country from the server's list (RatesActivity also keeps vehicle types in it: id and name).
 */
public class CountryModel {

    String id, country_code, name, dialing_code, image;

    public CountryModel(String id, String country_code, String name, String dialing_code, String image) {
        this.id = id;
        this.country_code = country_code;
        this.name = name;
        this.dialing_code = dialing_code;
        this.image = image;
    }

    public String getId() {
        return id;
    }

    public String getCountry_code() {
        return country_code;
    }

    public String getName() {
        return name;
    }
}
