/*
 * A vertical list that builds its rows from an AmBtScanAdapter rather than recycling them. On
 * binding, the adapter receives a back reference to the list, and refreshViews posts the row
 * update to the view's message queue.
 */
package com.ellelor.layered.view.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.ellelor.layered.model.AmBtScanAdapter;

public class AMBTScanListView extends LinearLayout {

	private AmBtScanAdapter adapter;

	public AMBTScanListView(Context context) {
		super(context);
        setOrientation(VERTICAL);
	}

	public AMBTScanListView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
        setOrientation(VERTICAL);
	}

	public void refreshViews() {
		post(new Runnable() {
			@Override
			public void run() {
				if (adapter == null) {
					return;
				}
				if (adapter.getCount() == 0) {
					removeAllViews();
					return;
				}
				// Only rows past the current child count are appended. Example: with three
				// children and a count of five it creates rows 3 and 4.
				for (int i = getChildCount(); i < adapter.getCount(); i++) {
					View view = adapter.getView(i, null, AMBTScanListView.this);
					addView(view);
				}
			}
		});
	}

	public void bindAdapter(AmBtScanAdapter adapter) {
		this.adapter = adapter;
		this.adapter.setListView(AMBTScanListView.this);
		refreshViews();
	}
}
