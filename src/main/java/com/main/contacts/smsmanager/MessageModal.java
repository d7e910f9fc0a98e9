package com.main.contacts.smsmanager;

/**
 * One row of msg_tbl: a text sent to one contact and its status. The date, message ID and map
 * link are taken but not kept, as no screen shows them.
 */
public class MessageModal {
    int ids;
    String body;
    String status;
    String numbers;
    String name;

    public MessageModal(int ids, String body, String datetime, String status, String messageID, String map, String numbers, String name) {
        this.ids = ids;
        this.body = body;
        this.status = status;
        this.numbers = numbers;
        this.name = name;
    }

    public int getIds() {
        return ids;
    }

    public String getBody() {
        return body;
    }

    public String getStatus() {
        return status;
    }

    public String getName_number() {
        return name + " (" + numbers + ")";
    }
}
