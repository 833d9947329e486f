/*
 * Reports and records whether onboarding has been completed.
 */
package rendaria;

public interface OnBoardingState {
    boolean isOnBoardingComplete();
    void markOnBoardingComplete();
}
