/*
 * Hands out one lazily created Socket.IO client for Constants.backend and connects it on first
 * use; later calls return that same socket. Synchronization keeps concurrent first calls from
 * creating two sockets. The address is read only at creation.
 */
package com.sample.voiceaicloud.util;

import com.sample.voiceaicloud.custom.Constants;

import java.net.URI;

import io.socket.client.IO;
import io.socket.client.Socket;

public class SocketConnection {
    private static Socket socket;

    public static synchronized Socket getInstance() {
        if (socket == null) {
            socket = IO.socket(URI.create(Constants.backend));
            socket.connect();
        }
        return socket;
    }
}
