/*
 * Each create call builds a new ErrorReporter2 from
 * DynamicScreenGraphInternal.getMainThreadPost().
 */
package rendaria;

public final class SessionProvider {

    public ErrorReporter create() {
        return new ErrorReporter2(DynamicScreenGraphInternal.getMainThreadPost());
    }
}
