/*
 * Stand-in for Facebook's Audience Network SDK (an ad service that cannot be reached here): why an ad
 * failed to load.
 */
package com.facebook.ads;

/**
 * Message only; the SDK's AdError also carries an error code.
 */
public class AdError
{
    private final String m_error_message;

    public AdError(String error_message)
    {
        m_error_message = error_message;
    }

    public String getErrorMessage()
    {
        return m_error_message;
    }
}
