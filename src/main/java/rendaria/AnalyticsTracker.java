/*
 * Declares callbacks for sending named events and timed view events, with or without a label.
 */
package rendaria;

public interface AnalyticsTracker {
    void trackEvent(String name);
    void trackTimedEvent(String event, String fullQualifiedViewName, long elapsedTime);
    void trackLabeledTimedEvent(String event, String label, String fullQualifiedViewName, long elapsedTime);
}
