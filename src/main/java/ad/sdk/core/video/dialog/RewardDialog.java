/*
 * Builds a reward prompt dialog in code: a vertical layout with a bold centred title, a centred
 * message and one confirm button. The caller must set content and listener on the public fields
 * before the view is created. onCreateView reads the title and message from content. The button's
 * click handler dismisses the dialog and then notifies listener.
 */
package ad.sdk.core.video.dialog;

import ad.sdk.core.video.listener.DialogListener;
import ad.sdk.core.video.model.DialogContent;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

/**
 * 奖励提示框：标题、内容和一个确定按钮
 */
public class RewardDialog extends DialogFragment {
    public DialogListener listener;
    public DialogContent content;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // show() commits later, so content is read here, once the caller has set it
        Context context = requireContext();
        // Converts 16 dp to pixels using the screen density; at density 2.0 this gives 32 px, used
        // for the outer padding and the message's vertical spacing.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);

        TextView titleText = new TextView(context);
        titleText.setText(content.title);
        titleText.setTextSize(18);
        titleText.setTypeface(Typeface.DEFAULT_BOLD);
        titleText.setGravity(Gravity.CENTER);
        layout.addView(titleText);

        TextView messageText = new TextView(context);
        messageText.setText(content.message);
        messageText.setTextSize(15);
        messageText.setGravity(Gravity.CENTER);
        messageText.setPadding(0, padding, 0, padding);
        layout.addView(messageText);

        Button button = new Button(context);
        button.setText("确定");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before notifying, so the listener runs after the dialog has already
                // been asked to close.
                dismiss();
                listener.onDismiss();
            }
        });
        layout.addView(button);
        return layout;
    }
}
