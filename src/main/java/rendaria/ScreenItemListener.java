/*
 * Callbacks for a list of pages: add or remove pages singly or in bulk, set loading and empty
 * states, and query whether a position range is visible.
 */
package rendaria;

import java.util.List;

public interface ScreenItemListener {

    void removeItems(List<DynamicConfiguration.Page> items);

    void addItems(List<DynamicConfiguration.Page> items);

    void setLoading(boolean isLoading);

    void setEmpty(boolean isEmpty);

    boolean isItemVisible(int positionStart, int positionEnd);

    void addItem(DynamicConfiguration.Page page);

    void removeItem(DynamicConfiguration.Page page);
}
