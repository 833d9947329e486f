package rendaria;

/**
 * Provides the AppManifest through its single getPath method.
 */
public interface AppManifestManager {
    
    AppManifest getPath();
    
}
