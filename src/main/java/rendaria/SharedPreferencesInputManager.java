/*
 * Stores text values and image paths by input key, each kind as one JSON object string in shared
 * preferences. Each kind is loaded lazily into an in-memory map on first access. Every set edits
 * that map, rewrites the whole JSON with apply(), and then notifies each registered listener with
 * the changed key. Once a map is loaded, reads use it and never re-read the preferences.
 */
package rendaria;

import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public final class SharedPreferencesInputManager implements InputInternalManager {
	public static final String PREFS_NAME = "dynamic_screen_screen_input_manager";

	private final SharedPreferences preferences;
	/**
	 * A HashSet, so adding the same listener twice registers it once, and notification order is
	 * unspecified.
	 */
	private final Set<InputInternalListener> listeners = new HashSet<>();

	private static final String IMAGE_PREFS_KEY = "dynamic_screen_screen_input_manager_input_image";
	private static final String TEXT_PREFS_KEY = "dynamic_screen_screen_input_manager_input_text";

	/**
	 * Null until loaded; loadImageMap and loadTextMap use null as their not-yet-loaded marker.
	 */
	private Map<String, String> inputImageMap = null;
	private Map<String, String> inputTextMap = null;

	public SharedPreferencesInputManager(final SharedPreferences preferences) {
		Preconditions.checkNotNull(preferences);
		this.preferences = preferences;
	}

	private void loadImageMap() {
		if (inputImageMap != null) {
			return;
		}
		// A missing key defaults to "{}", which parses to an empty map.
		String rawValue = preferences.getString(IMAGE_PREFS_KEY, "{}");
		JSONObject json;
		try {
			json = new JSONObject(rawValue);
			// The map is created only after the JSON parses, so a parse failure leaves it null and
			// the next call tries to load again.
			inputImageMap = new HashMap<>();
			Iterator<String> keysItr = json.keys();
			while (keysItr.hasNext()) {
				String key = keysItr.next();
				inputImageMap.put(key, json.getString(key));
			}
		} catch (JSONException e) {
			//Do nothing
		}
	}

	private void loadTextMap() {
		if (inputTextMap != null) {
			return;
		}
		String rawValue = preferences.getString(TEXT_PREFS_KEY, "{}");
		JSONObject json;
		try {
			json = new JSONObject(rawValue);
			inputTextMap = new HashMap<>();
			Iterator<String> keysItr = json.keys();
			while (keysItr.hasNext()) {
				String key = keysItr.next();
				inputTextMap.put(key, json.getString(key));
			}
		} catch (JSONException e) {
			//Do nothing
		}
	}

	private void saveImageMap() {
		// Saving needs a loaded map; each setter calls loadImageMap or loadTextMap first.
		if (inputImageMap == null) {
			throw new IllegalStateException("InputImageMap is not initialized");
		}
		JSONObject json = new JSONObject();
		String value;
		for (Map.Entry<String, String> entry : inputImageMap.entrySet()) {
			try {
				json.put(entry.getKey(), entry.getValue());
			} catch (JSONException e2) {
				//Do nothing
			}
		}
		value = json.toString();
		// The whole map replaces the stored string each time; apply() writes asynchronously.
		preferences.edit().putString(IMAGE_PREFS_KEY, value).apply();
	}

	private void saveTextMap() {
		if (inputTextMap == null) {
			throw new IllegalStateException("InputTextMap is not initialized");
		}
		JSONObject json = new JSONObject();
		String value;
		for (Map.Entry<String, String> entry : inputTextMap.entrySet()) {
			try {
				json.put(entry.getKey(), entry.getValue());
			} catch (JSONException e2) {
				//Do nothing
			}
		}
		value = json.toString();
		preferences.edit().putString(TEXT_PREFS_KEY, value).apply();
	}

	@Override
	public Set<String> getInputTextKeys() {
		loadTextMap();
		// Returns the live key set of the cached map, not a copy.
		return inputTextMap.keySet();
	}

	@Override
	public void removeListener(InputInternalListener listener) {
		listeners.remove(listener);
	}

	@Override
	public void setInputImagePath(String imageInputKey, String value) {
		loadImageMap();
		// A null value deletes the key instead of storing null.
		if (value == null) {
			inputImageMap.remove(imageInputKey);
		} else {
			inputImageMap.put(imageInputKey, value);
		}
		saveImageMap();

		// The map and preferences are already updated when listeners run, so a getter called from
		// a listener sees the new value.
		for (InputInternalListener listener : listeners) {
			listener.onImageChanged(imageInputKey);
		}
	}

	@Override
	public void addListener(InputInternalListener listener) {
		listeners.add(listener);
	}

	@Override
	public void setInputTextValue(String textInputKey, String value) {
		loadTextMap();
		if (value == null) {
			inputTextMap.remove(textInputKey);
		} else {
			inputTextMap.put(textInputKey, value);
		}
		saveTextMap();
		for (InputInternalListener listener : listeners) {
			listener.onTextChanged(textInputKey);
		}
	}

	@Override
	public String getInputImagePath(String inputKey) {
		loadImageMap();
		return inputImageMap.get(inputKey);
	}

	@Override
	public String getInputTextValue(String inputKey) {
		loadTextMap();
		return inputTextMap.get(inputKey);
	}

}
