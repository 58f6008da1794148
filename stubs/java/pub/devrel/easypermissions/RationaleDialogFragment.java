// Stand-in for pub.devrel:easypermissions (RationaleDialogFragment), written from its caller
// PermissionHelper.showRationale: shows the rationale; the positive button asks the host fragment
// for the permissions, the negative one reports them denied.
package pub.devrel.easypermissions;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Bundle;

import java.util.Arrays;

public class RationaleDialogFragment extends DialogFragment {

    public static RationaleDialogFragment newInstance(int positiveButton, int negativeButton, String rationale,
            int requestCode, String... perms) {
        Bundle args = new Bundle();
        args.putInt("positiveButton", positiveButton);
        args.putInt("negativeButton", negativeButton);
        args.putString("rationale", rationale);
        args.putInt("requestCode", requestCode);
        args.putStringArray("permissions", perms);
        RationaleDialogFragment dialog = new RationaleDialogFragment();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        setCancelable(false);
        final Bundle args = getArguments();
        final int requestCode = args.getInt("requestCode");
        final String[] perms = args.getStringArray("permissions");
        final Fragment host = getParentFragment();
        return new AlertDialog.Builder(getActivity())
                .setMessage(args.getString("rationale"))
                .setPositiveButton(args.getInt("positiveButton"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        host.requestPermissions(perms, requestCode);
                    }
                })
                .setNegativeButton(args.getInt("negativeButton"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (host instanceof EasyPermissions.PermissionCallbacks) {
                            ((EasyPermissions.PermissionCallbacks) host).onPermissionsDenied(requestCode, Arrays.asList(perms));
                        }
                    }
                })
                .create();
    }
}
