/*
 * Routes each template request to one of two TemplateProcessor delegates, picking one per call
 * from the debug parameters held by the DebugController. When no assets dynamic configuration
 * folder name is set, calls go to the assets source; otherwise they go to the remote source.
 * render, isReady and export each repeat the check, so a change in the debug parameters between
 * calls can send them to different delegates.
 */
package rendaria;

import java.io.File;
import java.util.Map;

import org.json.JSONObject;

public final class AssetAwareRequestSource implements TemplateProcessor {
    private final DebugController configProvider;
    private final TemplateProcessor assetsSource;
    private final TemplateProcessor remoteSource;

    public AssetAwareRequestSource(DebugController configProvider, TemplateProcessor assetsSource, TemplateProcessor remoteSource) {
        Preconditions.checkNotNull(configProvider);
        Preconditions.checkNotNull(assetsSource);
        Preconditions.checkNotNull(remoteSource);
        this.configProvider = configProvider;
        this.assetsSource = assetsSource;
        this.remoteSource = remoteSource;
    }

    /**
     * True only when the folder name is null. It is read fresh on every call and never cached, so
     * the choice follows the current debug parameters.
     */
    private boolean useAssets() {
        return this.configProvider.getDebugParams().getAssetsDynamicConfigurationFolderName() == null;
    }

    @Override // rendaria.TemplateProcessor
    public String render(String url, Map<String, String> customHeaders) {
        return (useAssets() ? this.assetsSource : this.remoteSource).render(url, customHeaders);
    }

    @Override // rendaria.TemplateProcessor
    public boolean isReady() {
        return (useAssets() ? this.assetsSource : this.remoteSource).isReady();
    }

    @Override // rendaria.TemplateProcessor
    public boolean export(String url, Map<String, String> customHeaders, JSONObject boundData, File destinationPath) {
        return (useAssets() ? this.assetsSource : this.remoteSource).export(url, customHeaders, boundData, destinationPath);
    }
}
