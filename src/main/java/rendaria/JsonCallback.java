/*
 * Callback contract with one method that receives a JSONObject result.
 */
package rendaria;

import org.json.JSONObject;

public interface JsonCallback {
    void onJsonReceived(JSONObject result);
}
