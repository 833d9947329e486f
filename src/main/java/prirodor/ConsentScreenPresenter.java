/*
 * Two callbacks that the consent screen calls when its buttons are tapped.
 */
package prirodor;

/**
 * The consent screen's presenter: one call per button.
 */
public interface ConsentScreenPresenter {

    void onAcceptClicked();

    void onDeclineClicked();
}
