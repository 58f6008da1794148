/*
 * Wraps an AlertDialog built from a custom layout with a message view, two buttons and a progress
 * bar, and exposes setters that forward either to those views or to the dialog. Each button click
 * first dismisses the dialog and then calls the listener last set for that button. A null listener
 * makes the button only dismiss.
 */
package com.ellelor.common.view.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ellelor.layer.R;

/**
 * Provides simple APIs for {@link AlertDialog}.
 */
public class CommonDialog {
    /**
     * Kept only to resolve string resource ids in setMessage(int).
     */
    private Context context;
    private TextView messageView;
    private Button leftButton;
    private Button rightButton;
    private AlertDialog dialog;
    private ProgressBar progressBar;
    /**
     * Listener for the left button, replaced by each call to either setLeftButton overload and
     * null until then.
     */
    private ButtonClickListener positiveListener;
    /**
     * Listener for the right button, replaced by each call to either setRightButton overload.
     */
    private ButtonClickListener negativeListener;

    public CommonDialog(Activity activity) {
        this.context = activity;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // Child views are looked up once here and reused by every setter, so the layout must
        // contain the message, both button and progress bar ids.
        View dialogContent = View.inflate(activity, R.layout.common_dialog_layout, null);
        builder.setView(dialogContent);
        messageView = (TextView) dialogContent.findViewById(R.id.message_text_view);
        leftButton = (Button) dialogContent.findViewById(R.id.button_left);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing before the callback means a listener that calls show() again reopens
                // the dialog instead of having it closed right after.
                dismiss();
                if(positiveListener != null) {
                    positiveListener.onClick(CommonDialog.this, v);
                }
            }
        });

        rightButton = (Button) dialogContent.findViewById(R.id.button_right);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if(negativeListener != null) {
                    negativeListener.onClick(CommonDialog.this, v);
                }
            }
        });
        progressBar = (ProgressBar) dialogContent.findViewById(R.id.progress_bar);

        // The dialog is created once. Title and cancel settings go to it directly, while message
        // and button changes go to the inflated views and so also take effect after show().
        dialog = builder.create();
    }

    public void setTitle(int titleId) {
        dialog.setTitle(titleId);
    }

    public void setTitle(CharSequence text) {
        dialog.setTitle(text);
    }

    public void setCancelable(boolean autoCancel) {
        dialog.setCancelable(autoCancel);
    }

    public void setCanceledOnTouchOutside(boolean yes) {
        dialog.setCanceledOnTouchOutside(yes);
    }

    public void show() {
        dialog.show();
    }


    public void setMessage(int messageId) {
        setMessage(context.getString(messageId));
    }

    public void setMessage(CharSequence text) {
        messageView.setText(text);
    }

    /**
     * Both buttons become GONE. A later setLeftButton or setRightButton call makes that button
     * VISIBLE again.
     */
    public void hideButtons() {
        leftButton.setVisibility(View.GONE);
        rightButton.setVisibility(View.GONE);
    }

    /**
     * Only the latest listener is kept, so earlier ones are no longer called on click.
     */
    public void setLeftButton(int textId, ButtonClickListener listener) {
        positiveListener = listener;
        leftButton.setText(textId);
        leftButton.setVisibility(View.VISIBLE);
    }

    public void setLeftButton(CharSequence text, ButtonClickListener listener) {
        positiveListener = listener;
        leftButton.setText(text);
        leftButton.setVisibility(View.VISIBLE);
    }

    public void setRightButton(int textId, ButtonClickListener listener) {
        negativeListener = listener;
        rightButton.setText(textId);
        rightButton.setVisibility(View.VISIBLE);
    }

    public void setRightButton(CharSequence text, ButtonClickListener listener) {
        negativeListener = listener;
        rightButton.setText(text);
        rightButton.setVisibility(View.VISIBLE);
    }

    /**
     * GONE rather than INVISIBLE, so a hidden bar takes no space in the layout.
     */
    public void setProgressVisible(boolean visible) {
        progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Check if {@link CommonDialog} is showing.
     * @return {@code true} if showing {@code false} else
     */
    public boolean isShowing() {
        return dialog.isShowing();
    }

    /**
     * Close the showing dialog
     */
    public void dismiss() {
        dialog.dismiss();
    }

    /**
     * Interface for listening to the buttons click events.
     */
    public interface ButtonClickListener {
        void onClick(CommonDialog dialog, View button);
    }
}
