package com.customer.volive.ontimeapp.DataModels;

/**
 * A row of RegionAdapter: a region or city (id, name, status), or on OnBoarding a country
 * (country code, dialing code, flag image URL).
 */
public class RegionModel {

    String id, name, is_unep;

    public RegionModel(String id, String name, String is_unep) {
        this.id = id;
        this.name = name;
        this.is_unep = is_unep;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIs_unep() {
        return is_unep;
    }
}
