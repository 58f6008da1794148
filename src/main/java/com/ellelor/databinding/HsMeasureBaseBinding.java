/*
 * Holds the three views of a measure layout and the MeasureBinding variable that a concrete
 * subclass binds to them.
 */
package com.ellelor.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RelativeLayout;

import com.ellelor.common.view.widget.TypeFaceTextView;
import com.ellelor.hs.view.HSMeasureView;
import com.ellelor.hs.presenter.MeasureBinding;

public abstract class HsMeasureBaseBinding extends android.databinding.ViewDataBinding {

    @NonNull
    public final RelativeLayout container;
    @NonNull
    public final HSMeasureView measureView;

    /**
     * Written by the subclass's setData. It is protected so the subclass's binding pass can read
     * it.
     */
    protected MeasureBinding data;
    @NonNull
    public final TypeFaceTextView titleText;

    protected HsMeasureBaseBinding(@Nullable android.databinding.DataBindingComponent _bindingComponent, @Nullable View _root, int _localFieldCount
        , RelativeLayout container, HSMeasureView measureView, TypeFaceTextView titleText
        ) {
        // _localFieldCount sizes the observable slots the subclass registers. The three views come
        // from the subclass's own mapping of the layout.
        super(_bindingComponent, _root, _localFieldCount);
        this.container = container;
        this.measureView = measureView;
        this.titleText = titleText;
    }

}
