/*
 * Gson model of one service in the user's lists, with fields filled by their JSON names. The stage
 * times are Strings that stay null until the server reports that stage. Callers can overwrite most
 * of them locally with the setters. Coordinates are primitive doubles, so a missing coordinate
 * reads as 0.0 rather than null.
 */
package com.galvotor.samtaxiuser.Service;

import com.galvotor.samtaxiuser.Server.ServerData;

/**
 * One service of the user's lists, under the server's field names. A null time means that stage
 * has not happened yet; a null driver means none is assigned.
 */
public class DataModelService {
    /**
     * All of these keep the server's text as it arrives; no date or time parsing happens here.
     */
    String id, type_service, date_service, day_farsi, origin, destination, time_service;
    /**
     * The four stage times of the personnel; only time_finish_out_personel has no setter.
     */
    String time_start_personel, time_end_personel, time_start_out_personel, time_finish_out_personel;
    /**
     * When the JSON omits a value, it stays 0.0, which is also a valid coordinate; callers cannot
     * tell "missing" from "zero" here.
     */
    double lat_origin, lng_origin, lat_des, lng_des;
    /**
     * Null until a driver is assigned, so callers must check it before reading any driver field.
     */
    Driver driver;

    public String getId() {
        return id;
    }

    public String getType_service() {
        return type_service;
    }

    public String getDate_service() {
        return date_service;
    }

    public String getDay_farsi() {
        return day_farsi;
    }

    public String getOrigin() {
        return origin;
    }

    public String getDestination() {
        return destination;
    }

    public double getLat_origin() {
        return lat_origin;
    }

    public double getLng_origin() {
        return lng_origin;
    }

    public double getLat_des() {
        return lat_des;
    }

    public double getLng_des() {
        return lng_des;
    }

    public String getTime_service() {
        return time_service;
    }

    public void setTime_service(String time_service) {
        this.time_service = time_service;
    }

    public String getTime_start_personel() {
        return time_start_personel;
    }

    public void setTime_start_personel(String time_start_personel) {
        this.time_start_personel = time_start_personel;
    }

    public String getTime_end_personel() {
        return time_end_personel;
    }

    public void setTime_end_personel(String time_end_personel) {
        this.time_end_personel = time_end_personel;
    }

    public String getTime_start_out_personel() {
        return time_start_out_personel;
    }

    public void setTime_start_out_personel(String time_start_out_personel) {
        this.time_start_out_personel = time_start_out_personel;
    }

    public String getTime_finish_out_personel() {
        return time_finish_out_personel;
    }

    public Driver getDriver() {
        return driver;
    }

    /**
     * Nested Gson model of the assigned driver, again under the server's field names.
     */
    public static class Driver {
        String name, mobile, car_type, car_color;
        /**
         * Holds the picture's server path in indexArray.medium; either level may be null if the
         * JSON lacks it.
         */
        ServerData.PersonelPic driverPic;

        public String getName() {
            return name;
        }

        public String getMobile() {
            return mobile;
        }

        public String getCar_type() {
            return car_type;
        }

        public String getCar_color() {
            return car_color;
        }

        public ServerData.PersonelPic getDriverPic() {
            return driverPic;
        }
    }
}
