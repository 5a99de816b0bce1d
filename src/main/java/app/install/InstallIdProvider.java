package app.install;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.cardinalcommerce.shared.cs.utils.CCInitProvider;

import java.util.UUID;

import app.prefs.PreferenceStore;

public class InstallIdProvider {
	public final Context context;
	public String sdkAppId;

	/**
	 * Loads the SDK app id from the SDK preferences.
	 *
	 * <p>
	 * If no SDKAppID is stored, or the stored last updated time stamp is missing or does not match
	 * the package last updated time, a new UUID is generated and stored as SDKAppID together with
	 * the package last updated time.
	 * </p>
	 */
	public InstallIdProvider() {
		// The context comes from a static field, which must be set before this constructor runs.
		context = CCInitProvider.L0;

		PreferenceStore sdkPreference = PreferenceStore.getInstance(context);
		sdkAppId = sdkPreference.getString("SDKAppID", null);

		long prefLastUpdatedTime = sdkPreference.getLong("LastUpdatedTime", 0L);
		long packageLastUpdateTime;

		try {

			PackageInfo pkInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			packageLastUpdateTime = pkInfo.lastUpdateTime;
		} catch (PackageManager.NameNotFoundException e) {
			// A missing package ends in throw null, which raises NullPointerException.
			String.valueOf(11318);
			e.getLocalizedMessage();
			throw null;
		}

		// Any change in the package update time, such as after an app update, produces a new
		// random SDKAppID.
		if ((sdkAppId == null) || (prefLastUpdatedTime == 0) || (prefLastUpdatedTime != packageLastUpdateTime)) {
			sdkAppId = UUID.randomUUID().toString();
			sdkPreference.putString("SDKAppID", sdkAppId);
			sdkPreference.putString("LastUpdatedTime", Long.toString(packageLastUpdateTime));
		}
	}
}
