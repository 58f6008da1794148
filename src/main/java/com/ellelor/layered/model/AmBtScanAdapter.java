/*
 * Binds AM scan-result rows and turns a two-character PIN typed into a row into a connection
 * attempt. A correct PIN hides the keyboard, stores the row's MAC in the activity's session data
 * and asks the adapter's single presenter to bind. On retry, that presenter reconnects. A wrong
 * PIN marks the row as in error. disconnect and release forward to the same presenter, and
 * notifyDataSetChanged also refreshes any attached list view.
 */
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

public class AmBtScanAdapter extends BindingAdapter<BTScanResultForAM>
{
  private MainActivity activity;
  private DeviceConnectPresenter presenter;
  private AMBTScanListView listView = null;
  private InputMethodManager inputMethodManager;

  public AmBtScanAdapter(MainActivity activity)
  {
    super(activity, R.layout.bt_scan_result_item_layout_for_am, BindingIds.item);
    this.activity = activity;
    this.presenter = new DeviceConnectPresenter(activity);
    this.inputMethodManager = ((InputMethodManager)activity.getSystemService("input_method"));
  }

  public void disconnect()
  {
    this.presenter.disconnect();
  }

  @Override
  public void bindItem(ViewDataBinding binding, final BTScanResultForAM item, int position)
  {
    final BtScanResultBinding itemBinding = (BtScanResultBinding)binding;
    // The listener is stored on the item, so a rebind or recycled row reuses it and keeps its
    // remembered text.
    if (item.onTextChangeListener == null)
    {
      item.onTextChangeListener = new CustomEditText.TextChangeListener()
      {
        private String previousText = null;

        // Checks the PIN once two characters have been newly entered.
        @Override
        public void onTextChange(String text)
        {
          int length = text.length();
          // The PIN is checked only when the text is exactly two characters and differs from the
          // text seen last time, so a repeated callback with the same text does not bind twice.
          // For example, typing "1" then "12" checks at "12".
          if ((length == 2) && (!TextUtils.equals(this.previousText, text)))
          {
            if (item.checkPin(text))
            {
              AmBtScanAdapter.this.inputMethodManager.hideSoftInputFromWindow(itemBinding.inputEdit.getWindowToken(), 0);
              AmBtScanAdapter.this.activity.sessionData.setMac(item.mac.get());
              AmBtScanAdapter.this.presenter.bind(AmBtScanAdapter.this.activity.sessionData, new DeviceConnectPresenter.RetryListener()
              {
                @Override
                public void onRetry(DeviceConnectPresenter presenter)
                {
                  presenter.connect();
                }
              });
            }
            else
            {
              item.isError.set(true);
            }
          }
          else
          {
            // Any length other than two clears the error mark, so deleting a character removes it.
            item.isError.set(false);
          }
          // This is updated on every call, including after a wrong PIN, so the same wrong text is
          // not checked again until it changes.
          this.previousText = text;
        }
      };
    }
    itemBinding.inputEdit.setOnTextChangeListener(item.onTextChangeListener);
  }

  public void setListView(AMBTScanListView listView)
  {
    this.listView = listView;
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
