package com.ellelor.layered.model;

import android.databinding.ViewDataBinding;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;

import com.ellelor.layer.R;
import com.ellelor.resources.BindingIds;
import com.ellelor.databinding.BtScanResultBinding;
import com.ellelor.common.view.a.BindingAdapter;
import com.ellelor.common.view.widget.CustomEditText;
import com.ellelor.layered.connect.DeviceConnectPresenter;
import com.ellelor.layered.model2.BTScanResultForAM;
import com.ellelor.layered.view.activity.MainActivity;
import com.ellelor.layered.view.widget.AMBTScanListView;

/**
 * Lists AM scan results, each with a PIN field whose correct entry binds the device through the
 * presenter.
 */
public class AmBtScanAdapter extends BindingAdapter<BTScanResultForAM>
{
  private MainActivity activity;
  private DeviceConnectPresenter presenter;
  private AMBTScanListView listView = null;
  private InputMethodManager inputMethodManager;

  public AmBtScanAdapter(MainActivity paramMainActivity)
  {
    super(paramMainActivity, R.layout.bt_scan_result_item_layout_for_am, BindingIds.item);
    this.activity = paramMainActivity;
    this.presenter = new DeviceConnectPresenter(paramMainActivity);
    this.inputMethodManager = ((InputMethodManager)paramMainActivity.getSystemService("input_method"));
  }

  public void disconnect()
  {
    this.presenter.disconnect();
  }

  @Override
  public void bindItem(ViewDataBinding paramViewDataBinding, final BTScanResultForAM paramBTScanResultForAM, int paramInt)
  {
    final BtScanResultBinding localBtScanResultBinding = (BtScanResultBinding)paramViewDataBinding;
    // The listener is made once per result and stored on it, so rebinding a recycled view keeps
    // the previous-text state.
    if (paramBTScanResultForAM.onTextChangeListener == null)
    {
      paramBTScanResultForAM.onTextChangeListener = new CustomEditText.TextChangeListener()
      {
        private String previousText = null;

        // Checks the PIN once two characters have been newly entered.
        @Override
        public void onTextChange(String paramAnonymousString)
        {
          int i = paramAnonymousString.length();
          // Only a change to a two-character value triggers the check; repeating the same text
          // does not check again.
          if ((i == 2) && (!TextUtils.equals(this.previousText, paramAnonymousString)))
          {
            if (paramBTScanResultForAM.checkPin(paramAnonymousString))
            {
              AmBtScanAdapter.this.inputMethodManager.hideSoftInputFromWindow(localBtScanResultBinding.inputEdit.getWindowToken(), 0);
              AmBtScanAdapter.this.activity.sessionData.setMac(paramBTScanResultForAM.mac.get());
              // On retry the presenter simply reconnects.
              AmBtScanAdapter.this.presenter.bind(AmBtScanAdapter.this.activity.sessionData, new DeviceConnectPresenter.RetryListener()
              {
                @Override
                public void onRetry(DeviceConnectPresenter paramAnonymous2DeviceConnectPresenter)
                {
                  paramAnonymous2DeviceConnectPresenter.connect();
                }
              });
            }
            else
            {
              paramBTScanResultForAM.isError.set(true);
            }
          }
          else
          {
            // Any other length clears the error flag.
            paramBTScanResultForAM.isError.set(false);
          }
          this.previousText = paramAnonymousString;
        }
      };
    }
    localBtScanResultBinding.inputEdit.setOnTextChangeListener(paramBTScanResultForAM.onTextChangeListener);
  }

  public void setListView(AMBTScanListView paramAMBTScanListView)
  {
    this.listView = paramAMBTScanListView;
  }

  public void release()
  {
    this.presenter.release();
  }

  @Override
  public void notifyDataSetChanged()
  {
    super.notifyDataSetChanged();
    if (this.listView != null)
      this.listView.refreshViews();
  }
}
