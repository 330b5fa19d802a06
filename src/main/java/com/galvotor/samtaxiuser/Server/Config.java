/*
 * Addresses for the REST client, the socket connection and picture loading.
 */
package com.galvotor.samtaxiuser.Server;

    public interface Config {
        String baseUrl="https://rideapp.example:3000/";
        String baseUrlSocket="https://rideapp.example:3000";

        String pic_url="http://rideapp.example/";
}
