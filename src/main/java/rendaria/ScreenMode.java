/*
 * Enumerates four screen modes: moving, static, foreground and background.
 */
package rendaria;

public enum ScreenMode {
    MOVING,
    STATIC,
    FOREGROUND,
    BACKGROUND
}
