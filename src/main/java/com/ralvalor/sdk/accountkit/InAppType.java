/*
 * Two enum values with no fields, telling one-off products from subscriptions.
 */
package com.ralvalor.sdk.accountkit;

/**
 * Kind of store purchase sent for validation; InAppTypes gives its wire name.
 */
public enum InAppType {
  Product,
  Subscription
}
