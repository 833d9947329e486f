package rendaria;

/**
 * Looks up placement requests by screen id and receives resume and pause events.
 */
public interface LayerPlacementManager {
    
    PlacementRequest getCurrentScreen();
    
    void onResume();
    
    PlacementRequest findScreen(String screenId);
    
    void onPause();
    
}
