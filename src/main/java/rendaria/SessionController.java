/*
 * Contract for starting, stopping and inspecting a navigation session, defined by a request,
 * placement key, layer id and page container. Listeners registered through addListener receive the
 * LayerNavigationFlow in onSessionChanged when the session changes.
 */
package rendaria;

public interface SessionController {
    void register(String name, String value);

    void startSession(Integer requestId, PlacementRequest placementRequest, String placementKey, String layerId, DynamicConfiguration.PageContainer pageContainer);

    void stopSession();

    boolean isSessionActive();

    LayerNavigationFlow getSession();

    void clearState();

    void addListener(SessionListener sessionListener);

    void removeListener(SessionListener sessionListener);

    public interface SessionListener {
        void onSessionChanged(LayerNavigationFlow layerNavigationFlow);
    }
}
