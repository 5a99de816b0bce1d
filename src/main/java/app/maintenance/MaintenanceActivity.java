/*
 * Localises the activity's context by region and, while the activity is resumed, runs the
 * remote-config maintenance check. onResume registers ConfigStatusReceiver for status broadcasts
 * and sets an alarm that fires RemoteConfigReceiver, either once or every five minutes depending
 * on the shared scheduler's flag. onPause cancels that alarm and unregisters the receiver. Each
 * status broadcast then shows or hides the sunset modal, and all the modal helpers end in
 * showFragment or hideModal, which have empty bodies in this class.
 */
package app.maintenance;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.calvitec.calvitec.controllers.Region;
import com.calvitec.calvitec.controllers.Region.Country;
import com.calvitec.calvitec.controllers.UserSession;
import com.calvitec.calvitec.util.RemoteConfigReceiver;

import java.util.Locale;

import app.api.ContactsPermission;
import app.api.PermissionHelper;
import app.api.RemoteConfigAlarmScheduler;
import app.sunset.SunsetFragment;
import app.modal.LoadingFragment;
import androidx.core.content.ContextCompat;

public class MaintenanceActivity extends FragmentActivity {

  public boolean receiverRegistered = false;
  /**
   * Created in onCreate but registered only in onResume; onPause unregisters it and sets it to
   * null, and onResume then builds a replacement.
   */
  public ConfigStatusReceiver statusReceiver;

  /**
   * Region.country is read once here, so the locale is fixed for this activity: ES gives Spanish,
   * GB gives UK English and any other country gives US English. Resources loaded through this
   * activity use that locale.
   */
  @Override
  public void attachBaseContext(Context base) {
    Locale loc;
    if (Region.country == Country.ES) {
      loc = new Locale("es");
    } else if (Region.country == Country.GB) {
      loc = Locale.UK;
    } else {
      loc = Locale.US;
    }

    Configuration override = base.getResources().getConfiguration();
    override.setLocale(loc);
    Context newContext = base.createConfigurationContext(override);
    super.attachBaseContext(new ContextWrapper(newContext));
  }

  /**
   * Displays the sunset maintenance modal.
   *
   * @param messageString (String)
   */
  public void showSunsetModal(String messageString) {

    Bundle bundle = new Bundle();
    // A null message falls back to the built-in text. The tag passed below is the same one
    // hideSunsetModal uses, so both methods address the same modal.
    String sunsetMsg = messageString != null ? messageString : "We’re updating our app. We’ll be back soon.";
    bundle.putString("sunset_maintenance_text", sunsetMsg);

    Fragment fragment = SunsetFragment.newInstance(bundle);
    showFragment(fragment, "modal.maintenance.sunset");
  }

  /**
   * Hides the sunset maintenance modal.
   */
  public void hideSunsetModal() {
    hideModal("modal.maintenance.sunset");
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    statusReceiver = new ConfigStatusReceiver();
  }

  @Override
  public void onPause() {
    // Uses the same component, action and request code 0 as the alarm set in onResume, which is
    // what lets cancel match that alarm and remove it.
    Intent rcIntent = new Intent(this, RemoteConfigReceiver.class);
    int requestCode = RemoteConfigReceiver.REQUEST_CODE;
    rcIntent.setAction("bbx_remote_config_receiver_action");
    PendingIntent rcPendingIntent =
        PendingIntent.getBroadcast(this, 0, rcIntent, PendingIntent.FLAG_IMMUTABLE);
    AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
    am.cancel(rcPendingIntent);

    // Setting the field to null after unregistering stops a second onPause from unregistering the
    // same receiver again, which Android rejects with an exception. It also tells onResume to
    // build a new receiver.
    if (statusReceiver != null) {
      unregisterReceiver(statusReceiver);
      statusReceiver = null;
    }

    super.onPause();
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                         int[] grantResults) {

    // Only request code 1 acts: on a grant it refreshes the shared contacts flag if that flag is
    // still false, then calls the contacts handler. Code 2 does nothing, and any other code
    // returns at once.
    switch (requestCode) {
      case 1: {
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          if (!ContactsPermission.contactsGranted) {
            ContactsPermission.contactsGranted =
                    ContextCompat.checkSelfPermission(UserSession.getContext(), Manifest.permission.READ_CONTACTS)
                            == PackageManager.PERMISSION_GRANTED;
          }
          PermissionHelper.handleContactsGranted(this);
        }
        break;
      }
      case 2: {
        break;
      }
      default:
        return;
    }

    if (grantResults.length > 0) {
      int granted = grantResults[0];
    }

  }

  @Override
  public void onResume() {
    super.onResume();
    // The receiver is dropped in onPause, so a new one is needed after returning.
    if (statusReceiver == null) {
      statusReceiver = new ConfigStatusReceiver();
    }
    int requestCode = RemoteConfigReceiver.REQUEST_CODE;
    IntentFilter statusFilter = new IntentFilter("bbx_remote_config_receiver_status_action");
    // The status comes only from the app's own RemoteConfigReceiver; Android 13+ asks for the flag.
    if (Build.VERSION.SDK_INT >= 33) {
      registerReceiver(statusReceiver, statusFilter, Context.RECEIVER_NOT_EXPORTED);
    } else {
      registerReceiver(statusReceiver, statusFilter);
    }
    // The activity is attached before the scheduler's application field is read for the pending
    // intent below.
    RemoteConfigAlarmScheduler scheduler = RemoteConfigAlarmScheduler.INSTANCE;
    scheduler.attach(this);

    AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
    Intent rcIntent = new Intent(this, RemoteConfigReceiver.class);
    rcIntent.setAction("bbx_remote_config_receiver_action");
    PendingIntent rcPendingIntent =
        PendingIntent.getBroadcast(scheduler.application.getApplicationContext(), 0, rcIntent, PendingIntent.FLAG_IMMUTABLE);
    // MultiTaskCallback.onComplete sets isReceiverRegistered when the region's poll flag is on. In
    // that case the receiver fires now and then every 300000 ms (five minutes); otherwise it fires
    // once, now. RTC alarms do not wake a sleeping device.
    if (scheduler.isReceiverRegistered) {
      am.setRepeating(AlarmManager.RTC,
          System.currentTimeMillis(),
          300000L, rcPendingIntent);
    } else {
      am.set(AlarmManager.RTC, System.currentTimeMillis(), rcPendingIntent);
    }

  }

  public void hideModal(String tag) {
  }

  public void showFragment(Fragment fragment, String fragmentTag) {
  }

  public View getModalView() {
    return null;
  }

  /**
   * Closes the modal shown under the tag, as hideModal does.
   */
  public void dismissModal(String tag) {
    hideModal(tag);
  }

  public void closeModal(String tag) {
    hideModal(tag);
  }

  public void showLoading(String helpText) {
    showFragment(LoadingFragment.create(helpText), "modal.screen.loading");
  }

  public void pushFragment(Fragment fragment) {
  }

  public void updateBoxCartBadge() {
  }


  /**
   * As an inner class, this receiver calls the activity's modal methods. A broadcast without
   * extras is ignored. A missing flag reads as false and hides the modal, and a missing message
   * becomes null, which gives the default text.
   */
  public class ConfigStatusReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      Bundle extras = intent.getExtras();
      if (extras != null) {
        boolean isSunsetModalOn = extras.getBoolean("bbx_remote_config_receiver_is_activated_key", false);
        if (isSunsetModalOn) {
          showSunsetModal(extras.getString("bbx_remote_config_receiver_msg_key"));
        } else {
          hideSunsetModal();
        }
      }
    }
  }
}
