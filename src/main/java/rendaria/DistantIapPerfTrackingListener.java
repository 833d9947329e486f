package rendaria;

import java.util.List;

/**
 * The overloads report content uuids, a failure with its reason and duration, or a duration alone.
 */
public interface DistantIapPerfTrackingListener {
    
    void logEvent(String screenId, String placementId, List<String> contentUuids);
    
    void logEvent(String screenId, String placementId, String errorReason, long requestDurationMilli);
    
    void logEvent(String screenId, String placementId, long requestDurationMilli);
    
}
