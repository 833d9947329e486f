/*
 * Declares a single beat callback that takes no arguments and returns nothing.
 */
package melvovik;

public interface Heartbeat {

  void beat();
}
