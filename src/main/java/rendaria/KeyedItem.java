/*
 * Contract for objects that expose a string key through getKey().
 */
package rendaria;

public interface KeyedItem {
    String getKey();
}
