/*
 * Contract to take and release audio focus, each call reporting success.
 */
package rendaria;

public interface AudioFocus {
    boolean requestFocus();

    boolean abandonFocus();
}
