/*
 * Holds one package record as a Serializable object. It keeps the id, the English and Arabic
 * names, the validity, the ride count, the kilometers and the cost, all as strings, plus a flag
 * for layout visibility. Every field has a getter and a setter.
 */
package com.customer.volive.ontimeapp.DataModels;

import java.io.Serializable;

public class PackgedModel implements Serializable {

    /**
     * Numeric values such as cost and kilometers are stored unparsed as strings. Callers must
     * convert them before doing any arithmetic.
     */
    String id, package_name_en,package_name_ar,validity,no_of_rides,kilometers,cost;
    /**
     * The constructor does not set this flag, so it starts false and changes only through
     * setLayoutVisible. It is not transient, so it is serialized with the other fields.
     */
    private boolean isLayoutVisible;

    public PackgedModel(String id, String package_name_en, String package_name_ar, String validity, String no_of_rides, String kilometers, String cost) {
        this.id = id;
        this.package_name_en = package_name_en;
        this.package_name_ar = package_name_ar;
        this.validity = validity;
        this.no_of_rides = no_of_rides;
        this.kilometers = kilometers;
        this.cost = cost;
    }

    public boolean isLayoutVisible() {
        return isLayoutVisible;
    }

    public void setLayoutVisible(boolean layoutVisible) {
        isLayoutVisible = layoutVisible;
    }

    public String getCost() {
        return cost;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getKilometers() {
        return kilometers;
    }

    public void setKilometers(String kilometers) {
        this.kilometers = kilometers;
    }

    public String getNo_of_rides() {
        return no_of_rides;
    }

    public void setNo_of_rides(String no_of_rides) {
        this.no_of_rides = no_of_rides;
    }

    public String getPackage_name_ar() {
        return package_name_ar;
    }

    public void setPackage_name_ar(String package_name_ar) {
        this.package_name_ar = package_name_ar;
    }

    public String getPackage_name_en() {
        return package_name_en;
    }

    public void setPackage_name_en(String package_name_en) {
        this.package_name_en = package_name_en;
    }

    public String getValidity() {
        return validity;
    }

    public void setValidity(String validity) {
        this.validity = validity;
    }
}
