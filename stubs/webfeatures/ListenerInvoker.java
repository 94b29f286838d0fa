// Stand-in under an invented name for webkit's page-message listener adapter: it is
// androidx.webkit.internal.WebMessageListenerAdapter, which hands each posted message to the listener.
package webfeatures;

import androidx.webkit.WebViewCompat;
import androidx.webkit.internal.WebMessageListenerAdapter;

public class ListenerInvoker extends WebMessageListenerAdapter {
    /** kind 0, the only one used, is a page-message listener. */
    public ListenerInvoker(int kind, WebViewCompat.WebMessageListener listener) {
        super(listener);
    }
}
