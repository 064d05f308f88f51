/*
 * Stand-in for Chartboost's ad SDK (an ad service that cannot be reached here): the error types
 * that the delegate's failure callbacks take.
 */
package com.chartboost.sdk.Model;

public class CBError
{
    /**
     * No constants here, unlike the SDK's error enums.
     */
    public enum CBImpressionError
    {}

    public enum CBClickError
    {}
}
