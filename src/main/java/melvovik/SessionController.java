/*
 * Declares starting and stopping a session, and registering listeners that are told of changes
 * through onChanged.
 */
package melvovik;

public interface SessionController {

  void start();

  void addListener(SessionEventListener listener);

  void stop();

  void removeListener(SessionEventListener listener);

  interface SessionEventListener {

    void onChanged();
  }
}
