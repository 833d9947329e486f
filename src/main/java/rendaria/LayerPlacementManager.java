package rendaria;

/**
 * Starts placement requests and tracks the current one until its navigation session closes.
 */
public interface LayerPlacementManager {
    
    PlacementRequest getCurrentRequest();
    
    void start();
    
    PlacementRequest requestPlacement(String placementKey);
    
    void retryPlacementRequest();
    
}
