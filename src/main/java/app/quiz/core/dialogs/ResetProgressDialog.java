/*
 * Confirms a progress reset and then performs it. With a known group name it resets that group's
 * modes, including those of nested groups; otherwise it resets every registered mode. Progress is
 * then saved and a ProgressResetEvent is posted for listeners. The static reset methods need no
 * dialog and can be called directly.
 */
package app.quiz.core.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.dralerex.easypics.R;

import app.progress.ModeFactory;
import app.progress.ModeGroup;
import app.progress.Progress;
import app.quiz.QuizSession;
import app.quiz.core.events.ProgressResetEvent;
import app.quiz.core.listeners.CancelClickListener;

import org.greenrobot.eventbus.EventBus;

/**
 * Asks before resetting the progress of the group named by the "group-name" argument, or of all
 * modes when there is none.
 */
public class ResetProgressDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        // A missing bundle or key leaves the name null, which means a reset of all modes.
        final String groupName = args != null ? args.getString("group-name") : null;

        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.reset_progress)
                .setMessage(R.string.reset_progress_message)
                .setPositiveButton(R.string.button_reset, (dialog, which) -> resetProgress(groupName))
                .setNegativeButton(R.string.button_cancel, new CancelClickListener(this))
                .create();
    }

    public static void resetProgress(String groupName) {
        // A name the factory does not resolve also falls back to resetting all modes, and the
        // posted event then carries null.
        ModeGroup group = groupName != null ? ModeFactory.getGroup(groupName) : null;
        if (group != null) {
            resetGroup(group);
        } else {
            for (String modeId : ModeFactory.defaultRegistry.getAllModeNames()) {
                resetMode(modeId);
            }
        }
        // One save follows all the restarts, and the event is posted only after that save.
        Progress.instance.save(true);
        EventBus.getDefault().post(new ProgressResetEvent(group));
    }

    public static void resetGroup(ModeGroup group) {
        // Child groups are reset depth first, before this group's own modes.
        for (String id : group.groupIds) {
            resetGroup(ModeFactory.getGroup(id));
        }
        for (String id : group.modeIds) {
            resetMode(id);
        }
    }

    public static void resetMode(String modeId) {
        QuizSession session = ModeFactory.getQuizSession(modeId);
        // Modes with no session are skipped.
        if (session != null) {
            session.restartSession();
        }
    }
}
