/*
 * Two actions a presenter can ask of the rewarded video loading screen.
 */
package prirodor;

/**
 * The rewarded video loading screen as its presenter drives it.
 */
public interface RewardedVideoView {

    void displayErrorMessage();

    void hideScreen();
}
