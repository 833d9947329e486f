/*
 * Contract for running a Runnable; threading is left to implementations.
 */
package rendaria;

public interface TaskExecutor {
    void execute(Runnable runnable);
}
