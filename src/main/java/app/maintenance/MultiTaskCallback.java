package app.maintenance;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;

import androidx.annotation.NonNull;

import com.calvitec.calvitec.activities.RouterActivity;
import com.calvitec.calvitec.controllers.Region;
import com.calvitec.calvitec.controllers.Region.Country;
import com.calvitec.calvitec.controllers.UserSession;
import com.calvitec.calvitec.models.general.ObjCallback;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.Objects;

import app.api.RemoteConfigAlarmScheduler;
import auth.ForgotPasswordFragment;
import auth.SignInFragment;
import checkout.CartCallbackConfigurator;
import io.noties.markwon.LinkResolver;

/**
 * Handles dispatching callbacks to local instances of objects.
 */
public final class MultiTaskCallback implements LinkResolver, ObjCallback, OnCompleteListener<Void> {
  // Selects which of the callback behaviours below this instance carries out.
  public final int kind;
  /**
   * The owner passed to the constructor. Each behaviour casts it back to the type its kind
   * implies, so calling a method meant for another kind fails with a ClassCastException.
   */
  public final Object payload;

  public MultiTaskCallback(NavigationModule owner) {
    this.kind = 0;
    this.payload = owner;
  }

  public MultiTaskCallback(RouterActivity owner) {
    this.kind = 1;
    this.payload = owner;
  }

  public MultiTaskCallback(CartCallbackConfigurator owner) {
    this.kind = 2;
    this.payload = owner;
  }

  public MultiTaskCallback(ForgotPasswordFragment owner) {
    this.kind = 3;
    this.payload = owner;
  }

  public MultiTaskCallback(SignInFragment owner) {
    this.kind = 4;
    this.payload = owner;
  }

  @Override
  public void run(Object param) {
    switch (this.kind) {
      case 3: {
        ForgotPasswordFragment owner = (ForgotPasswordFragment) this.payload;
        Country country = (Country) param;
        owner.rootLayout.removeView(owner.loadingView);
        owner.loadingView = null;
        owner.resetButton.setVisibility(View.VISIBLE);
        Region.setCountry(country);
        Region.saveCountry();
        owner.countryLabel.setText(Region.getCountryName(owner.getActivity().getResources(), null));
        owner.countryFlag.setImageResource(Region.getFlagResId(null));
        return;
      }
      default: {
        SignInFragment owner = (SignInFragment) this.payload;
        Country country = (Country) param;
        owner.rootLayout.removeView(owner.captchaView);
        owner.captchaView = null;
        owner.signInButton.setVisibility(View.VISIBLE);
        Region.setCountry(country);
        Region.saveCountry();
        owner.countryLabel.setText(Region.getCountryTitle(owner.getActivity().getResources(), null));
        owner.countryFlag.setImageResource(Region.getFlagResId(null));
        return;
      }
    }
  }

  @Override
  public void onComplete(@NonNull Task<Void> task) {
    RouterActivity owner = (RouterActivity) this.payload;
    int i = RouterActivity.DEFAULT_INDEX;
    Objects.requireNonNull(owner);
    if (task.isSuccessful()) {
      RemoteConfigAlarmScheduler scheduler = RemoteConfigAlarmScheduler.INSTANCE;
      FirebaseRemoteConfig config = scheduler.remoteConfig;
      // Ordinal 1 selects the ES key and 2 the UK key. Any other ordinal selects US.
      int idx = Region.country.ordinal();
      String key;
      if (idx == 1) {
        key = "maintenancePollOnES";
      } else if (idx != 2) {
        key = "maintenancePollOnUS";
      } else {
        key = "maintenancePollOnUK";
      }
      if (config.getBoolean(key)) {
        // MaintenanceActivity.onResume reads this flag to choose a repeating poll over a single
        // one.
        scheduler.isReceiverRegistered = true;
      }
      SharedPreferences prefs = owner.getSharedPreferences(UserSession.getSessionKey(8), 0);
      boolean alreadyAccepted = prefs.getBoolean("shared_prefs_is_banner_accepted", false);
      // Banner values are copied only until the banner has been accepted. Afterwards, later
      // fetches leave the stored text and switch alone.
      if (!alreadyAccepted) {
        boolean isPriceIncreaseOn;
        if (Region.country.ordinal() == 1) {
          isPriceIncreaseOn = scheduler.remoteConfig.getBoolean("esPriceIncreaseOn");
        } else {
          isPriceIncreaseOn = scheduler.remoteConfig.getBoolean("");
        }
        String priceIncreaseText;
        if (Region.country.ordinal() == 1) {
          priceIncreaseText = scheduler.remoteConfig.getString("esPriceIncreaseText");
        } else {
          priceIncreaseText = scheduler.remoteConfig.getString("");
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("shared_prefs_price_increase_text", priceIncreaseText);
        editor.putBoolean("shared_prefs_price_increase_is_banner_on", isPriceIncreaseOn);
        editor.apply();
      }
    }
  }

  @Override
  public void resolve(@NonNull View view, @NonNull String link) {
    switch (this.kind) {
      case 0: {
        NavigationModule owner = (NavigationModule) this.payload;
        owner.activity.pushPrimaryTitled(link);
        return;
      }
      default: {
        CartCallbackConfigurator owner = (CartCallbackConfigurator) this.payload;
        Objects.requireNonNull(owner);
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(link));
        owner.checkoutFragment.startActivity(intent);
        return;
      }
    }
  }
}
