/*
 * Hosts panel content for a DelegateHost. The host sees every key event before normal dispatch. An
 * initial press landing outside the view's bounds closes the host's panel 0 instead of reaching
 * the children.
 */
package app.ui;

import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.appcompat.widget.ContentFrameLayout;

import androidx.appcompat.view.ContextThemeWrapper;

import androidx.appcompat.content.res.AppCompatResources;

public final class OutsideTouchFrameLayout extends ContentFrameLayout {

    public final DelegateHost host;

    public OutsideTouchFrameLayout(DelegateHost host, ContextThemeWrapper base) {
        super(base, null);
        this.host = host;
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent keyEvent) {
        // The check short-circuits, so super dispatch runs only when the host returns false and a
        // consumed key never reaches child views.
        return this.host.handleKeyEvent(keyEvent) || super.dispatchKeyEvent(keyEvent);
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        // Only the initial press is tested against the bounds.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            int x = (int) motionEvent.getX();
            int y = (int) motionEvent.getY();
            // A touch more than 5px outside the bounds closes the panel.
            if (x < -5 || y < -5 || x > getWidth() + 5 || y > getHeight() + 5) {
                this.host.closePanel(this.host.getPanel(0), true);
                // Returning true intercepts the gesture, so the children get no part of it.
                return true;
            }
        }
        return super.onInterceptTouchEvent(motionEvent);
    }

    @Override
    public final void setBackgroundResource(int resource) {
        // Loads the drawable through AppCompatResources using this view's themed context.
        setBackgroundDrawable(AppCompatResources.getDrawable(getContext(), resource));
    }
}
