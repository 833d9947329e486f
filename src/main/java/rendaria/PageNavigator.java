/*
 * Declares moving between pages by position or page id, stepping forward or back, and pausing or
 * resuming.
 */
package rendaria;

public interface PageNavigator {
    int getPosition();
    void setPosition(int position);
    void setPositionAnimated(int position, boolean isAnimated);
    void resetPosition();
    boolean hasPosition(int position);
    void advance();
    void jumpTo(int pageId);
    void rewind();

    void pause();
    void resume();
}
