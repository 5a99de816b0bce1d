/*
 * Packs many unrelated callbacks into one class. Each constructor stores its argument in payload
 * together with a matching kind, and each interface method casts payload back to the type it
 * expects, switching on kind where one method serves several owners. The callbacks cover Markdown
 * link taps, a remote-config completion that sets the maintenance-poll flag and price-banner
 * preferences, country picks on two screens, a gzip HTTP upload, Crashlytics handoffs, and store,
 * cursor and latch helpers. A method must be called only on an instance built by a constructor it
 * handles, because default branches take every other kind and a mismatched kind fails in the cast.
 */
package app.maintenance;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;

import com.calvitec.calvitec.activities.RouterActivity;
import com.calvitec.calvitec.controllers.Region;
import com.calvitec.calvitec.controllers.Region.Country;
import com.calvitec.calvitec.controllers.UserSession;
import com.calvitec.calvitec.models.general.ObjCallback;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.encoders.EncodingException;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import app.api.RemoteConfigAlarmScheduler;
import app.helpers.TransportLogger;
import auth.ForgotPasswordFragment;
import auth.SignInFragment;
import backend.TransportBackend;
import checkout.CartCallbackConfigurator;
import crash.CrashLogger;
import crash.NativeComponent;
import crash.NativeComponentHolder;
import deferred.DeferredValue;
import encoding.PayloadEncoder;
import eventstore.CleanableStore;
import eventstore.DataStoreRepository;
import eventstore.MetricsSource;
import guard.Guard;
import inject.InstanceProvider;
import io.noties.markwon.LinkResolver;
import jsonencoding.JsonPayloadEncoder;
import payload.EncodedEvent;
import payload.JsonParser;
import payload.ResponsePayload;
import reporting.ReportExecutorHolder;
import reporting.ReportResult;
import reporting.ReportSender;
import runtime.EventInfo;
import scheduling.EventStore;
import transport.Encoding;
import upload.StartupRescheduler;

/**
 * Handles dispatching callbacks to local instances of objects.
 */
public final class MultiTaskCallback implements LinkResolver, SuccessContinuation<Object, Object>, ObjCallback, Guard.CriticalSection<Object>, DataStoreRepository.QueryFunction, DataStoreRepository.StoreOperation, DeferredValue.AvailabilityHandler, OnCompleteListener<Void>, Continuation<Object, Object> {
  // Selects which of the callback behaviours below this instance carries out.
  public final int kind;
  /**
   * Owner object whose runtime type matches kind; the callbacks read and change state on it rather
   * than on this instance.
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

  public MultiTaskCallback(TransportBackend owner) {
    this.kind = 5;
    this.payload = owner;
  }

  public MultiTaskCallback(CleanableStore owner) {
    this.kind = 6;
    this.payload = owner;
  }

  public MultiTaskCallback(MetricsSource owner) {
    this.kind = 7;
    this.payload = owner;
  }

  public MultiTaskCallback(StartupRescheduler owner) {
    this.kind = 8;
    this.payload = owner;
  }

  public MultiTaskCallback(EventStore owner) {
    this.kind = 9;
    this.payload = owner;
  }

  public MultiTaskCallback(SQLiteDatabase owner) {
    this.kind = 10;
    this.payload = owner;
  }

  public MultiTaskCallback(Map owner) {
    this.kind = 11;
    this.payload = owner;
  }

  public MultiTaskCallback(NativeComponentHolder owner) {
    this.kind = 12;
    this.payload = owner;
  }

  public MultiTaskCallback(ReportSender owner) {
    this.kind = 13;
    this.payload = owner;
  }

  public MultiTaskCallback(CountDownLatch owner) {
    this.kind = 14;
    this.payload = owner;
  }

  public MultiTaskCallback(com.google.firebase.remoteconfig.internal.c_2.a_2 owner) {
    this.kind = 15;
    this.payload = owner;
  }

  /**
   * Kind 12. Log level 3 is Log.DEBUG, so the message is printed only when debug logging is
   * enabled for the tag. The deferred instance is then stored in the holder's component.
   */
  @Override
  public void onCrashlyticsAvailable(InstanceProvider deferred) {
    NativeComponentHolder owner = (NativeComponentHolder) this.payload;
    Objects.requireNonNull(owner);
    if (Log.isLoggable("FirebaseCrashlytics", 3)) {
      Log.d("FirebaseCrashlytics", "Crashlytics native component now available.", null);
    }
    owner.component.set((NativeComponent) deferred.get());
  }

  /**
   * Kind 15. The parameter is cast to the container type, so any other type throws. The result is
   * an already-completed task that holds the owner, not anything taken from the parameter.
   */
  @Override
  public Task<Object> then(Object param) {
    com.google.firebase.remoteconfig.internal.c_2.a_2 owner = (com.google.firebase.remoteconfig.internal.c_2.a_2) this.payload;
    com.google.firebase.remoteconfig.internal.b_2 container = (com.google.firebase.remoteconfig.internal.b_2) param;
    int[] i = com.google.firebase.remoteconfig.internal.c_2.j;
    return Tasks.forResult(owner);
  }

  /**
   * Kind 5 posts a transport request, and every other kind takes the cursor path. A checked
   * exception from either path leaves through rethrow without being wrapped.
   */
  @Override
  public Object apply(Object param) {
    try {
      switch (this.kind) {
        default:
          Map payload = (Map) this.payload;
          Cursor cursor = (Cursor) param;
          Encoding logger = DataStoreRepository.DEFAULT_ENCODING;
          // Groups rows by the long in column 0 and adds an entry built from columns 1 and 2 to
          // that key's set, creating the set the first time a key appears. For rows (7,a,x),
          // (7,b,y) and (9,c,z), key 7 ends with two entries and key 9 with one. The map is filled
          // in place and null is returned.
          while (cursor.moveToNext()) {
            long workSpecId = cursor.getLong(0);
            Set prerequisiteSet = (Set) payload.get(workSpecId);
            if (prerequisiteSet == null) {
              prerequisiteSet = new HashSet();
              payload.put(workSpecId, prerequisiteSet);
            }
            prerequisiteSet.add(new DataStoreRepository.MetadataEntry(cursor.getString(1), cursor.getString(2), null));
          }
          return null;
        case 5:
          TransportBackend owner = (TransportBackend) this.payload;
          TransportBackend.Request wrapper = (TransportBackend.Request) param;
          java.util.Objects.requireNonNull(owner);
          TransportLogger.logDebug("CctTransportBackend", "Making request to: %s", wrapper.url);
          HttpURLConnection conn = (HttpURLConnection) wrapper.url.openConnection();
          conn.setConnectTimeout(30000);
          conn.setReadTimeout(owner.readTimeout);
          conn.setDoOutput(true);
          // Redirects are not followed here; 301, 302 and 307 are returned below with their
          // Location URL instead.
          conn.setInstanceFollowRedirects(false);
          conn.setRequestMethod("POST");
          conn.setRequestProperty("User-Agent", String.format("datatransport/%s android/", "3.1.0"));
          // The body is written through gzip to match this header, and the server may also answer
          // gzipped.
          conn.setRequestProperty("Content-Encoding", "gzip");
          conn.setRequestProperty("Content-Type", "application/json");
          conn.setRequestProperty("Accept-Encoding", "gzip");
          String apiKey = wrapper.apiKey;
          if (apiKey != null) {
            conn.setRequestProperty("X-Goog-Api-Key", apiKey);
          }
          try (OutputStream out = conn.getOutputStream();
               OutputStream gzipped = new GZIPOutputStream(out)) {
            PayloadEncoder encoder = owner.encoder;
            EncodedEvent event = wrapper.body;
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(gzipped));
            ((JsonPayloadEncoder) encoder).encode(event, writer);
          } catch (ConnectException | UnknownHostException e) {
            TransportLogger.logError("CctTransportBackend", "Couldn't open connection, returning with 500", e);
            return new TransportBackend.Response(500, null, 0L);
          } catch (EncodingException | IOException e) {
            TransportLogger.logError("CctTransportBackend", "Couldn't encode request, returning with 400", e);
            return new TransportBackend.Response(400, null, 0L);
          }
          int status = conn.getResponseCode();
          TransportLogger.logInfo("CctTransportBackend", "Status Code: " + status);
          TransportLogger.logInfo("CctTransportBackend", "Content-Type: " + conn.getHeaderField("Content-Type"));
          TransportLogger.logInfo("CctTransportBackend", "Content-Encoding: " + conn.getHeaderField("Content-Encoding"));
          // Worked cases: 301, 302 or 307 skip this block and return the Location URL. A 404
          // returns that status with no URL and zero delay. Only 200 reads and parses the body.
          if (status != 302 && status != 301 && status != 307) {
            if (status != 200) {
              return new TransportBackend.Response(status, null, 0L);
            }
            TransportBackend.Response response;
            try (InputStream in = conn.getInputStream()) {
              // The reply is decompressed only when the server labels it gzip; otherwise the raw
              // stream is parsed.
              InputStream input = "gzip".equals(conn.getHeaderField("Content-Encoding")) ? new GZIPInputStream(in) : in;
              try {
                ResponsePayload result = (ResponsePayload) JsonParser.parse(new BufferedReader(new InputStreamReader(input)));
                long next = result.nextRequestDelay;
                response = new TransportBackend.Response(status, null, next);
              } catch (Throwable t) {
                if (input != null) {
                  try {
                    input.close();
                  } catch (Throwable t2) {
                    t.addSuppressed(t2);
                  }
                }
                throw t;
              }
              if (input != null) {
                input.close();
              }
            }
            return response;
          }
          String location = conn.getHeaderField("Location");
          return new TransportBackend.Response(status, new URL(location), 0L);
      }
    } catch (Throwable undeclared) {
      // rethrow hands back the original throwable and never returns; the throw keyword only
      // satisfies the compiler.
      throw rethrow(undeclared);
    }
  }

  /**
   * Kinds 6 and 7 return their owner's cleanUp or collect result. Every other kind treats the
   * owner as a StartupRescheduler, hands each target loaded from its store to its scheduler with 1
   * as the second argument, and returns null.
   */
  @Override
  public Object execute() {
    switch (this.kind) {
      default: {
        StartupRescheduler owner = (StartupRescheduler) this.payload;
        for (EventInfo workSpec : owner.store.loadTargets()) {
          owner.scheduler.schedule(workSpec, 1);
        }
        return null;
      }
      case 6: {
        CleanableStore owner = (CleanableStore) this.payload;
        return owner.cleanUp();
      }
      case 7: {
        MetricsSource owner = (MetricsSource) this.payload;
        return owner.collect();
      }
    }
  }

  /**
   * Every kind except 13 counts the latch down whatever the task's outcome and returns null.
   */
  @Override
  public Object then(@NonNull Task<Object> task) {
    switch (this.kind) {
      default:
        CountDownLatch latch = (CountDownLatch) this.payload;
        ExecutorService executor = ReportExecutorHolder.EXECUTOR;
        latch.countDown();
        return null;
      case 13:
        // Returns Boolean true when the report was enqueued, even if its file could not be
        // deleted, which is only logged as a warning. A failed task returns false and logs its
        // exception.
        ReportSender owner = (ReportSender) this.payload;
        java.util.Objects.requireNonNull(owner);
        boolean success;
        if (task.isSuccessful()) {
          ReportResult original = (ReportResult) task.getResult();
          CrashLogger logger = CrashLogger.DEFAULT;
          logger.debug("Crashlytics report successfully enqueued to DataTransport: " + original.getReportId());
          File file = original.getReportFile();
          if (file.delete()) {
            logger.debug("Deleted report file: " + file.getPath());
          } else {
            logger.warn("Crashlytics could not delete report file: " + file.getPath());
          }
          success = true;
        } else {
          Log.w("FirebaseCrashlytics", "Crashlytics report could not be enqueued to DataTransport", task.getException());
          success = false;
        }
        return success;
    }
  }

  /**
   * Kind 3 serves ForgotPasswordFragment and every other kind serves SignInFragment. Both take the
   * chosen country, remove the overlay view, show the action button again, and store the country
   * before refreshing the country label and flag.
   */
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

  /**
   * Kind 1. Nothing changes when the task failed. Region ordinal 1 picks the ES poll key, 2 picks
   * the UK key and any other ordinal picks the US key. A true value sets the scheduler flag that
   * MaintenanceActivity.onResume reads to choose a repeating alarm, and this method only ever sets
   * that flag to true.
   */
  @Override
  public void onComplete(@NonNull Task<Void> task) {
    RouterActivity owner = (RouterActivity) this.payload;
    int i = RouterActivity.DEFAULT_INDEX;
    Objects.requireNonNull(owner);
    if (task.isSuccessful()) {
      RemoteConfigAlarmScheduler scheduler = RemoteConfigAlarmScheduler.INSTANCE;
      FirebaseRemoteConfig config = scheduler.remoteConfig;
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
        scheduler.isReceiverRegistered = true;
      }
      // Mode 0 is MODE_PRIVATE. The banner values are copied into preferences only until the user
      // has accepted the banner; after that they are left as they are. Ordinal 1 reads the ES
      // keys, while other regions read different keys, and apply writes asynchronously.
      SharedPreferences prefs = owner.getSharedPreferences(UserSession.getSessionKey(8), 0);
      boolean alreadyAccepted = prefs.getBoolean("shared_prefs_is_banner_accepted", false);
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

  /**
   * Kind 0 opens the tapped link as a titled screen inside the app. Every other kind hands the
   * link to the system as a VIEW intent started from the checkout fragment, so whichever app
   * handles the URI opens it.
   */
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

  // Rethrows a checked exception without declaring it.
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    // The cast to T is unchecked and erased, so no check runs and the original throwable leaves
    // unchanged.
    throw (T) thrown;
  }
}
