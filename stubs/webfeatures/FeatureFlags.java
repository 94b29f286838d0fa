// Stand-in under an invented name for webkit's WebViewFeatureInternal flags, which read the WebView
// once through WebViewGlueCommunicator: these ask ProviderFactory.instance for its features each time.
package webfeatures;

import androidx.webkit.internal.ConditionallySupportedFeature;

import org.chromium.support_lib_boundary.util.BoundaryInterfaceReflectionUtil;
import org.chromium.support_lib_boundary.util.Features;

public final class FeatureFlags {
    private FeatureFlags() {}

    public static final ConditionallySupportedFeature documentStartScript = new ProviderFeature(Features.DOCUMENT_START_SCRIPT);
    public static final ConditionallySupportedFeature webMessageListener = new ProviderFeature(Features.WEB_MESSAGE_LISTENER);
    // Keeping one provider wrapper per WebView needs nothing from the WebView: always supported.
    public static final ConditionallySupportedFeature cachedProvider = new ProviderFeature(null);

    private static final class ProviderFeature implements ConditionallySupportedFeature {
        private final String name;

        ProviderFeature(String name) {
            this.name = name;
        }

        @Override
        public String getPublicFeatureName() {
            return name;
        }

        @Override
        public boolean isSupported() {
            return name == null || BoundaryInterfaceReflectionUtil.containsFeature(ProviderFactory.instance.getWebViewFeatures(), name);
        }
    }
}
