package app.discover;

import android.view.View;

import app.helpers.StringUtils;
import markup.LinkHandler;
import markup.TextConfig;
import markup.TextPlugin;
import options.IntOption;

public class ClickLinkHandler extends TextPlugin {
    final ProductGridFragment owner;

    public ClickLinkHandler(ProductGridFragment owner) {
        this.owner = owner;
    }

    @Override
    public void configure(TextConfig.Builder config) {
        config.linkHandler = new LinkHandler() {
            @Override
            public void onLinkClicked(View widget, String url) {
                String actualUrl = url;
                // Links given without a scheme get the https://www. prefix
                if (url.startsWith("storefront.example")) {
                    actualUrl = StringUtils.concat("https://www.", url);
                }
                // Only urls starting with that exact host are prefixed; any other url, with or
                // without a scheme, is pushed unchanged.
                owner.getNavigationHost().pushPrimaryTitled(actualUrl);
            }
        };
        config.intOption = new IntOption(8);
    }
}
