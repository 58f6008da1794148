// Stand-in for pub.devrel:easypermissions (EasyPermissions), whose vendored helper package is in
// src/main/java: only the members BaseFragment calls. Asks for missing runtime permissions through
// PermissionHelper and sorts the answers into granted and denied for PermissionCallbacks.
package pub.devrel.easypermissions;

import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.helper.PermissionHelper;

public class EasyPermissions {

    public interface PermissionCallbacks {
        void onPermissionsGranted(int requestCode, List<String> perms);

        void onPermissionsDenied(int requestCode, List<String> perms);
    }

    public static boolean hasPermissions(Context context, String... perms) {
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void requestPermissions(Fragment host, String rationale, int requestCode, String... perms) {
        if (hasPermissions(host.getActivity(), perms)) {
            int[] granted = new int[perms.length];
            onRequestPermissionsResult(requestCode, perms, granted, host);
            return;
        }
        PermissionHelper.forFragment(host).requestPermissions2(rationale, android.R.string.ok,
                android.R.string.cancel, requestCode, perms);
    }

    /**
     * Unlike EasyPermissions, this stub never runs methods annotated with AfterPermissionGranted,
     * even when every permission was granted.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults,
            Object... receivers) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            (grantResults[i] == PackageManager.PERMISSION_GRANTED ? granted : denied).add(permissions[i]);
        }
        for (Object receiver : receivers) {
            if (receiver instanceof PermissionCallbacks) {
                if (!granted.isEmpty()) {
                    ((PermissionCallbacks) receiver).onPermissionsGranted(requestCode, granted);
                }
                if (!denied.isEmpty()) {
                    ((PermissionCallbacks) receiver).onPermissionsDenied(requestCode, denied);
                }
            }
        }
    }
}
