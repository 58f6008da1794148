/*
 * Title-less dialog that shows a progress bar, a percent label, a message, a sub-message and a
 * confirm button. Call setMax before reporting progress, because both progress setters compute the
 * percentage from maxValue. The window flag keeps the screen on while the dialog is visible.
 * setMessageResource and setMessage share one rule: empty text hides the message view.
 */
package com.ellelor.layered.view;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Space;
import android.widget.TextView;

import com.ellelor.layer.R;
import com.ellelor.layer.R;

import java.util.Locale;

public class SyncProgressDialog extends Dialog {
    private ProgressBar progressBar;
    private TextView percentText;   //进度百分比
    private TextView subMessageText;
    private TextView messageText;   //提示
    private Button confirmButton;
    private Space bottomSpace;
    private View.OnClickListener clickListener;

    private float maxValue = 100;
    private float progress = 0;

    public SyncProgressDialog(@NonNull Context context) {
        super(context);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.percent_dialog_layout);

        progressBar = (ProgressBar) findViewById(R.id.progress);
        percentText = (TextView) findViewById(R.id.percent);
        subMessageText = (TextView) findViewById(R.id.sub_message);
        messageText = (TextView) findViewById(R.id.message_text_view);
        confirmButton = (Button) findViewById(R.id.button);
        // The button dismisses the dialog first and then forwards the click to clickListener, if
        // one is set.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        });
        bottomSpace = (Space) findViewById(R.id.bottom_space);

        SyncProgressDialog.this.getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Returns null instead of throwing for an unknown resource id, so setMessageResource then
     * hides the message view.
     */
    private String getStringOrNull(int stringId) {
        try {
            return getContext().getString(stringId);
        } catch (Exception e) {
            // DO NOTHING
        }

        return null;
    }

    public float getProgress() {
        return progress;
    }

    /**
     * The bar's max is truncated to int, while maxValue keeps the fraction for the percentage
     * math.
     */
    public void setMax(float max) {
        maxValue = max;
        progressBar.setMax((int) max);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        progressBar.setProgress(progress);
        // Rounds the percentage up: progress 1 of max 3 gives 33.33, shown as "34%".
        percentText.setText(String.format(Locale.US, "%d%%",
                (int) Math.ceil(progress / maxValue * 100)));
    }

    public void setSubMessage(String message) {
        subMessageText.setText(message);
    }

    public void setProgressPrecise(float progress) {
        this.progress = progress;
        progressBar.setProgress((int) progress);
        // Shows two decimals without rounding up, so 1 of 3 reads "33.33%"; the bar itself gets
        // the progress truncated to int.
        percentText.setText(String.format(Locale.US, "%.2f%%", progress / maxValue * 100));
    }

    public void setMessageResource(int id) {
        setMessage(getStringOrNull(id));
    }

    /**
     * Null or empty text hides the view instead of leaving a blank line.
     */
    public void setMessage(String msg) {
        if (TextUtils.isEmpty(msg)) {
            messageText.setVisibility(View.GONE);
        } else {
            messageText.setVisibility(View.VISIBLE);
            messageText.setText(msg);
        }
    }
}
