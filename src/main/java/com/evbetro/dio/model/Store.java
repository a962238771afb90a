/*
 * LitePal maps the public fields to columns of the store table and provides the save and query
 * methods through DataSupport.
 */
package com.evbetro.dio.model;

import org.litepal.crud.DataSupport;

/**
 * A coffee store. The local table store, filled by the server's incremental update SQL, has a
 * column per field besides its id key.
 */
public class Store extends DataSupport {
    public String code;
    public String name;
    public String address;
    /** The text "null" when the store has no number. */
    public String mobile;
    public boolean isVip;
    public double longitude;
    public double latitude;
    /** Metres from the user. */
    public long distance;

    /**
     * LitePal needs a no-argument constructor to build instances from rows.
     */
    public Store() {
    }

    public Store(String code, String name, String address, String mobile, boolean isVip, double longitude,
                 double latitude, long distance) {
        this.code = code;
        this.name = name;
        this.address = address;
        this.mobile = mobile;
        this.isVip = isVip;
        this.longitude = longitude;
        this.latitude = latitude;
        this.distance = distance;
    }
}
