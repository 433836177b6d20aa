/*
 * Static Android helpers called with a Context: screen brightness, app locale, centred toasts,
 * app-store links, saving bitmaps to external storage, install-source analytics and a network
 * check. openStore gets its intent from buildStoreIntent and, like saveBitmap, reports failures to
 * the user through showToast. The brightness methods cast the Context to Activity, so they must be
 * given an Activity.
 */
package com.torrelix.libcore;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

public class DeviceHelper {

    /**
     * Reads the window's own brightness override, not the system setting; a negative value means
     * the window has no override.
     */
    public static float getScreenBrightness(Context context) {
        return ((Activity) context).getWindow().getAttributes().screenBrightness;
    }

    public static Intent buildStoreIntent (Context context, int store) {
        Intent marketIntent = new Intent(Intent.ACTION_VIEW);
        switch (store) {
            case 1: // Amazon Appstore
                marketIntent.setData(Uri.parse("http://www.amazon.com/gp/mas/dl/android?p=" + AppInfo.getPackageName(context)));
                marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                break;

            default:
                marketIntent.setData(Uri.parse("market://details?id=" + AppInfo.getPackageName(context)));
                marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                break;
        }
        return marketIntent;
    }

    /**
     * Returns the written file, or null on any failure, in which case a toast has already shown
     * the reason. A quality of exactly 100 selects PNG, where the quality value has no effect; any
     * other value is JPEG quality, so filename "shot" at 85 becomes shot.jpg.
     */
    public static File saveBitmap (Context context, Bitmap bitmap, String subdir, String filename, int quality) {
        File file = null;
        String errorMsg = null;

        // Only state 0 attempts a write; the other listed states differ only in their error text,
        // and any unlisted state gets the generic "not available" message.
        switch (StorageUtils.getStorageState()) {
            case 0: // storage mounted and writable
                File dir = StorageUtils.getOrCreateStorageDir(subdir, true);
                if (dir == null)
                    errorMsg = "Save Error: can't open pictures directory!";
                else {
                    file = new File(dir, filename + ".jpg");
                    if (quality == 100)
                        file = new File(dir, filename + ".png");
                    try {
                        FileOutputStream fos = new FileOutputStream(file);
                        boolean written;
                        if (quality == 100)
                            written = bitmap.compress(Bitmap.CompressFormat.PNG, quality, fos);
                        else
                            written = bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
                        // Closing before checking the compress result means the stream is also
                        // closed when compress returns false.
                        fos.close();
                        // A failed compress is a write error too.
                        if (!written)
                            throw new IOException("Bitmap not written: " + file);
                        // The media scanner is told about the file only after a successful write,
                        // so gallery apps can list it.
                        MediaScannerConnection.scanFile(context, new String[] {file.toString()}, null, null);
                    } catch (IOException e) {
                        errorMsg = "Save Error: failed to save captured picture!";
                        // Reset so the caller never gets a path to a partial or missing file.
                        file = null;
                    }
                }
                break;
            case 2:
                errorMsg = "Save Error: storage is read only!";
                break;
            case 4:
                errorMsg = "Save Error: storage is shared and blocked via USB!";
                break;
            case 6:
            case 7:
                errorMsg = "Save Error: storage for pictures is not mounted!";
                break;
            default:
                errorMsg = "Save Error: storage for pictures is not available!";
                break;
        }
        if (errorMsg != null)
            showToast(context, errorMsg, false, 0f, 0f);
        return file;
    }

    /**
     * Changing the returned attributes has no effect until they are set back on the window. Values
     * run from 0 to 1; a negative value returns control to the system setting.
     */
    public static void setScreenBrightness(Context context, float value) {
        WindowManager.LayoutParams layout = ((Activity) context).getWindow().getAttributes();
        layout.screenBrightness = value;
        ((Activity) context).getWindow().setAttributes(layout);
    }

    /**
     * Sets both the JVM default locale and this Context's resources, so later string lookups
     * through these resources use the new language. The fresh Configuration carries only the
     * locale.
     */
    public static void setLocale(Context context, String lang) {
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        context.getResources().updateConfiguration(config, null);
    }

    /**
     * Nothing happens for a null Context. posX and posY are fractions of the screen size used as
     * offsets from the centre: on a 1080-pixel-wide screen, posX 0.25 gives floor(270.0) = 270
     * pixels. If no metrics are returned, the offsets stay 0 and the toast is centred.
     */
    public static void showToast(Context context, String text, boolean longText, float posX, float posY) {
        if (context != null) {
            Toast toast;
            if (longText) {
                toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
                toast.setDuration(Toast.LENGTH_LONG);
            } else {
                toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
                toast.setDuration(Toast.LENGTH_SHORT);
            }
            DisplayMetrics metrics = DisplayUtils.getDisplayMetrics(context);
            int nX = 0, nY = 0;
            if (metrics != null) {
                nX = (int) Math.floor(metrics.widthPixels * posX);
                nY = (int) Math.floor(metrics.heightPixels * posY);
            }
            toast.setGravity (Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL, nX, nY);
            toast.show();
        }
    }

    /**
     * Sends an event only on first startup and only for ids 0 to 3; any other id sends nothing.
     */
    public static void trackInstallSource (SettingsStore settings, AnalyticsTracker tracker, int storeId) {
        if (settings.isFirstStartup()) {
            switch (storeId) {
                case 0: tracker.sendEvent ("General", "Counter", "GoogleInstall", 0l); break;
                case 1: tracker.sendEvent ("General", "Counter", "AmazonInstall", 0l); break;
                case 2: tracker.sendEvent ("General", "Counter", "OperaInstall", 0l); break;
                case 3: tracker.sendEvent ("General", "Counter", "OtherInstall", 0l); break;
            }
        }
    }

    public static void openStore (Context context, int storeId) {
        Intent marketIntent = buildStoreIntent (context, storeId);

        switch (storeId) {
            case 1: // Amazon Appstore
                if (!AppInfo.startActivitySafely(context, marketIntent)) {
                    showToast (context, "Could not open Amazon App Store.", false, 0f, 0f);
                }
                break;

            default:
                if (!AppInfo.startActivitySafely(context, marketIntent)) {
                    // Market app not available, fall back to the Play Store web page.
                    marketIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + AppInfo.getPackageName(context)));
                    if (!AppInfo.startActivitySafely(context, marketIntent)) {
                        showToast (context, "Could not open Google-Play, please install the Play-Store app.", false, 0f, 0f);
                    }
                }
                break;
        }
    }

    /**
     * Returns true as soon as the active network, then Wi-Fi, then mobile reports a connection; a
     * null NetworkInfo at any step means that check is skipped.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean isAvailable = false;
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();

        if (networkInfo != null && networkInfo.isConnected()) {
            isAvailable = true;
        } else {
            networkInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (networkInfo != null && networkInfo.isConnected()) {
                isAvailable = true;
            } else {
                networkInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                if (networkInfo != null && networkInfo.isConnected()) {
                    isAvailable = true;
                }
            }
        }
        return isAvailable;
    }
}
