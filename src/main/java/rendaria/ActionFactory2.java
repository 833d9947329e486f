package rendaria;

public final class ActionFactory2 {
    /**
     * Each call returns a fresh HttpClientImpl.
     */
    public final EventSender create() {
        return new HttpClientImpl();
    }
}
