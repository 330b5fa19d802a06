package com.galvotor.samtaxiuser.Panel.NotificationList;

/**
 * One message from the centre, under the server's field names.
 */
public class DataModelNotificationList {
    String id, message, date_message, time_message;

    public String getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }

    public String getDate_message() {
        return date_message;
    }

    public String getTime_message() {
        return time_message;
    }
}
