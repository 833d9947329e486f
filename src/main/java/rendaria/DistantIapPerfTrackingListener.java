/*
 * Reports product loading per configuration id and attempt id: a start with product ids, then
 * failure or success with elapsed time.
 */
package rendaria;

import java.util.List;

public interface DistantIapPerfTrackingListener {
    
    void trackLoadingStarted(String dynamicConfigurationId, String loadAttemptId, List<String> productIds);
    
    void trackLoadingFailed(String dynamicConfigurationId, String loadAttemptId, String errorType, long elapsedTime);
    
    void trackLoadingSucceeded(String dynamicConfigurationId, String loadAttemptId, long elapsedTime);
    
}
