package rendaria;

/**
 * Provides the AppManifest through its single getAppManifest method.
 */
public interface AppManifestManager {
    
    AppManifest getAppManifest();
    
}
