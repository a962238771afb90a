/*
 * Name and code of one area; the name is read from the public field, the code only through its
 * getter.
 */
package com.evbetro.dio.model;

/**
 * An area (province, city or county) of the address pickers.
 */
public class ProvinceModel {
    public String areaName;
    private String areaCode;

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }
}
