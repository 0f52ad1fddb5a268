/*
 * Wraps a PopupMenu so that callers inflate items into it, set gravity and a click listener, then
 * call show; on Android 10 and later, item icons are forced to display.
 */
package ralvetec.app.utils;

import android.content.Context;
import android.os.Build;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

// A popup menu that shows its items' icons.
public class IconizedMenu {

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(MenuItem item);
    }

    private final PopupMenu popup;

    public IconizedMenu(Context context, View anchor) {
        popup = new PopupMenu(context, anchor);
        // setForceShowIcon exists only from API 29, so older devices show the platform's default
        // popup.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            popup.setForceShowIcon(true);
        }
    }

    public MenuInflater getMenuInflater() {
        return popup.getMenuInflater();
    }

    public Menu getMenu() {
        return popup.getMenu();
    }

    public void setGravity(int gravity) {
        popup.setGravity(gravity);
    }

    public void setOnMenuItemClickListener(final OnMenuItemClickListener listener) {
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // With no listener, the click returns false and is left unconsumed.
                return listener != null && listener.onMenuItemClick(item);
            }
        });
    }

    public void show() {
        popup.show();
    }
}
