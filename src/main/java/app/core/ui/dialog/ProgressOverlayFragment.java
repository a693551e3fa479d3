/*
 * Builds a non-cancellable progress dialog in code. setMessage stores a string resource id in the
 * fragment arguments, and onCreateDialog reads it back to put a label beside the spinner. Keeping
 * the id in the arguments lets it survive the fragment being re-created by its manager.
 */
package app.core.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.DialogFragment;

/**
 * A modal overlay with a spinner and a message, shown while a request runs.
 */
public class ProgressOverlayFragment extends DialogFragment {

    private static final String ARG_MESSAGE = "message";

    public ProgressOverlayFragment() {
        // Together with setCanceledOnTouchOutside(false), neither the back key nor a tap outside
        // closes the overlay; only a dismiss does.
        setCancelable(false);
    }

    public void setMessage(@StringRes int messageResId) {
        // Reuses existing arguments so that other entries already stored are kept.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        args.putInt(ARG_MESSAGE, messageResId);
        setArguments(args);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireContext());
        LinearLayout layout = new LinearLayout(requireContext());
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        // 24dp in pixels: at density 2.0 this is 48px, at 3.0 it is 72px.
        int padding = (int) (24 * getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(requireContext()));
        // getInt returns 0 for a missing key, so without setMessage no text view is added and only
        // the spinner shows.
        int messageResId = getArguments() != null ? getArguments().getInt(ARG_MESSAGE) : 0;
        if (messageResId != 0) {
            TextView message = new TextView(requireContext());
            message.setText(messageResId);
            // Left padding only, to separate the text from the spinner.
            message.setPadding(padding, 0, 0, 0);
            layout.addView(message, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        dialog.setContentView(layout);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
