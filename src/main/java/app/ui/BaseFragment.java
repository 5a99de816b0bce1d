/*
 * Provides shared behaviour for screen fragments: sharing by email or SMS, keyboard and
 * loading-modal control, modal messages, and casts of the host activity. Share methods build an
 * ACTION_SENDTO intent. They try to attach an image saved by ImageUtils and still send the text if
 * saving fails. The lifecycle hooks register each screen with EventTracker. For screens that
 * return true from requiresLogin, the hooks pass getScreenName to ChallengeLauncher on every
 * create and resume.
 */
package app.ui;

import network.ApiError;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;

import com.calvitec.calvitec.activities.LoginActivity;
import com.calvitec.calvitec.activities.NavigationActivity;
import com.calvitec.calvitec.controllers.BBXApplication;
import com.calvitec.calvitec.controllers.EventTracker;
import com.calvitec.calvitec.controllers.ImageUtils;

import app.helpers.ChallengeLauncher;

import app.maintenance.MaintenanceActivity;

import app.shop.ShopFragment;

import app.listeners.FeedbackDismissListener;


import reporting.ErrorReporter;

public class BaseFragment extends Fragment implements FeedbackDismissListener
{
    public void sendEmail(String shareText, String shareMessage, Drawable shareImage)
    {
        // The mailto: scheme limits the targets to email apps.
        var emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, shareText);
        emailIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
        try
        {
            // Any exception from saving or attaching the image is swallowed, so the email goes out
            // as text only.
            var uri = ImageUtils.saveShareImage(shareImage);
            // The read-permission flag lets the receiving app open the saved image URI.
            emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            emailIntent.putExtra(Intent.EXTRA_STREAM, uri);
        }
        catch (Exception ignored){}

        // The chooser lets the user pick the email app each time.
        this.startActivity(Intent.createChooser(emailIntent, "Share via email:"));
    }

    /**
     * Unlike sendEmail, this starts the intent directly without a chooser.
     */
    public void sendSms(String shareMessage, Drawable shareImage)
    {
        var smsIntent = new Intent(Intent.ACTION_SENDTO);
        smsIntent.setData(Uri.parse("smsto:"));
        // "sms_body" is the extra SMS apps read to prefill the message text.
        smsIntent.putExtra("sms_body", shareMessage);
        try
        {
            var imageUri = ImageUtils.saveShareImage(shareImage);
            smsIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            smsIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        }
        catch (Exception ignored){}

        this.startActivity(smsIntent);
    }

    public void hideKeyboard()
    {
        // The fragment must be attached and have a view. getContext and getView are dereferenced
        // without a null check.
        final InputMethodManager imm = (InputMethodManager)this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if(imm != null)
            imm.hideSoftInputFromWindow(this.getView().getWindowToken(), 0);
    }

    public void hideLoading()
    {
        // The null check only covers a detached fragment. A host of another type fails the cast
        // instead.
        if(this.getNavigationActivity() != null)
            this.getNavigationActivity().hideModal("modal.screen.loading");
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With the default getScreenName this passes null.
        if(this.requiresLogin())
            ChallengeLauncher.setCachedGender(this.getScreenName());
        EventTracker.pushScreen(this.getClass());
    }

    @Override
    public void onResume() {
        super.onResume();

        if(this.requiresLogin() )
            ChallengeLauncher.setCachedGender(this.getScreenName());
    }

    public void showMessage(int title, int message)
    {
        // The host may be null here; it is passed through to ChallengeLauncher unchanged.
        ChallengeLauncher.showErrorModalResources(this.getMainActivity(), title, message, null);
    }

    public void showAlert(String title, String message)
    {
        ChallengeLauncher.showErrorModal(this.getMainActivity(), title, message, null);
    }

    /**
     * The error argument is ignored, so this behaves the same as showMessage.
     */
    public void showCodedMessage(ApiError error, int title, int message)
    {
        ChallengeLauncher.showErrorModalResources(this.getMainActivity(), title, message, null);
    }

    /**
     * Uses the application instance when getActivity() is null. A first failure is reported and retried
     * through the application. If that also fails, "" is returned.
     */
    public String getStringSafe(@StringRes int resId)
    {
        try
        {
            if(this.getActivity() != null)
                return this.getString(resId);
            return BBXApplication.instance.getString(resId);
        }
        catch(Exception x)
        {
            ErrorReporter.getInstance().report(x);
        }
        try
        {
            return BBXApplication.instance.getString(resId);
        }
        catch(Exception ex)
        {

        }
        return "";
    }

    /**
     * A plain cast of getActivity(). It throws ClassCastException when the host is not a LoginActivity.
     */
    public LoginActivity getLoginActivity()
    {
        return (LoginActivity) this.getActivity();
    }

    public NavigationActivity getNavigationActivity()
    {
        return (NavigationActivity) this.getActivity();
    }

    /**
     * getMainActivity and getHostActivity are the same cast, so either may be used.
     */
    public MaintenanceActivity getMainActivity() { return (MaintenanceActivity) getActivity(); }

    public MaintenanceActivity getHostActivity() { return (MaintenanceActivity) getActivity(); }

    /**
     * Returns null unless a subclass overrides it.
     */
    public String getTrackingName()
    {
        return null;
    }

    /**
     * Unlike getStringSafe, this has no fallback. It needs an attached fragment, because
     * getResources depends on the host.
     */
    public String getResourceString(int resourceId) { return this.getResources().getString(resourceId); }

    /**
     * Scaling uses the current host activity, which is null when detached.
     */
    public BitmapDrawable getBitmapDrawable(int resourceId) { return ImageUtils.scaledBackground(this.getActivity(), resourceId); }

    @Override
    public void update(){}

    public String getScreenName()
    {
        return null;
    }

    /**
     * Only ShopFragment instances trigger the screen-name call in onCreate and onResume.
     */
    public boolean requiresLogin()
    {
        return this instanceof ShopFragment;
    }

    /**
     * Subclasses return false to opt out of tracking.
     */
    public boolean shouldTrack()
    {
        return true;
    }

    public boolean allowsBack()
    {
        // Back leaves the screen unless a subclass holds it, e.g. to confirm unsaved changes.
        return true;
    }
}
