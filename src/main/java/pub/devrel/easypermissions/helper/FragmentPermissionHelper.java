/*
 * Permission helper for a platform Fragment host, which PermissionHelper.forFragment creates only
 * on API 23 and above; that is why the newer Fragment calls suppress the NewApi lint check.
 */
package pub.devrel.easypermissions.helper;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;

class FragmentPermissionHelper extends PermissionHelper<Fragment> {

    public FragmentPermissionHelper(@NonNull Fragment host) {
        super(host);
    }

    @Override
    @SuppressLint("NewApi")
    public void requestPermissions2(@NonNull String rationale,
            @StringRes int positiveButton, @StringRes int negativeButton, int requestCode,
            @NonNull String... perms) {
        // If any requested permission needs a rationale, a dialog is shown through the child
        // fragment manager instead; otherwise all permissions are requested at once with the given
        // request code.
        if(shouldShowRationale(perms)) {
            showRationale(getHost().getChildFragmentManager(), rationale,
                    positiveButton, negativeButton,  requestCode, perms);
        } else {
            getHost().requestPermissions(perms, requestCode);
        }
    }

    @Override
    @SuppressLint("NewApi")
    public boolean shouldShowRationale(@NonNull String perm) {
        return getHost().shouldShowRequestPermissionRationale(perm);
    }

    @Override
    @SuppressLint("NewApi")
    public Context getContext() {
        return getHost().getActivity();
    }

}
