/*
 * Stand-in for the ad-consent SDK, which no reachable registry serves: the consent statuses.
 */
package com.google.ads.consent;

public enum ConsentStatus {
    UNKNOWN,
    NON_PERSONALIZED,
    PERSONALIZED
}
