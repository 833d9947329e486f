/*
 * Creates an event sender backed by a new HTTP client implementation.
 */
package rendaria;

public final class ReadStateFactory {
    public final EventSender createReadState() {
        return new HttpClientImpl();
    }
}
