package com.google.firebase.iid;

import java.util.UUID;

/**
 * Stand-in for Firebase Instance ID (a Google sign-in/messaging service that needs Google's
 * servers). The login screen sends its token as FCMToken; here each process gets one random
 * token. c() is the member name the code calls (the service's getToken()).
 */
public class FirebaseInstanceId {

    private static FirebaseInstanceId instance;
    /**
     * A random UUID made per process, not a token issued by Firebase's servers.
     */
    private final String token = UUID.randomUUID().toString();

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    public String c() {
        return token;
    }
}
