/*
 * Shows a list of supported devices, each with a title, description and icon taken from resource
 * arrays by position. Tapping a device hands its view id and title to the activity's step flow
 * controller. bindContent and saveViewState build the same list, adapter and click listener. The
 * listener reads the flowController field at click time, so whichever of the two ran last decides
 * which controller receives the bundle.
 */
package com.ellelor.layered.view.fragment;

import android.databinding.ViewDataBinding;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ellelor.common.view.activity.BaseActivity;
import com.ellelor.common.view.a.BindingAdapter;
import com.ellelor.common.view.flow.StepFlowController;
import com.ellelor.common.view.fragment.BaseFragment;
import com.ellelor.layer.R;
import com.ellelor.layered.connect.Version242Text;
import com.ellelor.layered.model2.FAQDeviceItem;

import java.util.ArrayList;
import java.util.List;

public class FaqHomeFragment extends BaseFragment
{
    /**
     * Taken from the activity's scenario manager in both bindContent and saveViewState; the click
     * listener calls advance on it to move to the next step.
     */
    private StepFlowController flowController;

    public FaqHomeFragment()
    {
        // The same layout id is passed for every layout argument, so no configuration the base
        // class tells apart gets a different layout.
        super(R.layout.faq_home_layout, R.layout.faq_home_layout, R.layout.faq_home_layout, R.layout.faq_home_layout);
    }

    @Override
    public void bindContent(ViewDataBinding viewData)
    {
        setActionBarTitle(null);
        requestBluetoothEnable(BaseActivity.NavigationIcon.None);
        BaseActivity baseActivity = getBaseActivity();
        baseActivity.setBackEnabled(true);
        flowController = baseActivity.getScenarioManager();

        TextView textView = findView(R.id.version_text_view);
        textView.setText(Version242Text.versionName());

        //noinspection unchecked
        BindingAdapter<FAQDeviceItem> adapter = new BindingAdapter(baseActivity, R.layout.faq_device_item_layout, 13);

        List<FAQDeviceItem> items = new ArrayList<>();
        Resources res = getResources();
        final String[] titles = res.getStringArray(R.array.faq_title_array);
        String subs[] = res.getStringArray(R.array.faq_description_array);
        int[] icons = {
                R.drawable.bp7,
                R.drawable.bp7s,
                R.drawable.bp5,
                R.drawable.bp3l,
                R.drawable.bg1,
                R.drawable.bg5,
                R.drawable.po3,
                R.drawable.hs4s,
                R.drawable.am3s,
                R.drawable.am4
        };
        // The title count drives the loop, so subs and icons must have at least as many entries as
        // titles or the loop throws ArrayIndexOutOfBoundsException. With ten titles, item 0 gets
        // isFirst, item 9 gets isLast and items 1 to 8 get neither; a single title gets both
        // flags.
        for (int i = 0; i < titles.length; ++i)
        {
            FAQDeviceItem item = new FAQDeviceItem();
            item.title.set(titles[i]);
            item.description.set(subs[i]);
            item.iconDrawable.set(res.getDrawable(icons[i]));

            item.isFirst.set(i == 0);
            item.isLast.set(i == (titles.length - 1));
            items.add(item);
        }
        adapter.setItems(items);

        ListView listView = findView(R.id.faq_device_list);
        listView.setAdapter(adapter);

        // ids is indexed by list position in the same order as icons and titles, so a tap at
        // position 2 sends R.id.type_bp5 with the third title; it needs at least as many entries
        // as titles.
        final int[] ids = {
                R.id.type_bp7, R.id.type_bp7s,
                R.id.type_bp5, R.id.type_bp3l, R.id.type_bg1, R.id.type_bg5, R.id.type_po3,
                R.id.type_hs4, R.id.type_am3s, R.id.type_am4
        };
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                Bundle result = new Bundle();
                result.putInt("key_device_id", ids[position]);
                result.putString("key_detail_actionbar_title", titles[position]);

                // The bundle carries the device id under key_device_id and the tapped title under
                // key_detail_actionbar_title for the next step of the flow.
                flowController.advance(result);
            }
        });
    }

    @Override
    public void saveViewState(ViewDataBinding viewData)
    {
        // After the base class runs, the setup of bindContent is repeated apart from the
        // action-bar title and Bluetooth request, attaching a new adapter and click listener to
        // the list.
        super.saveViewState(viewData);

        BaseActivity baseActivity = getBaseActivity();
        baseActivity.setBackEnabled(true);
        flowController = baseActivity.getScenarioManager();

        TextView textView = findView(R.id.version_text_view);
        textView.setText(Version242Text.versionName());

        //noinspection unchecked
        BindingAdapter<FAQDeviceItem> adapter = new BindingAdapter(baseActivity, R.layout.faq_device_item_layout, 13);
        List<FAQDeviceItem> items = new ArrayList<>();
        Resources res = getResources();
        final String[] titles = res.getStringArray(R.array.faq_title_array);
        String subs[] = res.getStringArray(R.array.faq_description_array);
        int[] icons = {
                R.drawable.bp7,
                R.drawable.bp7s,
                R.drawable.bp5,
                R.drawable.bp3l,
                R.drawable.bg1,
                R.drawable.bg5,
                R.drawable.po3,
                R.drawable.hs4s,
                R.drawable.am3s,
                R.drawable.am4
        };
        for (int i = 0; i < titles.length; ++i)
        {
            FAQDeviceItem item = new FAQDeviceItem();
            item.title.set(titles[i]);
            item.description.set(subs[i]);
            item.iconDrawable.set(res.getDrawable(icons[i]));

            item.isFirst.set(i == 0);
            item.isLast.set(i == (titles.length - 1));
            items.add(item);
        }
        adapter.setItems(items);

        ListView listView = findView(R.id.faq_device_list);
        listView.setAdapter(adapter);

        final int[] ids = {
                R.id.type_bp7, R.id.type_bp7s,
                R.id.type_bp5, R.id.type_bp3l, R.id.type_bg1, R.id.type_bg5, R.id.type_po3,
                R.id.type_hs4, R.id.type_am3s, R.id.type_am4
        };
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                Bundle result = new Bundle();
                result.putInt("key_device_id", ids[position]);
                result.putString("key_detail_actionbar_title", titles[position]);

                flowController.advance(result);
            }
        });
    }
}
