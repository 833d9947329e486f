package rendaria;

public interface ApplicationIdProvider2 {
    /**
     * Supplies the application id of the host app.
     */
    String getApplicationId();
}
