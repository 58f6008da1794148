/*
 * Bindable FAQ row that builds a Bundle on click and advances the activity's scenario manager to a
 * detail step. The constructor chosen sets the mode. One stores a compatibility type and sets
 * isCompatibility. The other stores the actionbar title, content title and text. onClick checks
 * compatibilityType to choose which bundle to build.
 */
package com.ellelor.layered.model2;

import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.ellelor.common.view.activity.BaseActivity;
import com.ellelor.layer.R;

public class FAQDetailItem {
    public ObservableBoolean typeTitleVisible = new ObservableBoolean(false);
    public ObservableBoolean isLast = new ObservableBoolean(false);
    public ObservableBoolean isCompatibility = new ObservableBoolean(false);

    public ObservableField<String> typeTitle = new ObservableField<>();
    public ObservableField<String> text = new ObservableField<>();

    private BaseActivity activity;
    private String contentActionbarTitle;
    private String contentTitle;
    private String contentText;

    // 设备兼容性
    private String compatibilityType = null;

    /**
     * compatibilityType should be non-null here; a null value makes onClick take the content
     * branch with all content fields null.
     */
    public FAQDetailItem(BaseActivity activity, String compatibilityType) {
        this.activity = activity;
        this.compatibilityType = compatibilityType;

        this.isCompatibility.set(true);
    }

    public FAQDetailItem(BaseActivity activity, String contentActionbarTitle, String contentTitle, String contentText) {
        this.activity = activity;
        this.contentActionbarTitle = contentActionbarTitle;
        this.contentTitle = contentTitle;
        this.contentText = contentText;
    }

    /**
     * Casts the float height to int, dropping any fraction, so 48.9 becomes 48; the view must
     * already have layout params, or the assignment throws.
     */
    public static void setLayoutHeight(View view, float height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = (int) height;
        view.setLayoutParams(params);
    }

    public void onClick() {
        Bundle bundle = new Bundle();

        // Content type 2 carries the three stored content strings; type 0 carries the
        // compatibility type and a localized actionbar title read from resources at click time.
        if (compatibilityType == null) {
            // 内容详情页
            bundle.putInt("key_content_type", 2);
            bundle.putString("key_content_actionbar_title", contentActionbarTitle);
            bundle.putString("key_content_title", contentTitle);
            bundle.putString("key_content_text", contentText);
        } else {
            // 设备兼容性详情页
            bundle.putInt("key_content_type", 0);
            bundle.putString("key_compatibility_type", compatibilityType);
            bundle.putString("key_content_actionbar_title", activity.getString(R.string.faq_device_compatibility));
        }
        activity.getScenarioManager().advance(bundle);
    }
}
