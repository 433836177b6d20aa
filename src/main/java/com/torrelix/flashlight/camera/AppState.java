/*
 * Drives the device flash as a torch through the legacy android.hardware.Camera API. start stops
 * any earlier session, opens the first camera, reads its supported flash and focus modes into two
 * bitmasks, checks that torch and off are both available, optionally fixes focus and starts a
 * preview on a SurfaceHolder, and then switches the flash to torch. stop turns the flash off, ends
 * the preview and releases the camera. The camera, preview flag and bitmasks are static, so every
 * AppState instance shares one camera session, and all mode queries and changes act on it only
 * while it is open.
 */
package com.torrelix.flashlight.camera;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.view.SurfaceHolder;

import java.util.List;

@SuppressWarnings({"deprecation", "MagicConstant", "unused"})
public class AppState {

    // Static state: a second AppState instance sees and can release the same camera.
    private static Camera camera;
    private static boolean previewing;
    // Bitmask built by readFlashModes: bit 1 means the camera reports any flash modes, and each
    // other set bit is one FLASH_MODE_ constant.
    private static int flashModes;
    private static int focusModes;

    /**
     * Flash modes.
     */
    public static final int FLASH_MODE_AUTO = 8;
    // Each flash constant is a distinct power of two so they can be ORed into flashModes; 1 is
    // left for the "any flash" bit.
    public static final int FLASH_MODE_OFF = 2;
    public static final int FLASH_MODE_ON = 4;
    public static final int FLASH_MODE_RED_EYE = 16;
    public static final int FLASH_MODE_TORCH = 32;

    /**
     * Focus modes.
     */
    public static final int FOCUS_MODE_AUTO = 2;
    // Focus bits follow the same scheme; 64 and 128 are used unnamed for "continuous-video" and
    // "continuous-picture".
    public static final int FOCUS_MODE_INFINITE = 4;
    public static final int FOCUS_MODE_MACRO = 8;
    public static final int FOCUS_MODE_FIXED = 16;
    public static final int FOCUS_MODE_EXTENDED = 32;

    /**
     * Number of usable cameras: the declared back/front camera features,
     * capped by the number of cameras the device reports.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    private int countCameras(Context context) {
        // Example: back and front features declared but getNumberOfCameras returns 1 gives 1, then
        // 2, then min(1, 2) = 1. A front camera alone gives 0 then 1. Without a PackageManager the
        // result is 0.
        int count = 0;
        PackageManager pm = context.getPackageManager();
        if (pm != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                int numberOfCameras = Camera.getNumberOfCameras();
                count = 1;

                if (!pm
                        .hasSystemFeature(PackageManager.FEATURE_CAMERA))
                    count = 0;

                if (pm
                        .hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT))
                    count++;

                count = Math.min(numberOfCameras, count);
            } else {
                if (pm
                        .hasSystemFeature(PackageManager.FEATURE_CAMERA))
                    count = 1;
            }
        }
        return count;
    }

    // Silently does nothing when no camera is open.
    private void applyParameters(Camera.Parameters parameters) {
        if (camera != null) {
            camera.setParameters(parameters);
        }
    }

    /**
     * Opens the camera with the given 1-based index and reads its capabilities.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    private boolean openCamera(Context context, int cameraId) {
        boolean result = false;
        // Releasing first means at most one camera is held and the old capability bits are cleared
        // before new ones are read.
        releaseCamera();

        int count = countCameras(context);

        // Valid ids run from 1 to count; anything else fails without touching the camera.
        if (count == 0 || cameraId < 1 || cameraId > count)
            return false;

        try {
            // The API index is zero-based, hence cameraId - 1; before Gingerbread only the default
            // camera can be opened, whatever the id.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
                camera = Camera.open(cameraId - 1);
            else
                camera = Camera.open();

            result = camera != null;

            // If reading parameters throws, the catch below releases the camera, so a partly
            // opened camera is never left held.
            readCapabilities();
        } catch (Exception e) {
            try {
                releaseCamera();
            } catch (Exception ignored) {
            } finally {
                result = false;
            }
        }

        return result;
    }

    public static boolean isAvailable() {
        return true;
    }

    @SuppressLint("InlinedApi")
    private boolean applyFocusMode(int mode) {
        boolean result = false;
        if (supportsFocus(mode)) {
            Camera.Parameters parameters = camera.getParameters();
            if (parameters != null) {
                if (mode == FOCUS_MODE_AUTO)
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                else if (mode == FOCUS_MODE_INFINITE)
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_INFINITY);
                else if (mode == FOCUS_MODE_MACRO)
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_MACRO);
                else if (mode == FOCUS_MODE_FIXED)
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_FIXED);
                else if (mode == FOCUS_MODE_EXTENDED && Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_EDOF);
                else if (mode == 64 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
                    parameters.setFocusMode("continuous-video");
                else if (mode == 128 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                    parameters.setFocusMode("continuous-picture");
                else
                    return result;
                applyParameters(parameters);
                result = true;
            }
        }
        return result;
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    private void releaseCamera() {
        // Clearing the bitmasks before release keeps supportsFlash and supportsFocus false until a
        // new camera is opened and read.
        resetCapabilities();
        if (camera != null)
            camera.release();
        camera = null;
    }

    private void resetCapabilities() {
        flashModes = 0;
        focusModes = 0;
    }

    private void readCapabilities() {
        readFlashModes();
        readFocusModes();
    }

    private void readFlashModes() {
        // Reset first so bits from a previously opened camera never survive into this one.
        flashModes = 0;
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            if (parameters != null) {
                List<String> list = parameters.getSupportedFlashModes();
                if (list != null && !list.isEmpty()) {
                    // bit 1: the camera supports flash at all
                    flashModes |= 1;
                    // Example: a list of "off" and "torch" yields 1 | 2 | 32 = 35.
                    if (list.contains(Camera.Parameters.FLASH_MODE_OFF))
                        flashModes |= FLASH_MODE_OFF;
                    if (list.contains(Camera.Parameters.FLASH_MODE_ON))
                        flashModes |= FLASH_MODE_ON;
                    if (list.contains(Camera.Parameters.FLASH_MODE_AUTO))
                        flashModes |= FLASH_MODE_AUTO;
                    if (list.contains(Camera.Parameters.FLASH_MODE_RED_EYE))
                        flashModes |= FLASH_MODE_RED_EYE;
                    if (list.contains(Camera.Parameters.FLASH_MODE_TORCH))
                        flashModes |= FLASH_MODE_TORCH;
                }
            }
        }
    }

    private void readFocusModes() {
        // Same scheme as readFlashModes; "auto" and "infinity" yield 1 | 2 | 4 = 7. The SDK checks
        // keep modes from being recorded on versions where their strings are guarded in
        // applyFocusMode.
        focusModes = 0;
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            if (parameters != null) {
                List<String> list = parameters.getSupportedFocusModes();
                if (list != null && !list.isEmpty()) {
                    // bit 1: the camera reports focus modes at all
                    focusModes |= 1;
                    if (list.contains(Camera.Parameters.FOCUS_MODE_AUTO))
                        focusModes |= FOCUS_MODE_AUTO;
                    if (list.contains(Camera.Parameters.FOCUS_MODE_INFINITY))
                        focusModes |= FOCUS_MODE_INFINITE;
                    if (list.contains(Camera.Parameters.FOCUS_MODE_MACRO))
                        focusModes |= FOCUS_MODE_MACRO;
                    if (list.contains(Camera.Parameters.FOCUS_MODE_FIXED))
                        focusModes |= FOCUS_MODE_FIXED;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO
                            && list.contains(Camera.Parameters.FOCUS_MODE_EDOF))
                        focusModes |= FOCUS_MODE_EXTENDED;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD && list.contains("continuous-video"))
                        focusModes |= 64;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && list.contains("continuous-picture"))
                        focusModes |= 128;
                }
            }
        }
    }

    // A torch session needs some flash support (bit 1) plus both off, used by stop, and torch,
    // used by start.
    private boolean hasRequiredFeatures() {
        return (supportsFlash(1)
                && supportsFlash(FLASH_MODE_OFF)
                && supportsFlash(FLASH_MODE_TORCH));
    }

    /**
     * Opens the first camera and turns the torch on.
     * Returns 1 on success, 2 without camera, 3 if the camera can't be opened,
     * 4 without torch support and 5 if the preview fails.
     */
    public int start(Context context, SurfaceHolder holder, boolean preview) {
        // Stays 4 only when the camera opened but lacks torch or off support.
        int result = 4;
        // Ends any earlier session so its camera is released and its flash turned off before
        // reopening.
        stop();

        int count = countCameras(context);

        // Only the first camera is used, so count becomes 0 or 1.
        count = Math.min(count, 1);


        if (count == 0)
            result = 2;
        else if (!openCamera(context, 1)) {
            // openCamera may already have released on failure; calling again is harmless because
            // releaseCamera checks for null.
            releaseCamera();
            result = 3;
        } else if (!hasRequiredFeatures()) {
            releaseCamera();
        } else {
            if (preview) {

                // Fixed focus is preferred, then infinity; with neither, the camera's current
                // focus mode is kept.
                if (supportsFocus(AppState.FOCUS_MODE_FIXED))
                    setFocus(FOCUS_MODE_FIXED);
                else if (supportsFocus(FOCUS_MODE_INFINITE))
                    setFocus(AppState.FOCUS_MODE_INFINITE);

                // With preview requested but a null holder, no preview starts yet the torch is
                // still switched on.
                if (holder != null) {
                    try {
                        camera.setPreviewDisplay(holder);
                        camera.startPreview();
                        // Set only after startPreview succeeds, so stop calls stopPreview only for
                        // a running preview.
                        previewing = true;
                    } catch (Exception e) {
                        releaseCamera();
                        return 5;
                    }
                }
            }
            // Torch support was already checked in hasRequiredFeatures, so the call's boolean is
            // not inspected.
            setFlashMode(AppState.FLASH_MODE_TORCH);
            result = 1;
        }
        return result;
    }

    public void stop() {
        // Runs while the camera is still open; with no camera, supportsFlash is false and this
        // does nothing.
        setFlashMode(AppState.FLASH_MODE_OFF);
        if (camera != null && previewing) {
            try {
                camera.stopPreview();
            } catch (Exception ignored) {
            }
            // Cleared even if stopPreview threw, so the next start does not think a preview is
            // running.
            previewing = false;
        }
        releaseCamera();
    }

    // Any shared bit counts, so a combined mask like FLASH_MODE_OFF | FLASH_MODE_TORCH is true if
    // either is supported.
    public boolean supportsFlash(int mode) {
        return camera != null && (flashModes & mode) > 0;
    }

    // Reads the live camera parameters, so it is false whenever no camera is open (getFlashMode
    // returns 0).
    public boolean isTorchOn() {
        return getFlashMode() == AppState.FLASH_MODE_TORCH;
    }

    public boolean supportsFocus(int mode) {
        return camera != null && (focusModes & mode) > 0;
    }

    // Returns 0 with no camera, no parameters or an empty mode, and -1 for a mode string not
    // matched below.
    public int getFocusMode() {
        int result = 0;
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            if (parameters != null) {
                String mode = parameters.getFocusMode();
                if (mode == null || mode.length() == 0) {
                    result = 0;
                } else if (mode.equals(Camera.Parameters.FOCUS_MODE_AUTO)) {
                    result = FOCUS_MODE_AUTO;
                } else if (mode.equals(Camera.Parameters.FOCUS_MODE_MACRO)) {
                    result = FOCUS_MODE_MACRO;
                } else if (mode.equals(Camera.Parameters.FOCUS_MODE_INFINITY)) {
                    result = FOCUS_MODE_INFINITE;
                } else if (mode.equals(Camera.Parameters.FOCUS_MODE_FIXED)) {
                    result = FOCUS_MODE_FIXED;
                } else if (mode.equals(Camera.Parameters.FOCUS_MODE_EDOF)) {
                    result = FOCUS_MODE_EXTENDED;
                } else if (mode.equals("continuous-picture")) {
                    result = 128;
                } else if (mode.equals("continuous-video")) {
                    result = 64;
                } else {
                    result = -1;
                }
            }
        }
        return result;
    }

    public boolean setFlashMode(int mode) {
        boolean result = false;
        // supportsFlash also guarantees camera is non-null before getParameters is called.
        if (supportsFlash(mode)) {
            Camera.Parameters parameters = camera.getParameters();

            if (parameters != null) {
                if (mode == FLASH_MODE_AUTO) {
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
                } else if (mode == FLASH_MODE_OFF) {
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                } else if (mode == FLASH_MODE_ON) {
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
                } else if (mode == FLASH_MODE_RED_EYE) {
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_RED_EYE);
                } else if (mode == FLASH_MODE_TORCH) {
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                } else {
                    return result;
                }

                // unlock AUTOFOCUS
                if (getFocusMode() == FOCUS_MODE_AUTO && previewing) {
                    camera.cancelAutoFocus();
                    try {
                        Thread.sleep(150);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // set flash mode
                applyParameters(parameters);
                result = true;
            }
        }
        return result;
    }

    // Mirrors getFocusMode: 0 for no camera or empty mode, -1 for an unrecognised mode string.
    public int getFlashMode() {
        int result = 0;
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            if (parameters != null) {
                String mode = parameters.getFlashMode();
                if (mode == null || mode.length() == 0) {
                    result = 0;
                } else if (mode.equals(Camera.Parameters.FLASH_MODE_AUTO)) {
                    result = FLASH_MODE_AUTO;
                } else if (mode.equals(Camera.Parameters.FLASH_MODE_OFF)) {
                    result = FLASH_MODE_OFF;
                } else if (mode.equals(Camera.Parameters.FLASH_MODE_ON)) {
                    result = FLASH_MODE_ON;
                } else if (mode.equals(Camera.Parameters.FLASH_MODE_RED_EYE)) {
                    result = FLASH_MODE_RED_EYE;
                } else if (mode.equals(Camera.Parameters.FLASH_MODE_TORCH)) {
                    result = FLASH_MODE_TORCH;
                } else {
                    result = -1;
                }
            }
        }
        return result;
    }

    // The result is just the supportsFocus check; whether applyFocusMode actually set the mode
    // does not affect it.
    public boolean setFocus(int mode) {
        boolean result = false;
        if (!(result = supportsFocus(mode)))
            return result;
        applyFocusMode(mode);
        return result;
    }
}
