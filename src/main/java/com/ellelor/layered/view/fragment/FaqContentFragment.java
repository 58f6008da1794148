/*
 * Shows one FAQ entry chosen by the fragment arguments. When key_content_type is 0, it lists
 * device-compatibility lines for Android or iOS, built from paired resource arrays. Any other
 * value makes it show a plain title and text taken from the arguments. bindContent and
 * saveViewState run the same steps, so each new binding gets a fresh adapter and refreshed view
 * model fields.
 */
package com.ellelor.layered.view.fragment;

import android.databinding.ViewDataBinding;
import android.widget.ListView;

import com.ellelor.common.view.activity.BaseActivity;
import com.ellelor.common.view.a.BindingAdapter;
import com.ellelor.common.view.fragment.BaseFragment;
import com.ellelor.layer.R;
import com.ellelor.layered.model2.FAQCompatibilityItem;
import com.ellelor.layered.model.StatusViewModel;

import java.util.ArrayList;

public class FaqContentFragment extends BaseFragment
{
    /**
     * The single view model for the screen; isEnabled is true in list mode and false in text mode.
     */
    private StatusViewModel contents = new StatusViewModel();

    public FaqContentFragment()
    {
        super(R.layout.faq_content_layout, R.layout.faq_content_layout, R.layout.faq_content_layout, R.layout.faq_content_layout);
    }

    /**
     * Pairs each text with the visibility entry at the same index: 0 shows the item's line and any
     * other value hides it. For example, texts {"A","B"} with visibilities {0,1} give A with a
     * line and B without one. The visibility array must be at least as long as the text array, or
     * indexing throws ArrayIndexOutOfBoundsException.
     */
    private void loadCompatibilityItems(ArrayList<FAQCompatibilityItem> list, int textArrayId, int lineVisibilityArrayId)
    {
        String[] texts = getResources().getStringArray(textArrayId);
        int[] visibilities = getResources().getIntArray(lineVisibilityArrayId);
        FAQCompatibilityItem item;

        for(int i = 0; i < texts.length; i++)
        {
            item = new FAQCompatibilityItem();
            item.text.set(texts[i]);
            item.isLineVisible.set((visibilities[i] == 0));
            list.add(item);
        }
    }

    @Override
    public void bindContent(ViewDataBinding binding)
    {
        setActionBarTitle(getArguments().getString("key_content_actionbar_title"));
        requestBluetoothEnable(BaseActivity.NavigationIcon.Back);
        binding.setVariable(11, contents);
        // Judge item type
        if (getArguments().getInt("key_content_type") == 0)
        {
            contents.isEnabled.set(true);
            String type = getArguments().getString("key_compatibility_type");
            BindingAdapter adapter = new BindingAdapter<>(getBaseActivity(), R.layout.faq_compatibility_item_layout, 10);
            ArrayList<FAQCompatibilityItem> list = new ArrayList<>();
            int textArrayId, visibilityArrayId;
            // Any other type, including null, uses the iOS title and arrays.
            if ("android".equals(type))
            {
                contents.title.set(getResString(R.string.faq_device_compatibility_title_android));
                textArrayId = R.array.faq_compatibility_android_array;
                visibilityArrayId = R.array.faq_compatibility_android_line_visibility_array;
            }
            else
            {
                contents.title.set(getResString(R.string.faq_device_compatibility_title_ios));
                textArrayId = R.array.faq_compatibility_ios_array;
                visibilityArrayId = R.array.faq_compatibility_ios_line_visibility_array;
            }
            loadCompatibilityItems(list, textArrayId, visibilityArrayId);
            // The list is fully built before setItems, so the adapter receives all items in one
            // call.
            adapter.setItems(list);
            ((ListView)findView(R.id.faq_content_compatibility_list)).setAdapter(adapter);
        }
        else
        {
            // Text mode takes its title and body straight from the arguments; if a key is missing,
            // the field is set to null.
            contents.isEnabled.set(false);
            contents.title.set(getArguments().getString("key_content_title"));
            contents.subtitle.set(getArguments().getString("key_content_text"));
        }
    }

    @Override
    public void saveViewState(ViewDataBinding binding)
    {
        // Repeats bindContent step by step so a recreated binding shows the same content.
        super.saveViewState(binding);
        binding.setVariable(11, contents);
        // Judge item type
        if (getArguments().getInt("key_content_type") == 0)
        {
            contents.isEnabled.set(true);
            String type = getArguments().getString("key_compatibility_type");
            BindingAdapter adapter = new BindingAdapter<>(getBaseActivity(), R.layout.faq_compatibility_item_layout, 10);
            ArrayList<FAQCompatibilityItem> list = new ArrayList<>();
            int textArrayId, visibilityArrayId;
            if ("android".equals(type))
            {
                contents.title.set(getResString(R.string.faq_device_compatibility_title_android));
                textArrayId = R.array.faq_compatibility_android_array;
                visibilityArrayId = R.array.faq_compatibility_android_line_visibility_array;
            }
            else
            {
                contents.title.set(getResString(R.string.faq_device_compatibility_title_ios));
                textArrayId = R.array.faq_compatibility_ios_array;
                visibilityArrayId = R.array.faq_compatibility_ios_line_visibility_array;
            }
            loadCompatibilityItems(list, textArrayId, visibilityArrayId);
            adapter.setItems(list);
            ((ListView)findView(R.id.faq_content_compatibility_list)).setAdapter(adapter);
        }
        else
        {
            contents.isEnabled.set(false);
            contents.title.set(getArguments().getString("key_content_title"));
            contents.subtitle.set(getArguments().getString("key_content_text"));
        }
    }
}
