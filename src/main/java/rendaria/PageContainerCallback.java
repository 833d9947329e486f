/*
 * Callback contract for page-container changes to custom UI, loading state and page, plus a close
 * decision returning boolean.
 */
package rendaria;

import com.ralvalor.android.sdk.dynamic_screen.page_container.PageContainerManager;
import com.ralvalor.android.sdk.dynamic_screen.page_container_custom_ui.PageContainerCustomUi;

public interface PageContainerCallback {
    void onCustomUiChanged(PageContainerCustomUi customUi);

    void onLoadingChanged(boolean isLoading);

    void onPageChanged(LoadState loadState);

    boolean shouldClose(PageContainerManager.CloseActionBehaviour behaviour);
}
