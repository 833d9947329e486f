package rendaria;

public final class ActionFactory2 {
    /**
     * Each call returns a fresh DefaultDistantAssetNetworkManager.
     */
    public final DistantAssetNetworkManager create() {
        return new DefaultDistantAssetNetworkManager();
    }
}
