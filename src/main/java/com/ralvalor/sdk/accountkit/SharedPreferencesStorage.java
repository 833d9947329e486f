/*
 * Implements KeyValueStorage over one private SharedPreferences file named by STORAGE_NAME. Scalar
 * values map directly onto the preference getters and setters. Features are stored under a single
 * key as a set of Moshi JSON strings, one per StoredFeature. Every write uses apply, so the
 * in-memory values change at once while the disk write happens in the background.
 */
package com.ralvalor.sdk.accountkit;

import static com.ralvalor.sdk.accountkit.AccountKitConstants.PREF_FEATURES;
import static com.ralvalor.sdk.accountkit.AccountKitConstants.STORAGE_NAME;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralvalor.sdk.basekit.log.Log;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Key/Value storage with backup in SharedPreferences
 */
class SharedPreferencesStorage implements KeyValueStorage {

  // region ATTRIBUTES
  private final SharedPreferences preferences;
  /**
   * Converts a StoredFeature to and from the JSON string kept in the features set.
   */
  private final JsonAdapter<StoredFeature> storedFeatureAdapter;
  // endregion

  // region CONSTRUCTORS
  /**
   * Create a new SharedPreferencesStorage.
   *
   * @param context of your application
   */
  public SharedPreferencesStorage(Context context) {
    preferences = context.getSharedPreferences(STORAGE_NAME, Context.MODE_PRIVATE);
    storedFeatureAdapter = new Moshi.Builder().build().adapter(StoredFeature.class);
  }
  // endregion

  // region IMPLEMENTATION
  @Override
  public void clearAllValues() {
    // Removes every key in the file, including tokens, auth type and features.
    preferences.edit().clear().apply();
  }

  @Override
  public void clearValue(String key) {
    NullChecks.checkNotNull(key);

    preferences
        .edit()
        .remove(key)
        .apply();
  }

  @Override
  public boolean getBooleanValue(String key, boolean defaultValue) {
    NullChecks.checkNotNull(key);
    return preferences.getBoolean(key, defaultValue);
  }

  @Override
  public long getLongValue(String key, long defaultValue) {
    NullChecks.checkNotNull(key);
    return preferences.getLong(key, defaultValue);
  }

  @Override
  public List<StoredFeature> getStoredFeatures() {
    // An absent features key yields an empty list.
    final Set<String> stringFeatures = preferences.getStringSet(PREF_FEATURES, new HashSet<String>());

    final List<StoredFeature> features = new ArrayList<>();

    // Each entry is parsed on its own: one that fails to parse is logged and skipped, and a null
    // result is dropped, so the list can be shorter than the stored set. Order follows the set's
    // iteration, not the order in which features were saved.
    for (String featureStringJson : stringFeatures) {
      try {
        StoredFeature storedFeature = storedFeatureAdapter.fromJson(featureStringJson);
        if (storedFeature != null) {
          features.add(storedFeature);
        }
      } catch (IOException e) {
        Log.e("Account-kit", "get stored features failed " + e.getMessage());
      }
    }

    return features;
  }

  @Override
  public String getStringValue(String key) {
    NullChecks.checkNotNull(key);
    // Returns null when the key was never saved or has been cleared.
    return preferences.getString(key, null);
  }

  @Override
  public void saveBooleanValue(String key, boolean value) {
    NullChecks.checkNotNull(key);
    SharedPreferences.Editor editor = preferences.edit();
    editor.putBoolean(key, value);
    editor.apply();
  }

  @Override
  public void saveFeatures(List<StoredFeature> features) {
    // Using a set means features with identical JSON collapse into one entry; the new set replaces
    // the stored one instead of merging with it.
    final HashSet<String> storedFeatureStrings = new HashSet<>();
    for (StoredFeature feature : features) {
      String featureStringJson = storedFeatureAdapter.toJson(feature);
      storedFeatureStrings.add(featureStringJson);
    }

    preferences.edit().putStringSet(PREF_FEATURES, storedFeatureStrings).apply();
  }

  @Override
  public void saveLongValue(String key, long value) {
    NullChecks.checkNotNull(key);
    SharedPreferences.Editor editor = preferences.edit();
    editor.putLong(key, value);
    editor.apply();
  }

  @Override
  public void saveStringValue(String key, String value) {
    NullChecks.checkNotNull(key);
    // Null values are rejected; removing a string has to go through clearValue.
    NullChecks.checkNotNull(value);
    SharedPreferences.Editor editor = preferences.edit();
    editor.putString(key, value);
    editor.apply();
  }
  // endregion
}
