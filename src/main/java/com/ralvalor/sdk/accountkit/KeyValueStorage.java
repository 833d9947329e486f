package com.ralvalor.sdk.accountkit;

import java.util.List;

/**
 * Enable key/value store
 */
interface KeyValueStorage {

  /**
   * Removes every stored value, tokens and features included.
   */
  void clearAllValues();

  /**
   * Allows to delete a value in the store.
   *
   * @param key The reference index for the value
   */
  void clearValue(String key);

  /**
   * Allows to retrieve a boolean value stored.
   *
   * @param key The reference index for the value
   * @param defaultValue The default value returned if no value is found
   * @return The boolean value previously stored
   */
  boolean getBooleanValue(String key, boolean defaultValue);

  /**
   * Allows to retrieve a long value stored.
   *
   * @param key The reference index for the value
   * @param defaultValue The default value returned if no value is found
   * @return The long value previously stored
   */
  long getLongValue(String key, long defaultValue);

  /**
   * Allows to retrieve the saved features
   *
   * @return The saved features
   */
  List<StoredFeature> getStoredFeatures();

  /**
   * Allows to retrieve a String value stored.
   *
   * @param key The reference index for the value
   * @return The String value previously stored
   */
  String getStringValue(String key);

  /**
   * Values are overwritten for an existing key.
   */
  void saveBooleanValue(String key, boolean value);

  /**
   * Allows to store features locally
   *
   * @param features Features to store
   */
  void saveFeatures(List<StoredFeature> features);

  /**
   * Used for the token expiration time.
   */
  void saveLongValue(String key, long value);

  /**
   * Allows to store a String value in persistent memory storage. Subsequent calls
   * with the same key erase the previous value.
   *
   * @param key The reference index for the value
   * @param value The object to store
   */
  void saveStringValue(String key, String value);

}
