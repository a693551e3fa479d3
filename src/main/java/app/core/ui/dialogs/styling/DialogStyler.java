/*
 * Recolours an AlertDialog's buttons. style installs an OnShowListener, because the buttons can be
 * fetched only once the dialog shows, and that listener then sets the app colour on whichever of
 * the three buttons exist.
 */
package app.core.ui.dialogs.styling;

import android.content.DialogInterface;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.ralnevel.R;

/**
 * Gives an alert dialog's buttons the app's colour once the dialog shows.
 */
public class DialogStyler {

    public void style(final AlertDialog dialog) {
        // This replaces any show listener set earlier, and it must be installed before show, or it
        // never runs.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                int color = ContextCompat.getColor(dialog.getContext(), R.color.dialog_button_text);
                for (int which : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE,
                        DialogInterface.BUTTON_NEUTRAL}) {
                    Button button = dialog.getButton(which);
                    // A dialog built without a given button returns null for it, so that button is
                    // skipped.
                    if (button != null) {
                        button.setTextColor(color);
                    }
                }
            }
        });
    }
}
