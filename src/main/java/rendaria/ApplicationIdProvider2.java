package rendaria;

public interface ApplicationIdProvider2 {
    /**
     * Supplies the version name of the host app.
     */
    String getVersionName();
}
