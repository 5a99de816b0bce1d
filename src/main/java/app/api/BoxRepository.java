/*
 * Keeps box data in static fields shared by every caller: a per-id map filled by fetchBox, and one
 * box collection filled by loadBoxes. loadBoxes merges overlapping requests into a single network
 * call by queuing callbacks in pendingCallbacks until the response arrives. getVisibleBoxes starts
 * from a given list or the cached collection and appends synthesized next-month boxes for each
 * vertical the current user subscribes to, using getNextMonthBoxes and buildBox. It then keeps
 * only next-month or visible boxes and sorts them.
 */
package app.api;

import android.content.Context;
import android.content.SharedPreferences;

import com.calvitec.calvitec.controllers.ApiFactory;
import com.calvitec.calvitec.controllers.BoxFactorController;
import com.calvitec.calvitec.controllers.UserSession;
import com.calvitec.calvitec.models.boxes.BBXBox;
import com.calvitec.calvitec.models.user.BBXUser;
import com.calvitec.calvitec.models.wrappers.BBXBoxCollection;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import network.ApiCallback;
import network.ApiError;
import retrofit2.Response;

public class BoxRepository {

    /**
     * fetchBox adds an entry for each successful fetch, and nothing in this class removes entries.
     */
    public static HashMap<Integer, BBXBox> boxCache = new HashMap<>();
    public static BBXBoxCollection boxCollection;
    /**
     * This is non-null only while a getBoxes request is in flight, and loadBoxes checks it to
     * decide whether to join that request or start a new one.
     */
    public static ArrayList<ApiCallback<BBXBoxCollection>> pendingCallbacks;

    /**
     * Always returns a new box flagged as next month's. With a null box, month, year, title,
     * images and colors come from BoxFactorController for the vertical, and vertical 1 gets code
     * "women" while any other value gets "men". Otherwise values come from box through merge, and
     * a missing title with known month and year becomes "Next Month Beauty" for vertical 1 or
     * "Next Month Grooming" otherwise.
     */
    public static BBXBox buildBox(Integer verticalIdentifier, BBXBox box) {
        BBXBox nextMonthBox = new BBXBox();
        nextMonthBox.setIsNextMonthsBox(true);
        if (box == null) {
            nextMonthBox.setMonth(BoxFactorController.getBoxMonth(verticalIdentifier));
            nextMonthBox.setYear(BoxFactorController.getBoxYear(verticalIdentifier));

            nextMonthBox.setVerticalIdentifier(verticalIdentifier);
            nextMonthBox.setVerticalCode(verticalIdentifier == 1 ? "women" : "men");

            nextMonthBox.setIsVisible(true);
            nextMonthBox.setTitle(BoxFactorController.getBoxTitle(verticalIdentifier));
            nextMonthBox.setListImage(BoxFactorController.getBoxImage(verticalIdentifier));
            nextMonthBox.setFeatureImage(BoxFactorController.getBoxImage(verticalIdentifier));
            nextMonthBox.setColor1String(BoxFactorController.getBoxColor1(verticalIdentifier));
            nextMonthBox.setColor2String(BoxFactorController.getBoxColor2(verticalIdentifier));
        } else {
            nextMonthBox.merge(box);
            if (nextMonthBox.getTitle() == null && nextMonthBox.getMonth() != null
                    && nextMonthBox.getYear() != null) {
                nextMonthBox.setTitle("Next Month " +
                        (verticalIdentifier == 1 ? "Beauty" : "Grooming"));
            }
        }
        return nextMonthBox;
    }

    // Builds the next month's boxes for a vertical from its hidden boxes, adding a placeholder when needed.
    public static ArrayList<BBXBox> getNextMonthBoxes(Integer verticalIdentifier,
                                                      ArrayList<BBXBox> boxes) {
        // Each box must have a non-null vertical identifier, because equals is called on it.
        ArrayList<BBXBox> filteredBoxes = new ArrayList<>();
        for (BBXBox box : boxes) {
            if (box.getVerticalIdentifier().equals(verticalIdentifier)) {
                filteredBoxes.add(box);
            }
        }
        ArrayList<BBXBox> nextMonthBoxes = new ArrayList<BBXBox>();
        Integer currentMonth = BoxFactorController.getBoxMonth(verticalIdentifier);
        Integer currentYear = BoxFactorController.getBoxYear(verticalIdentifier);
        int userStatus = BoxFactorController.getBoxStatus(null, verticalIdentifier);
        for (BBXBox box : filteredBoxes) {
            // Only hidden boxes that have both a month and a year can become next-month boxes.
            if (box.getIsVisible() || box.getMonth() == null || box.getYear() == null) {
                continue;
            }

            // A hidden box for the current box month is added only for status 1 or 4, and either
            // way it skips the previous-month check below.
            if (box.getMonth().equals(currentMonth) && box.getYear().equals(currentYear)) {
                if (userStatus == 1 || userStatus == 4) {
                    // Inserting at index 0 puts later matches ahead of earlier ones, so the result
                    // runs in reverse input order.
                    nextMonthBoxes.add(0, buildBox(verticalIdentifier, box));
                }
                continue;
            }

            // This gives the month before the current one. For example, month 1 of year Y gives
            // month 12 of Y-1, and month 5 of Y gives month 4 of Y.
            int monthNumber = currentMonth == 1 ? 12 : (currentMonth - 1);
            int yearNumber = monthNumber == 12 ? currentYear - 1 : currentYear;
            if (box.getMonth().equals(monthNumber) && box.getYear().equals(yearNumber)) {
                nextMonthBoxes.add(0, buildBox(verticalIdentifier, box));
            }
        }
        // Any status other than 1 counts as subscribed here, and only then can a current-month
        // placeholder be added.
        boolean isSubscriber = BoxFactorController.getBoxStatus(null, verticalIdentifier) != 1;
        if (isSubscriber) {
            boolean hasThisMonth = false;
            for (BBXBox box : nextMonthBoxes) {
                if (box.getMonth().equals(currentMonth) && box.getYear().equals(currentYear)) {
                    hasThisMonth = true;
                    break;
                }
            }
            // If no synthesized box covers the current month, a visible box for the current month
            // in the vertical's own list counts as well.
            if (!hasThisMonth) {
                for (BBXBox box : filteredBoxes) {
                    Integer month = box.getMonth();
                    Integer year = box.getYear();
                    if (month == null || !month.equals(currentMonth) || year == null || !year.equals
                            (currentYear)) {
                        continue;
                    }
                    if (box.getIsVisible()) {
                        hasThisMonth = true;
                    }
                }
            }

            // UserSession.getUser() must be non-null here. The placeholder is put first and is
            // skipped only when the user is or was a beta subscriber and the vertical is not 1.
            if (!hasThisMonth) {
                if (!UserSession.getUser().isOrWasBetaSub()
                        || (verticalIdentifier == 1)) {
                    nextMonthBoxes.add(0, buildBox(verticalIdentifier, null));
                }
            }
        }
        return nextMonthBoxes;
    }

    /**
     * Answers from the cache synchronously when an entry exists, and otherwise fetches
     * asynchronously and caches the result before calling back. A null callback is allowed. A null
     * box from the server is stored, but the null check treats it as missing, so the next call
     * fetches again.
     */
    public static void fetchBox(final int boxId, final ApiCallback<BBXBox> callback) {
        BBXBox value = boxCache.get(boxId);
        if (boxCache.get(boxId) != null) {
            if (callback != null) {
                callback.success(value, null);
            }
            return;
        }
        ApiFactory.createUserApi().getBox(boxId).enqueue(new ApiCallback<BBXBox>() {
            @Override
            public void success(BBXBox box, Response<BBXBox> response) {
                boxCache.put(boxId, box);
                if (callback != null) {
                    callback.success(box, response);
                }
            }

            @Override
            public void failure(ApiError error) {
                if (callback != null) {
                    callback.failure(error);
                }
            }
        });
    }

    /**
     * Returns null rather than an empty list when nothing has been loaded, and getVisibleBoxes
     * relies on that to return an empty result.
     */
    public static ArrayList<BBXBox> getCachedBoxes() {
        return boxCollection != null ? boxCollection.getBoxes() : null;
    }

    /**
     * Follows one of three paths. A non-empty cached collection is returned at once with a null
     * response. A request already in flight gets the callback queued. Otherwise a new queue is
     * created and the request is sent. An empty cached collection triggers a reload, and
     * getBoxes() must be non-null whenever boxCollection is set.
     */
    public static void loadBoxes(final BBXUser user, final Context context, ApiCallback<BBXBoxCollection>
            callback) {
        if (boxCollection != null && boxCollection.getBoxes().size() > 0) {
            if (callback != null) {
                callback.success(boxCollection, null);
            }
            return;
        }
        if (pendingCallbacks != null) {
            if (callback != null) {
                pendingCallbacks.add(callback);
            }
            return;
        }
        pendingCallbacks = new ArrayList<>();
        if (callback != null) {
            pendingCallbacks.add(callback);
        }
        ApiFactory.createUserApi().getBoxes().enqueue(new ApiCallback<BBXBoxCollection>() {
            @Override
            public void success(BBXBoxCollection collection, Response<BBXBoxCollection> response) {
                // The queue is detached and the collection stored before callbacks run. A callback
                // that calls loadBoxes again then gets the cached result, or starts a fresh
                // request, instead of appending to the list being iterated.
                ArrayList<ApiCallback<BBXBoxCollection>> pending = pendingCallbacks;
                pendingCallbacks = null;
                boxCollection = collection;
                if (pending != null) {
                    for (ApiCallback<BBXBoxCollection> c : pending) {
                        if (c != null) {
                            // Queued callers receive a null response, not the network response.
                            c.success(boxCollection, null);
                        }
                    }
                }
                // Only the user and context from the call that started the request are used. The
                // collection is saved as JSON under "boxes_cache" in a preferences file named from
                // session key 5 plus the user's email. commit writes synchronously on the
                // callback's thread.
                if (boxCollection != null && user != null) {
                    SharedPreferences sp = context.getSharedPreferences(UserSession
                            .getSessionKey(5) + "." + user
                            .getEmail(), Context.MODE_PRIVATE);
                    SharedPreferences.Editor ed = sp.edit();
                    String json = new Gson().toJson(boxCollection);
                    ed.putString("boxes_cache", json);
                    ed.commit();
                }
            }

            @Override
            public void failure(ApiError error) {
                // Every queued callback gets the same error, and boxCollection stays as it was, so
                // the next loadBoxes call retries.
                ArrayList<ApiCallback<BBXBoxCollection>> pending = pendingCallbacks;
                pendingCallbacks = null;
                if (pending != null) {
                    for (ApiCallback<BBXBoxCollection> c : pending) {
                        if (c != null) {
                            c.failure(error);
                        }
                    }
                }
            }
        });
    }

    /**
     * A null argument falls back to the cached collection, and if that is also null the result is
     * an empty list.
     */
    public static ArrayList<BBXBox> getVisibleBoxes(ArrayList<BBXBox> boxes) {
        if (boxes == null) {
            boxes = getCachedBoxes();
        }
        if (boxes == null) {
            return new ArrayList<>();
        }
        ArrayList<BBXBox> mutableBoxes = new ArrayList<>();
        // Working on a copy leaves the caller's list unchanged by the additions below.
        mutableBoxes.addAll(boxes);

        if (UserSession.getUser() != null) {
            if (UserSession.getUser().hasSubscribedToWomensVertical()) {
                mutableBoxes.addAll(getNextMonthBoxes(1, mutableBoxes));
            }
            if (UserSession.getUser().hasSubscribedToMensVertical()) {
                // The men's pass receives the list that already includes any boxes added by the
                // women's pass.
                mutableBoxes.addAll(getNextMonthBoxes(2, mutableBoxes));
            }
        }

        ArrayList<BBXBox> visibleBoxes = new ArrayList<>();

        for (BBXBox b : mutableBoxes) {
            // Next-month boxes are kept even though they come from hidden source boxes or are
            // placeholders.
            if (b.isNextMonthsBox() || b.getIsVisible()) {
                visibleBoxes.add(b);
            }
        }
        // Orders by creation date when both have one, otherwise by year, month and vertical.
        Collections.sort(visibleBoxes, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                BBXBox b1 = (BBXBox) o1;
                BBXBox b2 = (BBXBox) o2;
                if (b1.getCreatedAt() != null && b2.getCreatedAt() != null) {
                    return b1.getCreatedAt().compareTo(b2.getCreatedAt());
                }
                // A box missing its year, or with the same year but no month, sorts before one
                // that has it.
                if (b1.getYear() == null) {
                    return b2.getYear() == null ? 0 : -1;
                }
                if (b2.getYear() == null) {
                    return 1;
                }
                if (b1.getMonth() == null) {
                    return b2.getMonth() == null ? 0 : -1;
                }
                if (b2.getMonth() == null) {
                    return 1;
                }
                int result = b1.getYear().compareTo(b2.getYear());
                if (result == 0) {
                    result = b1.getMonth().compareTo(b2.getMonth());
                }
                if (result != 0) {
                    return result;
                }
                // At equal year and month, a null or "men" vertical code sorts before any other
                // code, so a men's box for month 3 comes before a women's box for month 3.
                boolean men1 = b1.getVerticalCode() == null
                        || b1.getVerticalCode().equalsIgnoreCase("men");
                boolean men2 = b2.getVerticalCode() == null
                        || b2.getVerticalCode().equalsIgnoreCase("men");
                return men1 == men2 ? 0 : (men1 ? -1 : 1);
            }
        });
        return visibleBoxes;
    }
}
