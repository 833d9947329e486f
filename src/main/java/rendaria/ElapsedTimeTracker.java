/*
 * Contract for an elapsed time value that can be read, set and reset.
 */
package rendaria;

public interface ElapsedTimeTracker {
    long getElapsedTime();

    void setElapsedTime(long elapsedTime);

    void reset();
}
