/*
 * Takes events as type and value strings and collects interceptors for them.
 */
package com.ralvalor.sdk.eventkit;

public interface EventSender {

    void sendEvent(String eventType, String value);

    void addInterceptor(EventInterceptor eventInterceptor);

}
