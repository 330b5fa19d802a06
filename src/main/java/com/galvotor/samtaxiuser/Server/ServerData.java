package com.galvotor.samtaxiuser.Server;

import java.util.List;

/**
 * The JSON answers of the server, under the server's field names.
 */
public class ServerData {

    /** checkVersion: "no_update", or the link of the new version. */
    public static class Update {
        String text;

        public String getText() {
            return text;
        }
    }

    /** login: auth "true" with the session, or the error ("no_user", "password"). */
    public static class login {
        String auth, token, userName, id_user, error;

        public String getAuth() {
            return auth;
        }

        public String getToken() {
            return token;
        }

        public String getUserName() {
            return userName;
        }

        public String getId_user() {
            return id_user;
        }

        public String getError() {
            return error;
        }
    }

    /** A picture's paths on the server (the user's and the driver's). */
    public static class PersonelPic {
        IndexArray indexArray;

        public IndexArray getIndexArray() {
            return indexArray;
        }

        public static class IndexArray {
            String medium;

            public String getMedium() {
                return medium;
            }
        }
    }

    public static class SetServiceReserve {
        String status, error;

        public String getStatus() {
            return status;
        }

        public String getError() {
            return error;
        }
    }

    /** An in-city destination; location is {lat, lng}. */
    public static class way {
        String name, price, type_tarh, error;
        List<Double> location;

        public String getName() {
            return name;
        }

        public List<Double> getLocation() {
            return location;
        }

        public String getPrice() {
            return price;
        }

        public String getType_tarh() {
            return type_tarh;
        }

        public String getError() {
            return error;
        }
    }

    /** An out-of-city destination; location is {lat, lng}. */
    public static class way_out {
        String name, error;
        List<Double> location;
        int km;

        public String getName() {
            return name;
        }

        public List<Double> getLocation() {
            return location;
        }

        public int getKm() {
            return km;
        }

        public String getError() {
            return error;
        }
    }
}
