package app.ui;

import android.content.Context;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.view.ContextThemeWrapper;

/**
 * Hosts a window's panels by feature id. Each panel's decor is an OutsideTouchFrameLayout, shown
 * while the panel is open; receivers of its delegates register on context.
 */
public class DelegateHost {
    public final Context context;
    public final int theme;
    /**
     * Panels by feature id. They are created lazily and never removed.
     */
    private final SparseArray<Panel> panels = new SparseArray<>();

    public DelegateHost(Context context, int theme) {
        this.context = context;
        this.theme = theme;
    }

    public static final class Panel {
        public final int featureId;
        public final OutsideTouchFrameLayout decor;

        Panel(int featureId, OutsideTouchFrameLayout decor) {
            this.featureId = featureId;
            this.decor = decor;
        }
    }

    /**
     * Never null: a panel is created, open, on first use.
     */
    public Panel getPanel(int featureId) {
        Panel panel = panels.get(featureId);
        if (panel == null) {
            // The decor gets the host and a context themed with theme.
            panel = new Panel(featureId, new OutsideTouchFrameLayout(this, new ContextThemeWrapper(context, theme)));
            panels.put(featureId, panel);
        }
        return panel;
    }

    /**
     * Hides the panel's decor; with doCallback the host is told through onPanelClosed.
     */
    public void closePanel(Panel panel, boolean doCallback) {
        // The panel is hidden, not removed, so getPanel returns the same panel and decor again.
        panel.decor.setVisibility(View.GONE);
        if (doCallback) {
            onPanelClosed(panel.featureId);
        }
    }

    /**
     * A hook for subclasses; it does nothing by default.
     */
    protected void onPanelClosed(int featureId) {}

    /**
     * BACK or MENU released while panel 0 is open closes it; true when the key was consumed.
     */
    public boolean handleKeyEvent(KeyEvent event) {
        int code = event.getKeyCode();
        // Only panel 0 takes keys.
        Panel panel = panels.get(0);
        // Other keys, a missing panel 0 or a hidden one leave the event unconsumed.
        if ((code != KeyEvent.KEYCODE_BACK && code != KeyEvent.KEYCODE_MENU) || panel == null
                || panel.decor.getVisibility() != View.VISIBLE) {
            return false;
        }
        // DOWN is consumed too, so the matching UP still arrives here; only UP closes.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            closePanel(panel, true);
        }
        return true;
    }
}
