package menu;

import androidx.appcompat.view.menu.MenuBuilder;

/**
 * Told when a menu closes, and asked whether it handles a menu that opens over another.
 */
public interface MenuCallback {
    void onMenuClosed(MenuBuilder menu, boolean allClosing);

    boolean canHandle(MenuBuilder overlay);
}
