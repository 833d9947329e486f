/*
 * Maps view id names from layout strings to generated Android view ids, creating each id on first
 * request and reusing it afterwards. The "@id/" and "@+id/" prefixes are stripped first, so either
 * form of a name yields the same id. A lazily created shared instance holds the map.
 */
package rendaria;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

public interface ViewIdResolver {
    int getViewId(String targetViewId);

    final class ViewIdResolverImpl implements ViewIdResolver{
        private Map<String, Integer> entries = new HashMap<>();

        private static String normalizeViewId(String resId) {
            return resId.replace("@id/", "").replace("@+id/", "");
        }

        @Override
        public int getViewId(String targetViewId) {
            targetViewId = normalizeViewId(targetViewId);
            if (entries.containsKey(targetViewId)) {
                return entries.get(targetViewId);
            } else {
                // A new name gets a freshly generated id, which is stored so later lookups return
                // it. For example, "@+id/next" followed by "@id/next" both return this id.
                int viewId = View.generateViewId();
                entries.put(targetViewId, viewId);
                return viewId;
            }
        }
    }

    final class ViewIdResolverHolder {
        private static ViewIdResolver instance;

        public static ViewIdResolver getInstance() {
            if (ViewIdResolverHolder.instance == null) {
                ViewIdResolverHolder.instance = new ViewIdResolverImpl();
            }

            return ViewIdResolverHolder.instance;
        }
    }
}
