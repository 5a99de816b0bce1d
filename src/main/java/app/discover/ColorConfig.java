package app.discover;

import animation.ThemeColors;
import markup.TextPlugin;
import styling.TextTheme;

public class ColorConfig extends TextPlugin {
    public ColorConfig(ProductGridFragment owner) {
    }

    @Override
    public void configureTheme(TextTheme.Builder colors) {
        // The accent color is read each time the theme is configured.
        colors.color = ThemeColors.getAccentColor();
    }
}
