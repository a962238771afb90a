/*
 * Plain bean: each field has a getter and setter, and nothing is checked or derived.
 */
package com.evbetro.dio.model;

/**
 * A row of the A-Z store list: the store's name and number, and the letter it is filed under.
 */
public class SortModel {
    private String name;
    private String sortNo;
    private String sortLetters;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSortNo() {
        return sortNo;
    }

    public void setSortNo(String sortNo) {
        this.sortNo = sortNo;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
