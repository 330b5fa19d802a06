package com.galvotor.samtaxiuser.Server;

    public interface Config {
        String baseUrl="http://rideapp.example:3000/";
        String baseUrlSocket="http://rideapp.example:3000";

        String pic_url="http://rideapp.example/";
}
