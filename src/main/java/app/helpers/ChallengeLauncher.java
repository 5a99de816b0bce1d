/*
 * Sends step-up challenge data to a native screen, an HTML screen or straight to the challenge
 * session. It also holds argument checks, an app-op permission check, gender helpers for the
 * current user and error-modal display. On the challenge path, startChallenge calls
 * launchChallengeActivity, which stores the application context in appContext. sendFinishBroadcast
 * later uses that context and sets activityFinished, and from then on startChallenge does nothing.
 * The gender helpers share cachedGender, which overrides the signed-in user's subscription state
 * until it is set back to null.
 */
package app.helpers;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Binder;
import android.os.Build;
import android.os.Process;

import com.calvitec.calvitec.controllers.UserSession;
import com.calvitec.calvitec.models.user.BBXUser;
import com.cardinalcommerce.shared.cs.userinterfaces.ChallengeHTMLView;
import com.cardinalcommerce.shared.cs.userinterfaces.ChallengeNativeView;

import app.maintenance.MaintenanceActivity;
import app.modal.ErrorFragment;

import challenge.StepUpData;

import customization.ChallengeUiCustomization;

import java.lang.ref.WeakReference;
import java.util.Objects;


import session.ChallengeSession;

public class ChallengeLauncher {
    /**
     * Already normalized by setCachedGender to "men", "women" or the user's gender at that moment;
     * null means getGender asks the user session each time.
     */
    public static String cachedGender;
    /**
     * Set to true only by sendFinishBroadcast, and this class never sets it back to false, so
     * after one finish every later startChallenge call is ignored.
     */
    public static boolean activityFinished = false;
    /**
     * Holds the application context, not the caller's, so a finished activity is not kept alive;
     * it stays null until launchChallengeActivity runs.
     */
    public static WeakReference<Context> appContext;

    /**
     * The application context is stored before the switch, so sendFinishBroadcast can work even
     * when no screen is started.
     */
    public static void launchChallengeActivity(Context context, StepUpData challenge, ChallengeUiCustomization customization) {
        Context applicationContext = context.getApplicationContext();
        WeakReference<Context> weakRef = new WeakReference<>(applicationContext);
        appContext = weakRef;
        Intent intent = null;
        String uiType = challenge.uiType;

        // Switching on a String throws NullPointerException when uiType is null, and any code
        // other than "01" to "05" leaves intent null, so nothing is started.
        switch (uiType) {
            case "01":
            case "02":
            case "03":
            case "04":
                intent = new Intent(context.getApplicationContext(), ChallengeNativeView.class);
                break;
            case "05":
                intent = new Intent(context.getApplicationContext(), ChallengeHTMLView.class);
                break;
        }

        if (intent != null) {
            intent.putExtra("StepUpData", challenge);
            intent.putExtra("UiCustomization", customization);
            // These flags are required because the intent is started from an application context
            // rather than from an activity.
            intent.addFlags(268435456).addFlags(67108864);

            Objects.requireNonNull(weakRef.get()).startActivity(intent);
        }
    }

    public static void startChallenge(StepUpData stepUpData, Context context, ChallengeUiCustomization uiCustomization) {
        // Status "Y" or "N", in any case, is checked before the completion indicator: the issuer
        // has decided, so the outcome is reported at once. Otherwise indicator "N" launches the
        // UI, and any other indicator means the challenge is already over and is reported. A null
        // status or indicator throws NullPointerException.
        if (!activityFinished) {
            if (stepUpData.transactionStatus.equalsIgnoreCase("Y") || stepUpData.transactionStatus.equalsIgnoreCase("N")) {
                sendFinishBroadcast();
                Objects.requireNonNull(ChallengeSession.getInstance()).complete(stepUpData);
            } else if (stepUpData.challengeCompletionIndicator.equalsIgnoreCase("N")) {
                launchChallengeActivity(context, stepUpData, uiCustomization);
            } else {
                ChallengeSession.getInstance().complete(stepUpData);
            }
        }
    }

    /**
     * Throws IllegalArgumentException when expression is false; String.valueOf turns a null
     * message into the text "null" rather than failing.
     */
    public static void checkArgument(boolean expression, Object errorMessage) {
        if (!expression) {
            throw new IllegalArgumentException(String.valueOf(errorMessage));
        }
    }

    /**
     * Returns value unchanged when it is zero or more, so checking and assigning can be done in
     * one call; requireNonNegative(-1) throws.
     */
    public static int requireNonNegative(int value) {
        if (value >= 0) {
            return value;
        }
        throw new IllegalArgumentException();
    }

    public static int requireNonNegativeWithMessage(int value, String message) {
        if (value >= 0) {
            return value;
        }
        throw new IllegalArgumentException(message);
    }

    public static <T> T checkNotNull(T reference, Object errorMessage) {
        if (reference != null) {
            return reference;
        }
        throw new NullPointerException(String.valueOf(errorMessage));
    }

    /**
     * Returns 0 when allowed, -1 when the runtime permission is denied or no package can be found
     * for this uid, and -2 when the app op is refused. A permission with no app op counts as
     * allowed once the runtime check passes.
     */
    public static int checkAppOpPermission(Context context, String permission) {
        int pid = Process.myPid();
        int uid = Process.myUid();
        String packageName = context.getPackageName();
        int permissionResult = context.checkPermission(permission, pid, uid);
        if (permissionResult == PackageManager.PERMISSION_DENIED) {
            return -1;
        }
        String op = AppOpsManager.permissionToOp(permission);
        if (op == null) {
            return 0;
        }
        // When the context reports no package name, the first package sharing this uid is used in
        // its place.
        if (packageName == null) {
            String[] packages = context.getPackageManager().getPackagesForUid(uid);
            if (packages == null || packages.length <= 0) {
                return -1;
            }
            packageName = packages[0];
        }
        // Before API 29 the op is simply noted as a proxy op for the package.
        if (Build.VERSION.SDK_INT < 29) {
            if (context.getSystemService(AppOpsManager.class).noteProxyOpNoThrow(op, packageName) == AppOpsManager.MODE_ALLOWED)
                return 0;
        } else {
            // Because uid came from Process.myUid(), isSelf depends only on whether packageName
            // matches the context's own package.
            boolean isSelf = false;
            if (Process.myUid() == uid) {
                String currentPackage = context.getPackageName();
                if (Objects.equals(packageName, currentPackage)) {
                    isSelf = true;
                }
            }
            if (isSelf) {
                AppOpsManager appOpsManager = context.getSystemService(AppOpsManager.class);
                int noteOp = appOpsManager.checkOpNoThrow(op, Binder.getCallingUid(), packageName);
                // For its own package, both the calling uid and this process's uid must be
                // MODE_ALLOWED.
                if (noteOp == AppOpsManager.MODE_ALLOWED && appOpsManager.checkOpNoThrow(op, uid, context.getOpPackageName()) == AppOpsManager.MODE_ALLOWED)
                    return 0;
            } else if (context.getSystemService(AppOpsManager.class).noteProxyOpNoThrow(op, packageName) == AppOpsManager.MODE_ALLOWED)
                return 0;
        }
        return -2;
    }

    /**
     * Throws IllegalStateException when notTrue is false, the same way checkArgument handles its
     * condition.
     */
    public static void checkState(boolean notTrue, String errorMessage) {
        if (!notTrue) {
            throw new IllegalStateException(errorMessage);
        }
    }

    /**
     * Code 2 gives "men" and 1 gives "women"; any other code or null, for example 3, falls back to
     * currentUserGender.
     */
    public static String genderFromCode(Integer code) {
        if (isMenCode(code)) {
            return "men";
        }
        if (isWomenCode(code)) {
            return "women";
        }
        return currentUserGender();
    }

    /**
     * Matching ignores case, so "MEN" becomes "men"; an unrecognized string such as "kids" becomes
     * the current user's gender.
     */
    public static String normalizeGender(String gender) {
        if (isMen(gender)) {
            return "men";
        }
        if (isWomen(gender)) {
            return "women";
        }
        return currentUserGender();
    }

    public static String currentUserGender() {
        BBXUser user = UserSession.getUser();
        // "women" is the default: no user, an active women's subscription (even alongside a men's
        // one), or no active men's subscription all give "women".
        if (user == null || user.isActiveWomenSubscriber() || !user.isActiveMenSubscriber()) {
            return "women";
        }
        return "men";
    }

    /**
     * dismissText is a string resource id. When present, the fragment's fields are filled in
     * directly; otherwise ErrorFragment.create supplies its own dismiss label. A null activity is
     * ignored.
     */
    public static void showErrorModal(MaintenanceActivity currentActivity, String title, String message, Integer dismissText) {
        if (currentActivity == null) return;
        Resources resources = currentActivity.getResources();
        if (dismissText != null) {
            ErrorFragment fragment = new ErrorFragment();
            String dismissTextString = resources.getString(dismissText);
            fragment.titleText = title;
            fragment.messageText = message;
            fragment.dismissText = dismissTextString;
            currentActivity.showFragment(fragment, "modal.error");
        } else {
            currentActivity.showFragment(ErrorFragment.create(title, message), "modal.error");
        }
    }

    public static void showErrorModalResources(MaintenanceActivity currentActivity, int titleTextId, int messageTextId, Integer dismissTextId) {
        if (currentActivity != null) {
            Resources resources = currentActivity.getResources();
            // A messageTextId of 0 means no message, so an empty string is passed instead of
            // looking up resource 0.
            showErrorModal(currentActivity, resources.getString(titleTextId), messageTextId != 0 ? resources.getString(messageTextId) : "", dismissTextId);
        }
    }

    public static String getGender() {
        // A cached value wins over the user's subscription state; with no cache the user session
        // is read on every call.
        if (cachedGender == null) return currentUserGender();
        return cachedGender;
    }

    public static Integer getGenderCode() {
        if (isCurrentMen()) {
            return 2;
        }
        return 1;
    }

    /**
     * The current user's vertical code: 2 for men, 1 otherwise.
     */
    public static Integer getCurrent() {
        return getGenderCode();
    }

    /**
     * The men's (teal) theme is the alternate one.
     */
    public static boolean isAlternateTheme() {
        return isCurrentMen();
    }

    /**
     * Both isCurrentMen and isCurrentWomen read getGender, so a cached value also controls the
     * theme and the code.
     */
    public static boolean isCurrentMen() {
        return isMen(getGender());
    }

    public static boolean isCurrentWomen() {
        return isWomen(getGender());
    }

    public static boolean isMenCode(Integer code) {
        // The null check comes before unboxing; otherwise a null code would throw
        // NullPointerException.
        return code != null && code == 2;
    }

    public static boolean isMen(String gender) {
        return gender != null && gender.equalsIgnoreCase("men");
    }

    public static boolean isWomenCode(Integer code) {
        return code != null && code == 1;
    }

    public static boolean isWomen(String gender) {
        return gender != null && gender.equalsIgnoreCase("women");
    }

    /**
     * first must be equal in length to second or exactly one character longer. For example, "ace"
     * and "bd" give "abcde", while "ab" and "abc" throw IllegalArgumentException.
     */
    public static String interleave(String first, String second) {
        int n = first.length();
        int m = second.length();
        if (n - m >= 0 && n - m <= 1) {
            StringBuilder ret = new StringBuilder(m + n);

            for (int ix = 0; ix < first.length(); ix++) {
                ret.append(first.charAt(ix));
                // Only the last character of a longer first string has no partner.
                if (second.length() > ix)
                    ret.append(second.charAt(ix));
            }
            return ret.toString();
        } else {
            throw new IllegalArgumentException("Invalid input received");
        }
    }

    public static void setCachedGender(String gender) {
        // The value is normalized when it is stored, so an unknown string fixes the user's gender
        // as it is at this moment; passing null clears the cache.
        cachedGender = (gender == null ? null : normalizeGender(gender));
    }

    public static void sendFinishBroadcast() {
        // Nothing is sent and activityFinished stays false until launchChallengeActivity has
        // stored a context.
        if (appContext != null) {
            Intent finishActivity = new Intent("finish_activity");
            activityFinished = true;
            appContext.get().sendBroadcast(finishActivity);
        }
    }
}
