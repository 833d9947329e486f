/*
 * Six blend mode constants with no behavior attached.
 */
package rendaria;

public enum BlendMode2 {
    ADD,
    MULTIPLY,
    SCREEN,
    SRC_ATOP,
    SCR_IN,
    SRC_OVER
}
