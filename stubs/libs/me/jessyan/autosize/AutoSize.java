// Stand-in for me.jessyan:autosize (AutoSize), which no registry serves.
// Written from the app's callers: autoConvertDensityOfGlobal(Activity) before views are created.
package me.jessyan.autosize;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Scales density so that the screen width equals the design width in dp: the manifest's
 * meta-data "design_width_in_dp", or 360 when it is absent.
 */
public final class AutoSize {

    private static final int DEFAULT_DESIGN_WIDTH_DP = 360;

    private AutoSize() {
    }

    public static void autoConvertDensityOfGlobal(Activity activity) {
        // The system metrics are never changed here, so repeated calls give the same result.
        DisplayMetrics system = Resources.getSystem().getDisplayMetrics();
        int widthPixels = system.widthPixels;
        if (widthPixels <= 0 || system.density <= 0) {
            return;
        }
        float density = (float) widthPixels / designWidthInDp(activity);
        float scaledDensity = density * (system.scaledDensity / system.density);
        int densityDpi = (int) (density * DisplayMetrics.DENSITY_DEFAULT);
        apply(activity.getResources().getDisplayMetrics(), density, scaledDensity, densityDpi);
        apply(activity.getApplication().getResources().getDisplayMetrics(), density, scaledDensity, densityDpi);
    }

    private static int designWidthInDp(Activity activity) {
        try {
            ApplicationInfo info = activity.getPackageManager()
                    .getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.getInt("design_width_in_dp") > 0) {
                return info.metaData.getInt("design_width_in_dp");
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return DEFAULT_DESIGN_WIDTH_DP;
    }

    private static void apply(DisplayMetrics metrics, float density, float scaledDensity, int densityDpi) {
        metrics.density = density;
        metrics.scaledDensity = scaledDensity;
        metrics.densityDpi = densityDpi;
    }
}
