/*
 * Exposes one method that returns the application token as a string.
 */
package rendaria;

public interface AppTokenSource {
    String getAppToken();
}
