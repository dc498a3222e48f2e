// Stand-in for Google Mobile Ads (not the real SDK): answers the test switch that every load of
// this stand-in reads.
package com.google.android.gms.ads;

/**
 * Holds the stand-in's test switch: false (the default) makes every load end in "no fill"; true
 * makes loads succeed with a blank ad. Only a test sets it.
 */
public class MobileAds {
    public static boolean fill = false;
}
