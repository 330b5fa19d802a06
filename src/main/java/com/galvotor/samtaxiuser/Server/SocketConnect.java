/*
 * Keeps one Socket in a static field so any class can store and fetch it.
 */
package com.galvotor.samtaxiuser.Server;

import com.github.nkzawa.socketio.client.Socket;

public class SocketConnect {
    static Socket socket;
    static int todey_price=0;

    public static void set_Socket(Socket socket1){
        socket=socket1;
    }

    /**
     * Returns null until set_Socket is first called.
     */
    public static Socket get_socket() {

        return socket;
    }


}
