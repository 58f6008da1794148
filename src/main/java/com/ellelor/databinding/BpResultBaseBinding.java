/*
 * Holds, as public final fields, the views shared by the save and show result layouts, plus the
 * BPResultPresenter that a subclass binds. Each subclass finds the views and passes them up
 * through the constructor, which assigns each field once. titleText and subtitleText are nullable
 * because the show binding passes null for both.
 */
package com.ellelor.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.ellelor.bp.adapter.BPResultPresenter;
import com.ellelor.common.view.widget.TypeFaceTextView;

public abstract class BpResultBaseBinding extends ViewDataBinding {

    @NonNull
    public final Button actionButton;
    @Nullable
    public final TypeFaceTextView titleText;
    @Nullable
    public final TypeFaceTextView subtitleText;
    @NonNull
    public final TypeFaceTextView dateText;
    @NonNull
    public final TypeFaceTextView timeText;
    @NonNull
    public final RelativeLayout saveRelative;
    @NonNull
    public final RelativeLayout showRelative;
    @NonNull
    public final TypeFaceTextView resultText;
    @NonNull
    public final View shadowView;
    @NonNull
    public final TypeFaceTextView unitText;
    @NonNull
    public final TypeFaceTextView unitLabel;
    /**
     * Written by a subclass's setData and read by its executeBindings; it stays null until set.
     */
    protected BPResultPresenter data;

    protected BpResultBaseBinding(@Nullable DataBindingComponent bindingComponent, @Nullable View root, int localFieldCount
        , TypeFaceTextView titleText, TypeFaceTextView subtitleText, TypeFaceTextView dateText, TypeFaceTextView timeText, Button actionButton, RelativeLayout saveRelative, RelativeLayout showRelative, TypeFaceTextView resultText, View shadowView, TypeFaceTextView unitText, TypeFaceTextView unitLabel
    ) {
        // localFieldCount is the number of observable slots a subclass tracks, passed straight to
        // ViewDataBinding.
        super(bindingComponent, root, localFieldCount);
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.dateText = dateText;
        this.timeText = timeText;
        this.actionButton = actionButton;
        this.saveRelative = saveRelative;
        this.showRelative = showRelative;
        this.resultText = resultText;
        this.shadowView = shadowView;
        this.unitText = unitText;
        this.unitLabel = unitLabel;
    }

}
