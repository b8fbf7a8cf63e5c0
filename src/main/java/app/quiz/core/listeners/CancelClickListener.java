package app.quiz.core.listeners;

import android.content.DialogInterface;

import androidx.fragment.app.DialogFragment;

/**
 * Closes the dialog fragment when its cancel button is pressed.
 */
public class CancelClickListener implements DialogInterface.OnClickListener {

    public final DialogFragment dialog;

    public CancelClickListener(DialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // Dismisses through the fragment rather than the dialog interface, so the fragment is
        // removed too.
        dialog.dismiss();
    }
}
