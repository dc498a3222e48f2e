// Stand-in for Facebook Audience Network (not the real SDK): answers the test switch that every
// load of this stand-in reads.
package com.facebook.ads;

/**
 * Holds the stand-in's test switch: false (the default) makes every load end in onError ("no
 * fill"); true makes loads succeed with a blank ad. Only a test sets it.
 */
public class AudienceNetworkAds {
    /**
     * Absent from the real SDK.
     */
    public static boolean fill = false;
}
