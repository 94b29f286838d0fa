// Stand-in under an invented name for webkit's WebViewProviderAdapter, whose provider field is
// package-private: the same adapter, with the provider readable.
package webfeatures;

import androidx.webkit.internal.WebViewProviderAdapter;

import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface;

public class ProviderWrapper extends WebViewProviderAdapter {
    public final WebViewProviderBoundaryInterface provider;

    public ProviderWrapper(WebViewProviderBoundaryInterface provider) {
        super(provider);
        this.provider = provider;
    }
}
