package rendaria;

/**
 * Provides a key.
 */
public interface KeyProvider {
    /**
     * Returns the key of the implementing object.
     */
    String getKey();
}
