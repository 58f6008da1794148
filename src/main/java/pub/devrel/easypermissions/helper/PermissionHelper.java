/*
 * Base for host-specific permission helpers. forFragment picks the implementation by API level,
 * and subclasses supply the single-permission rationale check, the request and the context. The
 * shared code turns several permissions into one rationale decision and shows the rationale
 * dialog.
 */
package pub.devrel.easypermissions.helper;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.annotation.RestrictTo;
import android.support.annotation.StringRes;

import pub.devrel.easypermissions.RationaleDialogFragment;

/**
 * Permission helper bound to a host; below API 23 a legacy helper is used,
 * which never requests permissions.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public abstract class PermissionHelper<T> {

    private T host;

    public PermissionHelper(@NonNull T host) {
        this.host = host;
    }

    @NonNull
    public static PermissionHelper forFragment(Fragment app) {
        // Build.VERSION_CODES.M is API 23; older devices get the legacy helper, whose request
        // method throws.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return new LegacyPermissionHelper(app);
        else
            return new FragmentPermissionHelper(app);
    }

    /** Abstract methods */
    public abstract void requestPermissions2(@NonNull String rationale,
            @StringRes int positiveButton, @StringRes int negativeButton, int requestCode,
            @NonNull String... perms);

    public abstract boolean shouldShowRationale(@NonNull String perm);

    public abstract Context getContext();

    /**
     * Returns true as soon as any permission needs a rationale, and false for an empty list; for
     * example, with [A, B] where only B needs one, it checks A, then B, and returns true.
     */
    public boolean shouldShowRationale(@NonNull String... perms) {
        for (String perm : perms) {
            // A single String argument resolves to the abstract one-argument overload, not back to
            // this varargs method.
            if (shouldShowRationale(perm)) {
                return true;
            }
        }
        return false;
    }

    @RequiresApi(Build.VERSION_CODES.HONEYCOMB)
    protected void showRationale(@NonNull FragmentManager fm, @NonNull String rationale, @StringRes int positiveButton, @StringRes int negativeButton,
            int requestCode, @NonNull String... perms) {
        // Create new fragment and show it
        RationaleDialogFragment dialog = RationaleDialogFragment.newInstance(positiveButton, negativeButton, rationale, requestCode, perms);
        // The dialog is added to the given manager under the fixed tag RationaleDialogFragment.
        dialog.show(fm, "RationaleDialogFragment");
    }

    @NonNull
    public T getHost() {
        return host;
    }
}
