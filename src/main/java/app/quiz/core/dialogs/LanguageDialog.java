/*
 * Shows the app languages in a list dialog and, when one is picked, asks the hosting QuizActivity
 * to switch to it by the menu id that language carries. The titles and the click handler read the
 * same array, so a picked row always maps to the language shown in it.
 */
package app.quiz.core.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.dralerex.easypics.R;
import com.dralerex.quiz.QuizActivity;

import app.config.AppConfig;
import app.quiz.core.LanguageManager;
import app.quiz.core.listeners.CancelClickListener;

/**
 * Lists the app languages; picking one changes the language the same way as the toolbar's
 * language menu.
 */
public class LanguageDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The copy keeps the array indexed by the click handler the same as the one the titles
        // were built from, even if the manager's array is later changed.
        final LanguageManager.Language[] languages = AppConfig.getLanguageManager().languages.clone();
        String[] titles = new String[languages.length];
        for (int i = 0; i < languages.length; i++) {
            // A region label goes in brackets after the name, so name X with label Y shows as "X
            // (Y)"; without a label only the name shows.
            titles[i] = languages[i].regionLabel != null
                    ? languages[i].name + " (" + languages[i].regionLabel + ")"
                    : languages[i].name;
        }

        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.language)
                .setItems(titles, (dialog, which) -> {
                    FragmentActivity activity = getActivity();
                    // Outside a QuizActivity the pick changes nothing, and the dialog simply
                    // closes.
                    if (activity instanceof QuizActivity) {
                        ((QuizActivity) activity).changeLanguage(languages[which].menuId);
                    }
                })
                .setNegativeButton(R.string.button_cancel, new CancelClickListener(this))
                .create();
    }
}
