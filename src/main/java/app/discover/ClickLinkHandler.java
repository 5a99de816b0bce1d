/*
 * Markwon plugin that installs its own link resolver, so every tapped link in rendered markdown is
 * pushed onto the owner fragment's primary navigation stack.
 */
package app.discover;

import android.view.View;

import app.helpers.StringUtils;
import io.noties.markwon.AbstractMarkwonPlugin;
import io.noties.markwon.LinkResolver;
import io.noties.markwon.MarkwonConfiguration;

public class ClickLinkHandler extends AbstractMarkwonPlugin {
    final ProductGridFragment owner;

    public ClickLinkHandler(ProductGridFragment owner) {
        this.owner = owner;
    }

    @Override
    public void configureConfiguration(MarkwonConfiguration.Builder config) {
        config.linkResolver(new LinkResolver() {
            @Override
            public void resolve(View widget, String url) {
                String actualUrl = url;
                // Links given without a scheme get the https://www. prefix
                if (url.startsWith("storefront.example")) {
                    actualUrl = StringUtils.concat("https://www.", url);
                }
                owner.getNavigationActivity().pushPrimaryTitled(actualUrl);
            }
        });
    }
}
