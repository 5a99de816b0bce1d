/*
 * Works out at most one in-app notification to show, from box factors and the user's boxes, and
 * hands it to callers. fetchNotification returns a cached result at once and queues callers while
 * a load is running. Otherwise it starts two loads, each of which sets its flag on success or
 * failure, and resolveNotification does its work only after both flags are set. It then keeps the
 * highest-priority candidate not yet marked seen in shared preferences, stores it in current and
 * answers every waiter. markNotificationSeen records a notification as seen there.
 */
package app.api;

import android.content.Context;
import android.content.SharedPreferences;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.controllers.BoxFactorController;
import com.calvitec.calvitec.controllers.UserSession;
import com.calvitec.calvitec.models.cylevan.BoxFactor;
import com.calvitec.calvitec.models.boxes.BBXBox;
import com.calvitec.calvitec.models.general.AppNotification;
import com.calvitec.calvitec.models.wrappers.BBXBoxCollection;
import network.ApiCallback;
import network.ApiError;
import retrofit2.Response;
import utils.DimensionUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class NotificationManager {
    /**
     * Cached result; a null result makes the next fetchNotification load again.
     */
    public static AppNotification current;
    /**
     * Non-null only while a load is in progress; callers arriving then are appended rather than
     * starting a second load.
     */
    public static ArrayList<ApiCallback<AppNotification>> waiters;
    public static ArrayList<BBXBox> boxes;
    public static boolean boxesLoaded;
    public static boolean notificationsLoaded;

    public static void resolveNotification() {
        if (!boxesLoaded || !notificationsLoaded) {
            return;
        }

        AppNotification locatedNotification = null;

        SharedPreferences notifications = UserSession.getContext()
                                                        .getSharedPreferences(UserSession.getPreferencesKey(), Context.MODE_PRIVATE);

        // Checks vertical ids 1 and 2; id 1 builds keys ending in Women and the other id Men.
        for (Integer id : Arrays.asList(1, 2)) {
            ArrayList<BoxFactor> boxFactors;

            boxFactors = BoxFactorController.getBoxFactors(BoxFactor.BoxFactorType.SAMPLE_CHOICE, id);

            if (boxFactors.size() > 0) {
                BoxFactor firstFactor = boxFactors.get(0);

                // Keys combine the first factor's month string with the vertical, so a different
                // month string gives a new key with no seen flag yet.
                String key = firstFactor.getCustomizationMonthString() + "-";

                key = key + (id == 1 ? "Women" : "Men");

                // A sample-choice notice is offered only when exactly three sample-choice factors
                // exist for the vertical.
                if (BoxFactorController.countBoxFactors(BoxFactor.BoxFactorType.SAMPLE_CHOICE, id) == 3) {
                    String suffix = key + "-Sample-Choice";

                    if (!notifications.getBoolean(suffix, false)) {
                        // we have a notification to show the user...
                        AppNotification notification = new AppNotification(AppNotification.AppNotificationType.SAMPLE_CHOICE,
                                                                           suffix,
                                                                           id,
                                                                           "CUSTOMIZATION",
                                                                           false);

                        // Only a strictly higher priority replaces the candidate, so on a tie the
                        // first found is kept: sample choice before box reveal, vertical 1 before
                        // 2.
                        if (locatedNotification == null ||
                            locatedNotification.getPriority() < notification.getPriority()) {
                            locatedNotification = notification;
                        }
                    }
                }

                if (boxes != null) {
                    String target = null;

                    for (BBXBox boxItem : boxes) {
                        if (boxItem.getVerticalIdentifier().equals(id)) {
                            // The box must be visible and openable; a null getIsOpenable counts as
                            // not openable.
                            if (boxItem.getIsVisible() == true &&
                                boxItem.getIsOpenable() != null &&
                                boxItem.getIsOpenable() == true)
                            {
                                target = "Box-" + boxItem.getIdentifier();
                            }

                            // Only the first box of this vertical is considered.
                            break;
                        }
                    }

                    if (target != null && !notifications.getBoolean(target, false)) {
                        AppNotification notification = new AppNotification(AppNotification.AppNotificationType.BOX_REVEAL,
                                                                           target,
                                                                           id,
                                                                           DimensionUtils.getString(R.string.box_reveal_all_caps),
                                                                           false);

                        if (locatedNotification == null ||
                            locatedNotification.getPriority() < notification.getPriority()) {
                            locatedNotification = notification;
                        }
                    }
                }
            }
        }

        NotificationManager.current = locatedNotification;

        if (waiters != null) {
            // Waiters are swapped out before being called, so a callback that fetches again gets
            // the stored result or starts a fresh load instead of joining the list being iterated.
            ArrayList<ApiCallback<AppNotification>> tempWaiters = waiters;

            waiters = null;

            for (ApiCallback<AppNotification> waiting : tempWaiters) {
                waiting.success(current, null);
            }
        }
    }

    public static void fetchNotification(ApiCallback<AppNotification> callback) {
        if (current != null) {
            callback.success(current, null);

            return;
        }

        if (waiters != null) {
            waiters.add(callback);

            return;
        }

        waiters = new ArrayList<>();

        waiters.add(callback);

        ArrayList<ApiCallback<AppNotification>> tempWaiters;

        if (current != null) {
            tempWaiters = waiters;

            waiters = null;

            for (ApiCallback<AppNotification> innerCallback : tempWaiters) {
                innerCallback.success(current, null);
            }

            return;
        }

        // Both flags are reset before the loads start, so resolveNotification waits for this pair
        // of results.
        boxesLoaded = false;

        notificationsLoaded = false;

        // A failed factor load still sets its flag, so waiters are still answered, possibly with
        // null.
        BoxFactorController.loadBoxFactors(new ApiCallback() {
            @Override
            public void success(Object returnValue, Response response) {
                notificationsLoaded = true;

                resolveNotification();
            }

            @Override
            public void failure(ApiError error) {
                notificationsLoaded = true;

                resolveNotification();
            }
        });

        BoxRepository.loadBoxes(UserSession.getUser(), UserSession.getContext(), new ApiCallback<BBXBoxCollection>() {
            @Override
            public void success(BBXBoxCollection returnValue, Response response) {
                // A null collection leaves the boxes from any earlier load in place.
                if (returnValue == null) {
                    boxesLoaded = true;

                    resolveNotification();

                    return;
                }

                boxes = returnValue.getBoxes();

                boxesLoaded = true;

                resolveNotification();
            }

            @Override
            public void failure(ApiError error) {
                boxesLoaded = true;

                resolveNotification();
            }
        });
    }

    /**
     * Marks the current notification seen only when its vertical and type match. For a box reveal,
     * the key must also equal "Box-" plus boxId, e.g. boxId 42 needs key Box-42. On a match it
     * writes true under the key with a synchronous commit and flags the notification; otherwise it
     * returns false and changes nothing.
     */
    public static boolean markNotificationSeen(Integer boxId,
                                               Integer verticalId,
                                               AppNotification.AppNotificationType type)
    {
        AppNotification noti = current;

        if (noti != null &&
            verticalId != null &&
            verticalId.equals(noti.getVerticalId()) &&
            noti.getNotificationType() == type)
        {
            // try and match by type and box ID
            if (type == AppNotification.AppNotificationType.BOX_REVEAL) {
                String target = noti.getKey();

                if (boxId == null || !target.equals("Box-" + boxId)) {
                    return false;
                }
            }

            // mark as seen in local store.
            Context context = UserSession.getContext();

            SharedPreferences prefs = context.getSharedPreferences(UserSession.getPreferencesKey(), Context.MODE_PRIVATE);

            SharedPreferences.Editor edit = prefs.edit();

            edit.putBoolean(noti.getKey(), true);

            edit.commit();

            noti.setSeen(true);

            return true;
        }

        return false;
    }
}
