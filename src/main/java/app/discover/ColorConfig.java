package app.discover;

import animation.ThemeColors;
import io.noties.markwon.AbstractMarkwonPlugin;
import io.noties.markwon.core.MarkwonTheme;

public class ColorConfig extends AbstractMarkwonPlugin {
    public ColorConfig(ProductGridFragment owner) {
    }

    @Override
    public void configureTheme(MarkwonTheme.Builder colors) {
        // The link color is the accent color, read each time the theme is configured.
        colors.linkColor(ThemeColors.getAccentColor());
    }
}
