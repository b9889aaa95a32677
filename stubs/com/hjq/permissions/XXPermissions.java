/*
 * Gathers names through permission(), then request() registers a one-off launcher under a new key,
 * launches the platform request and, once it is answered, unregisters the launcher and passes on
 * the granted names; if none is granted, the callback is never called.
 */
package com.hjq.permissions;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Replacement for the XXPermissions library (not served by the registry): asks the activity for
 * the permissions through the platform's permission request and reports the granted ones.
 */
public final class XXPermissions {

    private static final AtomicInteger requests = new AtomicInteger();

    private final ComponentActivity activity;
    private final List<String> permissions = new ArrayList<>();

    private XXPermissions(ComponentActivity activity) {
        this.activity = activity;
    }

    public static XXPermissions with(ComponentActivity activity) {
        return new XXPermissions(activity);
    }

    public XXPermissions permission(String... permissions) {
        this.permissions.addAll(Arrays.asList(permissions));
        return this;
    }

    @SuppressWarnings("unchecked")
    public void request(OnPermissionCallback callback) {
        ActivityResultLauncher<String[]>[] launcher = new ActivityResultLauncher[1];
        launcher[0] = activity.getActivityResultRegistry().register(
                "XXPermissions#" + requests.incrementAndGet(),
                new ActivityResultContracts.RequestMultiplePermissions(),
                (Map<String, Boolean> result) -> {
                    launcher[0].unregister();
                    List<String> granted = new ArrayList<>();
                    for (Map.Entry<String, Boolean> entry : result.entrySet()) {
                        if (entry.getValue()) {
                            granted.add(entry.getKey());
                        }
                    }
                    if (!granted.isEmpty()) {
                        callback.onGranted(granted, granted.size() == permissions.size());
                    }
                });
        launcher[0].launch(permissions.toArray(new String[0]));
    }
}
