/*
 * Declares the view handles for one offline-data row. It is an abstract base binding: a subclass
 * locates every view and passes them to the single constructor, which only stores them in public
 * final fields. A protected slot holds the AMOfflineDataItem the layout reads. Finding the views
 * and writing values into them both happen in the subclass, so a caller can rely on the fields
 * being set only once that constructor has run.
 */
package com.ellelor.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.Guideline;
import android.view.View;

import com.ellelor.am.model.AMOfflineDataItem;
import com.ellelor.common.view.widget.TypeFaceTextView;

/**
 * Abstract, so it cannot be built directly. A concrete subclass must supply the binding logic that
 * ViewDataBinding requires and call the constructor below.
 */
public abstract class OfflineDataBinding2 extends android.databinding.ViewDataBinding {
    @NonNull
    public final TypeFaceTextView titleText;
    @Nullable
    public final TypeFaceTextView subtitleText;
    @Nullable
    public final TypeFaceTextView detailText;
    @Nullable
    public final View divider;
    @NonNull
    public final Guideline startGuide;
    @NonNull
    public final Guideline endGuide;
    @NonNull
    public final TypeFaceTextView timeText;
    @Nullable
    public final TypeFaceTextView statusText;
    @NonNull
    public final TypeFaceTextView dateText;
    @Nullable
    public final TypeFaceTextView noteText;
    @NonNull
    public final TypeFaceTextView valueText1;
    @NonNull
    public final TypeFaceTextView valueText2;
    @NonNull
    public final TypeFaceTextView valueText3;
    @NonNull
    public final TypeFaceTextView valueText4;
    @NonNull
    public final TypeFaceTextView valueText5;
    @NonNull
    public final View separator;
    @NonNull
    public final TypeFaceTextView unitText1;
    @NonNull
    public final TypeFaceTextView unitText2;
    @NonNull
    public final TypeFaceTextView unitText3;
    @NonNull
    public final TypeFaceTextView unitText4;
    @NonNull
    public final Guideline leftGuide;
    @NonNull
    public final Guideline rightGuide;
    @Nullable
    public final View topDivider;
    @Nullable
    public final View bottomDivider;
    /**
     * No setter appears here, so the field stays null until a subclass assigns it.
     */
    protected AMOfflineDataItem offlineDataItem;

    /**
     * Views are matched to fields purely by argument position. Swapping two TypeFaceTextView or
     * Guideline arguments still compiles but silently wires the wrong view.
     */
    protected OfflineDataBinding2(@Nullable android.databinding.DataBindingComponent bindingComponent, @Nullable View root, int localFieldCount,
                                  TypeFaceTextView titleText, TypeFaceTextView subtitleText, TypeFaceTextView detailText,
                                  View divider, Guideline startGuide, Guideline endGuide,
                                  TypeFaceTextView timeText, TypeFaceTextView statusText, TypeFaceTextView dateText, TypeFaceTextView noteText,
                                  TypeFaceTextView valueText1, TypeFaceTextView valueText2, TypeFaceTextView valueText3, TypeFaceTextView valueText4, TypeFaceTextView valueText5,
                                  View separator, TypeFaceTextView unitText1, TypeFaceTextView unitText2, TypeFaceTextView unitText3, TypeFaceTextView unitText4,
                                  Guideline leftGuide, Guideline rightGuide, View topDivider, View bottomDivider) {
        // ViewDataBinding uses localFieldCount to size the table of observable registrations that
        // a subclass later fills through updateRegistration.
        super(bindingComponent, root, localFieldCount);
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.detailText = detailText;
        this.divider = divider;
        this.startGuide = startGuide;
        this.endGuide = endGuide;
        this.timeText = timeText;
        this.statusText = statusText;
        this.dateText = dateText;
        this.noteText = noteText;
        this.valueText1 = valueText1;
        this.valueText2 = valueText2;
        this.valueText3 = valueText3;
        this.valueText4 = valueText4;
        this.valueText5 = valueText5;
        this.separator = separator;
        this.unitText1 = unitText1;
        this.unitText2 = unitText2;
        this.unitText3 = unitText3;
        this.unitText4 = unitText4;
        this.leftGuide = leftGuide;
        this.rightGuide = rightGuide;
        this.topDivider = topDivider;
        this.bottomDivider = bottomDivider;
    }
}
