/*
 * Supplies a fixed version string as its name through NamedItem.
 */
package rendaria;

public final class DefaultVersionSource implements NamedItem {
    @Override
    public String getName() {
        return "3.02.12";
    }
}
