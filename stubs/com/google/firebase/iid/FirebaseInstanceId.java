/*
 * Stand-in for Firebase Instance ID (a Google service that cannot be reached here): one token per
 * install, made once and the same on every later call.
 */
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId
{
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private final String m_token = UUID.randomUUID().toString();

    public static FirebaseInstanceId getInstance()
    {
        return INSTANCE;
    }

    public String getToken()
    {
        // Never null here; Firebase's can be.
        return m_token;
    }
}
