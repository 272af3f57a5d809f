/*
 * Stand-in for the Facebook Audience Network SDK, which is not served here: an ad handed to
 * listeners.
 */
package com.facebook.ads;

public interface Ad {
}
