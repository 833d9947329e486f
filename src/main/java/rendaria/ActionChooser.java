/*
 * Selects one action from a list, or filters a list down to a subset of actions.
 */
package rendaria;

import com.ralvalor.android.sdk.dynamic_screen.action.Action;

import java.util.List;

public interface ActionChooser {
    Action chooseAction(List<? extends Action> list);

    List<Action> filterActions(List<? extends Action> list);
}
