/*
 * Checks and requests Android runtime permissions for the engine, and reports each outcome through
 * EngineMessenger. A request for a permission already granted is answered at once. Other requests
 * show the system dialog, and the result arrives only when the activity forwards
 * onRequestPermissionsResult here.
 */
package com.ixtenix.funnetworks.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.ixtenix.engine.EngineMessenger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runtime permissions for the engine: check, request, and each result sent to the engine as
 * OnPermissionResult {"permission", "granted", "eventDriven"}. A permission id without a dot is
 * taken as android.permission.ID.
 */
public class PermissionController {

    /**
     * Marks this controller's requests, so results for other requests can be told apart.
     */
    public static final int REQUEST_CODE = 7100;

    private final Activity activity;
    private final EngineMessenger messenger;
    /**
     * A single flag set by the latest request. Every result sent afterwards carries it, including
     * results for an earlier request that arrive later.
     */
    private boolean eventDriven;

    public PermissionController(Activity activity, EngineMessenger messenger) {
        this.activity = activity;
        this.messenger = messenger;
    }

    private static String fullName(String permission) {
        // Example: "CAMERA" becomes "android.permission.CAMERA". "com.example.READ" has a dot and
        // is kept as it is.
        return permission.contains(".") ? permission : "android.permission." + permission;
    }

    public boolean checkPermission(String permission) {
        return activity.checkSelfPermission(fullName(permission)) == PackageManager.PERMISSION_GRANTED;
    }

    public void requestPermission(String permission) {
        // A plain request: not event-driven, and it skips the dialog if the permission is already
        // granted.
        requestPermission(permission, false, false);
    }

    /** isClear asks again even when already granted; isEventDriven is echoed in the result. */
    public void requestPermission(String permission, boolean isEventDriven, boolean isClear) {
        eventDriven = isEventDriven;
        // When the permission is already granted and isClear is false, the result is sent at once
        // with the full name, and no dialog is shown.
        if (!isClear && checkPermission(permission)) {
            sendResult(fullName(permission), true);
            return;
        }
        activity.requestPermissions(new String[]{fullName(permission)}, REQUEST_CODE);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results with another request code are ignored here.
        if (requestCode != REQUEST_CODE) {
            return;
        }
        // The loop is bounded by both arrays. A cancelled request can arrive with empty arrays,
        // and then nothing is sent.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            sendResult(permissions[i], grantResults[i] == PackageManager.PERMISSION_GRANTED);
        }
    }

    private void sendResult(String permission, boolean granted) {
        try {
            // Example payload:
            // {"permission":"android.permission.CAMERA","granted":true,"eventDriven":false}.
            messenger.sendMessage("OnPermissionResult", new JSONObject().put("permission", permission)
                    .put("granted", granted).put("eventDriven", eventDriven).toString());
        } catch (JSONException ignore) {
        }
    }
}
