/*
 * Pairs a title string with an int picture value in public fields.
 */
package com.evbetro.dio.model;

/**
 * Plate Title
 */
public class PlateTitle {

    public String title;

    public int picture;

    public PlateTitle(String title, int picture) {
        this.title = title;
        this.picture = picture;
    }
}
