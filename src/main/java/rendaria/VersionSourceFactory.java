/*
 * Creates a new DefaultVersionSource, exposed as a NamedItem, on each call.
 */
package rendaria;

public final class VersionSourceFactory {
    public NamedItem createVersionSource() {
        return new DefaultVersionSource();
    }
}
