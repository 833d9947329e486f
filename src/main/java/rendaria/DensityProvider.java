/*
 * Reports the screen density both as a bucket and as its qualifier string.
 */
package rendaria;

public interface DensityProvider {
    DensityBucket getDensityBucket();
    String getDensityQualifier();

    enum DensityBucket {
        Default,
        Mdpi,
        Hdpi,
        Xhdpi,
        Xxhdpi,
        Xxxhdpi
    }
}
