package com.ellelor.bp.view.fragment;

import android.app.ProgressDialog;
import android.text.TextUtils;

import com.ellelor.layer.R;
import com.ellelor.bp.adapter.BPOfflineDataPresenter;
import com.ellelor.common.presenter.OfflineDataSelectPresenter;
import com.ellelor.common.view.activity.BaseActivity;
import com.ellelor.common.view.fragment.OfflineDataFragment;

/**
 * Shared base for the offline history screens: shows a blocking spinner while records load and
 * offers a reconnect when the device drops mid-transfer.
 */
public abstract class BaseBpFragment extends OfflineDataFragment {

    /**
     * Set by subclasses once the history transfer has finished; after that a disconnect is
     * expected and no reconnect dialog is shown.
     */
    protected boolean historicalOver = false;
    public ProgressDialog progressDialog;
    private String tag = "OffLine-CommonFragment";
    public String deviceMac;
    public BPOfflineDataPresenter presenter;


    @Override
    public void onDeviceConnectionStateChange(final String mac, String type, int status, int info) {
        // Errors from other devices are ignored; only the MAC this screen was opened for counts.
        if (TextUtils.equals(deviceMac, mac)) {
            switch (status) {

                // Code 2 is the only status handled here; all others are ignored.
                case 2:
                    if (!historicalOver) {
                        showReconnectDialog();
                    }
                    break;

            }
        }
    }


    @Override
    public void setUpOfflineData() {

        // Must be read before readOfflineHistory, which subclasses use to look up the device
        // control by this MAC.
        deviceMac = getActivity().getIntent().getStringExtra("intent_key_mac");

        setActionBarTitleRes(R.string.bloodPressure);
        requestBluetoothEnable(BaseActivity.NavigationIcon.Cancel);
        setMenuAreaVisible(false);

        createProgressDialog();
        // The dialog cannot be cancelled, so it stays up until a subclass dismisses it on data
        // arrival, timeout or a missing control.
        progressDialog.show();

        readOfflineHistory();
    }

    private void createProgressDialog() {
        progressDialog = new ProgressDialog(getActivity());

        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getResString(R.string.progressDialog_message));
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
    }

    @Override
    protected OfflineDataSelectPresenter createPresenter(BaseActivity activity) {
        // Kept in a field so subclasses can hand incoming history messages to it.
        presenter = new BPOfflineDataPresenter(activity);
        return presenter;
    }

    /**
     * Subclasses start the device history read here; it runs after the dialog is shown.
     */
    protected abstract void readOfflineHistory();

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismissing while the view is torn down avoids leaking a dialog window attached to the
        // activity.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
