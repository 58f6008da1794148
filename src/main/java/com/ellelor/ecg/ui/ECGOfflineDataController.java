/*
 * Drives the offline-record list screen. parseOfflineData turns a JSON string into
 * ECGOfflineDataItem rows and sets the list flags. onItemClick and onSelectAllClicked toggle row
 * selection and keep isSelectAllChecked and hasItems in step. uploadSelected gathers the checked
 * rows into a JSON array, reports it through sessionData and starts the device found under a fixed
 * id. The controller also acts as the list's click listener by publishing itself through
 * itemClickListener.
 */
package com.ellelor.ecg.ui;

import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.databinding.ObservableInt;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.ellelor.common.util.DateFormatUtils;
import com.ellelor.common.view.activity.BaseActivity;
import com.ellelor.communication.discovery.DeviceManager;
import com.ellelor.ecg.model.ECGOfflineData;
import com.ellelor.ecg.model.ECGOfflineDataItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ECGOfflineDataController implements AdapterView.OnItemClickListener {

    //BINDING FIELDS BEGIN
    public ObservableBoolean isDeleteEnabled = new ObservableBoolean(false);
    public ObservableBoolean isShareEnabled = new ObservableBoolean(false);
    public ObservableBoolean hasItems = new ObservableBoolean(false);
    /**
     * Starts true to match each new item's isChecked default of true.
     */
    public ObservableBoolean isSelectAllChecked = new ObservableBoolean(true);

    public ObservableField<ECGOfflineDataAdapter> adapter = new ObservableField<>();
    public ObservableField<AdapterView.OnItemClickListener> itemClickListener = new ObservableField<>();


    public static void setItemClickListener(ListView listView, AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }


    //BINDING FIELDS END

    //VARIABLES START

    private BaseActivity activity;


    //VARIABLES END

    //CONSTRUCTORS START
    public ECGOfflineDataController(BaseActivity a) {
        itemClickListener.set(this);

        this.activity = a;

        //init list adapter
        ECGOfflineDataAdapter adapter1 = new ECGOfflineDataAdapter(a);
        // items is already set here, because field initializers run before the constructor body
        // whatever their textual order.
        adapter1.setItems(items);
        adapter.set(adapter1);

        //background color from the settings, default color if invalid

        String color = a.sessionData.getCustomTheme().getThemeColor();
        if (a.isValidColor(color)) {
            // The theme value is parsed as a decimal integer string.
            backgroundColor.set(Integer.parseInt(color));
        } else {
            // Fixed ARGB fallback.
            backgroundColor.set(0xFF5F97FB);
        }
    }
    //CONSTRUCTORS END

    //MORE PROPERTIES START
    private List<ECGOfflineDataItem> items = new ArrayList<>();

    //MORE PROPERTIES END

    /* EVENTS START ****************************************************************************/


    public void uploadSelected() {
        JSONArray dataArray = new JSONArray();
        try {
            // Only checked rows are sent, with their dates formatted as GMT.
            for (ECGOfflineDataItem i : items) {
                if (i.isChecked.get()) {
                    JSONObject obj = new JSONObject();
                    obj.put("file_name", i.data.offline_data_file_name);
                    obj.put("simpling_rate", i.data.offline_data_simpling_rate);
                    obj.put("start_time", DateFormatUtils.formatGmt(i.startDate));
                    obj.put("end_time", DateFormatUtils.formatGmt(i.endDate));
                    dataArray.put(obj);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Called even when nothing is checked, in which case the array is empty.
        activity.sessionData.reportSuccess(activity, dataArray);
        // The device is started only when the lookup finds one.
        if (DeviceManager.getInstance().getDevice("000000000000") != null) {
            DeviceManager.getInstance().getDevice("000000000000").start();
        }
    }


    /**
     * This handler is used to respond to user clicking on
     * select all.
     */
    public final void onSelectAllClicked(View view) {
        // Toggles the stored flag rather than reading the clicked view's state.
        boolean checked = !isSelectAllChecked.get();
        isSelectAllChecked.set(checked);

        setAllItemsChecked(checked);
    }

    private void setAllItemsChecked(boolean checked) {
        for (ECGOfflineDataItem i : items) {
            i.isChecked.set(checked);
        }
        // Here hasItems is true only when the list is non-empty and every row was just checked.
        hasItems.set(items.size() > 0 && checked);

        // The adapter is always set by the constructor, so get() is non-null.
        adapter.get().notifyDataSetChanged();
    }

    /**
     * Returns false on every path, so the result does not reveal whether parsing succeeded.
     */
    public boolean parseOfflineData(String offlineData) {
        if (offlineData != null) {
            ECGOfflineData data;
            Gson gson = new Gson();
            // An empty string yields null from Gson.
            data = gson.fromJson(offlineData, ECGOfflineData.class);
            if (data == null) {
                // The early returns skip the flag updates below.
                return false;
            }
            if (data.offline_datas == null) {
                return false;
            }
            // Rows are appended, so parsing twice duplicates them.
            for (ECGOfflineData.DataBean b : data.offline_datas) {
                ECGOfflineDataItem i = new ECGOfflineDataItem(b, activity); //reads the heart rate summary from the item's file
                items.add(i);
            }
        }
        // Also runs when offlineData is null; hasItems is set true even for an empty list, while
        // isDeleteEnabled reflects whether rows exist.
        adapter.get().notifyDataSetChanged();
        this.isShareEnabled.set(true);
        this.isDeleteEnabled.set(!items.isEmpty());
        this.hasItems.set(true);
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes items directly, so the list order must match the adapter's.
        ECGOfflineDataItem item = items.get(position);
        item.isChecked.set(!item.isChecked.get());

        int count = 0;
        for (ECGOfflineDataItem i : items) {
            if (i.isChecked.get()) {
                count += 1;
            }
        }

        // Example: with 3 rows, 2 checked clears select-all and 3 checked sets it.
        if (count == 0 || count != items.size())
            this.isSelectAllChecked.set(false);
        else
            this.isSelectAllChecked.set(true);

        // After a click, hasItems means at least one row is checked, not merely that rows exist.
        this.hasItems.set((count != 0));
    }

    /* EVENTS END *****************************************************************************/
    public/* for binding & data trigger*/ ObservableInt backgroundColor = new ObservableInt(0);


}
