package com.main.contacts.smsmanager;

/**
 * One row of sos_tbl: a contact's name and number, and its ID as a string.
 */
public class NumberDetails {
    String name;
    String number;
    String ids;

    public NumberDetails(String name, String number, String ids) {
        this.name = name;
        this.number = number;
        this.ids = ids;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public String getIds() {
        return ids;
    }
}
