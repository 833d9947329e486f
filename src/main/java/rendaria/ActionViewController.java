/*
 * Controls a view tied to an action: its enabled state, per-index state, visibility, dismissal and
 * reset.
 */
package rendaria;

import com.ralvalor.android.sdk.dynamic_screen.action.Action;

public interface ActionViewController {
    Action getAction();

    void setEnabled(boolean enabled);

    void updateState(int index, boolean enabled);

    void show();

    void hide();

    void dismiss();

    void reset();
}
