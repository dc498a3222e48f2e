/*
 * One handler per theme row, carrying that row's name; it reads the adapter's selectedTheme at
 * click time, so the listener gets both current values together.
 */
package app.media.adapter;

import android.view.View;

/**
 * Click on a theme row: reports the row's theme name and the theme in use to the adapter's
 * listener.
 */
public class ThemeClickHandler implements View.OnClickListener {

    public final ThemeAdapter adapter;
    public final String themeName;

    public ThemeClickHandler(ThemeAdapter adapter, String themeName) {
        this.adapter = adapter;
        this.themeName = themeName;
    }

    @Override
    public void onClick(View view) {
        adapter.listener.onThemeSelected(themeName, adapter.selectedTheme);
    }
}
