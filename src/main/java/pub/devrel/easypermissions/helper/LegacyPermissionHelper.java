/*
 * Helper used below API 23, where runtime permissions are not requested: it never shows a
 * rationale, has no context and throws if asked to request permissions.
 */
package pub.devrel.easypermissions.helper;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;

class LegacyPermissionHelper extends PermissionHelper<Object> {

    public LegacyPermissionHelper(@NonNull Object host) {
        super(host);
    }

    @Override
    public void requestPermissions2(@NonNull String rationale,
            @StringRes int positiveButton, @StringRes int negativeButton, int requestCode,
            @NonNull String... perms) {
        throw new IllegalStateException("Should never be requesting permissions on API < 23!");
    }

    @Override
    public boolean shouldShowRationale(@NonNull String perm) {
        return false;
    }

    @Override
    public Context getContext() {
        // Callers must handle a null context from this helper.
        return null;
    }

}
