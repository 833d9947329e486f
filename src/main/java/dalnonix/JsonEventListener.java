/*
 * Callback contract that receives one non-null JSONObject per delivered event.
 */
package dalnonix;

import androidx.annotation.NonNull;

import org.json.JSONObject;

public interface JsonEventListener {

    void onJsonEvent(@NonNull JSONObject jsonObject);
}
