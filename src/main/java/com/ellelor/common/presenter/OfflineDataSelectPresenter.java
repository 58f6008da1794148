/*
 * Tracks selection and delete state for offline data rows shown through a subclass-built adapter.
 * The constructor wires the adapter to the items list, turns on edit mode for the offline measure
 * scenarios and picks a theme text color. Select-all pushes one checked value into every item,
 * while per-item toggles call onToggle, which recounts checked items to sync select-all and
 * delete.
 */
package com.ellelor.common.presenter;

import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.databinding.ObservableInt;
import android.view.View;
import android.widget.BaseAdapter;

import com.ellelor.common.model.CommonOfflineDataItem;
import com.ellelor.common.view.a.OfflineDataAdapter;
import com.ellelor.common.view.activity.BaseActivity;

import java.util.ArrayList;

public abstract class OfflineDataSelectPresenter<OfflineDataItem extends CommonOfflineDataItem, Adapter extends OfflineDataAdapter<OfflineDataItem>> implements OfflineDataAdapter.ItemToggleListener {

    public ObservableField adapter = new ObservableField();

    public final BaseAdapter getAdapter() {
        return (BaseAdapter)adapter.get();
    }

    public abstract void refreshData();

    public ObservableBoolean refreshing = new ObservableBoolean(false);

    public ObservableBoolean loading = new ObservableBoolean(false);

    public ObservableBoolean selectAll = new ObservableBoolean(true);

    public ObservableBoolean deleteEnabled = new ObservableBoolean(false);

    public ObservableBoolean editMode = new ObservableBoolean(false);

    public BaseActivity activity;

    public ArrayList<OfflineDataItem> items = new ArrayList<>();

    public ObservableInt textColor = new ObservableInt(0);

    protected abstract Adapter createAdapter(final BaseActivity activity, OfflineDataAdapter.ItemToggleListener listener);

    public OfflineDataSelectPresenter(final BaseActivity activity) {
        this.activity = activity;
        // Runs inside the superclass constructor, so subclass fields are not yet initialized when
        // createAdapter executes; the presenter passes itself as the toggle listener.
        Adapter itemAdapter = createAdapter(activity, this);
        itemAdapter.setItems(items);
        adapter.set(itemAdapter);
        BaseActivity.Scenario scenario = this.activity.getScenario();
        if (scenario == BaseActivity.Scenario.AddOfflineDataMeasure
                || scenario == BaseActivity.Scenario.OfflineDataMeasure) {
            deleteEnabled.set(true);
            editMode.set(true);
        }
        String textColorString = activity.sessionData.getCustomTheme().getThemeColor();
        // Parses the theme string as a decimal int color only after isValidColor accepts it.
        if (activity.isValidColor(textColorString)) {
            textColor.set(Integer.parseInt(textColorString));
        } else {
            // Default theme color
            textColor.set(-10512389);
        }
    }

    private void selectAllItems(boolean checked) {
        for(OfflineDataItem i : items) {
            i.isChecked.set(checked);
        }

        // In edit mode deletion stays enabled; otherwise it needs at least one item and checked
        // true, e.g. unchecking all of three items disables it.
        deleteEnabled.set(editMode.get() || (items.size() > 0 && checked));

        getAdapter().notifyDataSetChanged();
    }

    public final void onSelectAllClick(View view) {
        boolean checked = !selectAll.get();
        selectAll.set(checked);
        selectAllItems(checked);
    }

    @Override
    public final void onToggle() {
        int ckdCount = 0;
        for(OfflineDataItem i : items) {
            if (i.isChecked.get()) {
                ++ckdCount;
            }
        }
        // The zero check keeps select-all off for an empty list, where 0 checked would otherwise
        // equal size 0.
        if (ckdCount == 0 || ckdCount != items.size()) {
            selectAll.set(false);
        } else {
            selectAll.set(true);
        }

        deleteEnabled.set(editMode.get() || ckdCount != 0);
    }

    /**
     * The cast throws ClassCastException if obj is not a BaseAdapter.
     */
    public static BaseAdapter asBaseAdapter(Object obj) {
        return (BaseAdapter)obj;
    }
}
