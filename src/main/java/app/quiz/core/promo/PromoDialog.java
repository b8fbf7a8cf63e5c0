/*
 * Shows a fixed promo title and message with one OK button, which closes the dialog since it has
 * no listener. The dialog keeps no state, so its public no-argument constructor is enough for the
 * fragment manager to recreate it.
 */
package app.quiz.core.promo;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.dralerex.easypics.R;

/**
 * Promo dialog opened from the mode-complete screen; a plain message with one button.
 */
public class PromoDialog extends DialogFragment {

    public PromoDialog() {
        super();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.promo_title)
                .setMessage(R.string.promo_message)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
