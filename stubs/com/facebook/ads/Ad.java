/*
 * Stand-in for Facebook's Audience Network SDK (an ad service that cannot be reached here): an ad.
 */
package com.facebook.ads;

/**
 * Empty here; the SDK's Ad declares methods such as destroy().
 */
public interface Ad
{}
