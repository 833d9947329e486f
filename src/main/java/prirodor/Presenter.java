/*
 * Two calls a presenter gets as its screen pauses and resumes.
 */
package prirodor;

/**
 * A screen's presenter, following the screen's pause and resume.
 */
public interface Presenter {

    void pause();

    void resume(String placement);
}
