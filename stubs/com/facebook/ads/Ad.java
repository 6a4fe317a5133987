/*
 * Stand-in for the ad SDK's Ad: the ad that a listener's callbacks name.
 */
package com.facebook.ads;

public interface Ad {
}
