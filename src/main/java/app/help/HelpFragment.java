package app.help;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.controllers.Region;
import com.calvitec.calvitec.models.config.BBXConfig;

import app.api.ConfigManager;
import app.helpers.StringUtils;
import app.shop.WebViewFragment;
import app.ui.BaseFragment;

/**
 * Help screen of the in-app support kind: the help centre, a support email and, when the config
 * enables it, a phone call.
 */
public class HelpFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_help, container, false);

        rootView.findViewById(R.id.faq_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getNavigationActivity().pushPrimaryFragment(WebViewFragment.newInstance(
                        StringUtils.appendPath(Region.getSiteUrl(), "/help?hideNavigation=true&isFromNativeApp=true"), ""));
            }
        });

        rootView.findViewById(R.id.email_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // As the mailto support route: the chooser is limited to apps that handle email, and the
                // message goes to the support address when the support is mailto.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("message/rfc822");
                if (Region.isMailtoSupport() && Region.getSupportValue() != null) {
                    intent.putExtra(Intent.EXTRA_EMAIL, new String[]{Region.getSupportValue()});
                }
                startActivity(Intent.createChooser(intent, null));
            }
        });

        // Calling is offered only when the config enables it, as on the subscription screen.
        View callButton = rootView.findViewById(R.id.call_us_button);
        final BBXConfig config = ConfigManager.getConfig();
        if (config != null && config.getSupportCalling() != null && config.getSupportCalling().getEnabled()) {
            callButton.setVisibility(View.VISIBLE);
            callButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + config.getSupportCalling().getPhoneNumber())));
                }
            });
        } else {
            callButton.setVisibility(View.GONE);
        }
        return rootView;
    }
}
