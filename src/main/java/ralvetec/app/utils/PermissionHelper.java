package ralvetec.app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class PermissionHelper {

    /**
     *
     * Check if an individual permission is granted or not
     *      * If not, requests the permission to the user
     *
     * @param activity an Activity
     * @param permission The permission.
     * @param requestCode - request code of the permission
     * @return true all permissions result granted, false otherwise
     */
    public static boolean checkAndRequestPermission(Activity activity, String permission, int requestCode) {
        return checkAndRequestPermission(new ActivityAdapter(activity), permission, requestCode);
    }

    /**
     * Check if the list of permissions are granted or not
     * If not, requests the permissions to the user
     *
     * @param activity an Activity
     * @param requiredPermissions the permissions to check
     * @param requestCode - request code of the permissions
     * @return true all permissions result granted, false otherwise
     */
    public static boolean checkAndRequestPermissions(Activity activity,
                                                     String[] requiredPermissions,
                                                     int requestCode) {
        return checkAndRequestPermissions(new ActivityAdapter(activity), requiredPermissions, requestCode);
    }

    /**
     *
     * Check if an individual permission is granted or not
     *      * If not, requests the permission to the user
     *
     * @param fragment a {@link Fragment}
     * @param permission The permission.
     * @param requestCode - request code of the permission
     * @return true all permissions result granted, false otherwise
     */
    public static boolean checkAndRequestPermission(Fragment fragment, String permission, int requestCode) {
        return checkAndRequestPermission(new FragmentAdapter(fragment), permission, requestCode);
    }

    /**
     * Check if the list of permissions are granted or not
     * If not, requests the permissions to the user
     *
     * @param fragment an {@link Fragment}
     * @param requiredPermissions the permissions to check
     * @param requestCode - request code of the permissions
     * @return true all permissions result granted, false otherwise
     */
    public static boolean checkAndRequestPermissions(Fragment fragment,
                                                    String[] requiredPermissions,
                                                    int requestCode) {
        return checkAndRequestPermissions(new FragmentAdapter(fragment), requiredPermissions, requestCode);
    }

    private static boolean checkAndRequestPermission(@NonNull Adapter adapter, @NonNull String permission, int requestCode) {
        boolean hasAllPermissionsResult = ContextCompat.checkSelfPermission(adapter.getContext(),
                permission) == PackageManager.PERMISSION_GRANTED;

        // Returns the current grant state. A false result always comes with a request for this
        // permission, answered later through the callback.
        if(!hasAllPermissionsResult) {
            adapter.requestPermissions(
                    new String[] {permission},
                    requestCode
            );
        }

        return hasAllPermissionsResult;
    }

    private static boolean checkAndRequestPermissions(@NonNull Adapter adapter, @NonNull String[] requiredPermissions, int requestCode) {
        List<String> missingPermissions = computeMissingPermissions(adapter.getContext(),
                requiredPermissions);

        // Ask for non-granted permissions
        if (!missingPermissions.isEmpty()) {
            // Only the missing permissions are requested, so the callback's arrays hold only those
            // and not all of requiredPermissions.
            adapter.requestPermissions(
                    missingPermissions.toArray(new String[missingPermissions.size()]),
                    requestCode
            );

            // False means a request is now pending, not that the user refused. The answer arrives
            // later in onRequestPermissionsResult under the same requestCode.
            return false;
        }

        return true;
    }

    /**
     * Check if the list of permissions are granted or not
     *
     * @param context any Android context
     * @param requiredPermissions the permissions to check
     * @return true all permissions result granted, false otherwise
     */
    public static boolean hasAllPermissions(@NonNull Context context, @NonNull String[] requiredPermissions) {
        // Only checks, never shows a request, so any context will do here.
        return computeMissingPermissions(context, requiredPermissions).isEmpty();
    }

    /**
     * Keeps the input order and checks each permission on its own, so each permission is queried
     * separately.
     */
    private static List<String> computeMissingPermissions(@NonNull Context context, @NonNull String[] requiredPermissions) {
        List<String> missingPermissions = new ArrayList<>();

        // An empty array yields an empty list, so callers get true and no request is made. A
        // duplicate that is not granted is added once per occurrence.
        for(String permission : requiredPermissions) {
            boolean isPermissionGranted = ContextCompat.checkSelfPermission(context,
                    permission) == PackageManager.PERMISSION_GRANTED;

            if(!isPermissionGranted) {
                missingPermissions.add(permission);
            }
        }

        return missingPermissions;
    }

    /**
     * Lets one check-and-request routine serve both activities and fragments, which differ in how
     * they request permissions and supply a context.
     */
    private interface Adapter {
        void requestPermissions(@NonNull final String[] permissions, final int requestCode);
        Context getContext();
    }

    private static class FragmentAdapter implements Adapter {
        private final Fragment fragment;

        FragmentAdapter(Fragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void requestPermissions(@NonNull String[] permissions, int requestCode) {
            // Fragment.requestPermissions sends the result to this fragment's
            // onRequestPermissionsResult, not to its activity's.
            this.fragment.requestPermissions(permissions, requestCode);
        }

        @Override
        public Context getContext() {
            // This is null while the fragment is not attached to a host, so the fragment helpers
            // need an attached fragment.
            return this.fragment.getContext();
        }
    }

    private static class ActivityAdapter implements Adapter {
        private final Activity activity;

        ActivityAdapter(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void requestPermissions(@NonNull String[] permissions, int requestCode) {
            ActivityCompat.requestPermissions(this.activity, permissions, requestCode);
        }

        @Override
        public Context getContext() {
            return this.activity;
        }
    }
}
