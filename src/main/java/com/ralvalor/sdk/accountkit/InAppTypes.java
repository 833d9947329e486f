/*
 * Converts in both directions between InAppType constants and their lowercase wire strings
 * "product" and "subscription".
 */
package com.ralvalor.sdk.accountkit;

class InAppTypes {

    /**
     * Matching is exact and case-sensitive, so "Product" throws IllegalArgumentException. A null
     * argument throws NullPointerException from the string switch.
     */
    public static InAppType parseInAppType(String type) {
        switch (type) {
            case "product":
                return InAppType.Product;
            case "subscription":
                return InAppType.Subscription;
            default:
                throw new IllegalArgumentException("Unknown inAppType " + type);
        }
    }

    /**
     * A null argument throws NullPointerException. The default branch is reached only by a
     * constant with no wire name here.
     */
    public static String toWireName(InAppType inAppType) {
        switch (inAppType) {
            case Product:
                return "product";
            case Subscription:
                return "subscription";
            default:
                throw new IllegalArgumentException("Unknown inAppType " + inAppType);
        }
    }
}
