package com.ellelor.layered.databinding;

import static org.junit.Assert.assertEquals;

import android.databinding.DataBindingUtil;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ellelor.layer.R;
import com.ellelor.layered.model.StatusViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FAQContentBindingTest {
    @Test
    public void changedModelValuesShowInTheInflatedLayout() {
        FAQContentBinding binding = DataBindingUtil.inflate(LayoutInflater.from(RuntimeEnvironment.getApplication()),
                R.layout.faq_content_layout, null, false);
        StatusViewModel item = new StatusViewModel();
        binding.setVariable(11, item);
        // Child 0 of the root is the list and child 1 is the text block. A new model shows the
        // list and hides the text.
        ViewGroup list = (ViewGroup) ((ViewGroup) binding.getRoot()).getChildAt(0);
        ViewGroup text = (ViewGroup) ((ViewGroup) binding.getRoot()).getChildAt(1);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, text.getVisibility());

        // Turning isEnabled off swaps the two. Title and subtitle fill the text block's first and
        // second children.
        item.isEnabled.set(false);
        item.title.set("Pairing");
        item.subtitle.set("Hold the button for three seconds.");

        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.VISIBLE, text.getVisibility());
        assertEquals("Pairing", ((TextView) text.getChildAt(0)).getText().toString());
        assertEquals("Hold the button for three seconds.", ((TextView) text.getChildAt(1)).getText().toString());
    }
}
