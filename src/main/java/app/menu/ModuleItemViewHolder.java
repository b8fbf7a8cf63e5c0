/*
 * Row holder for a mode group that can also show install state. bind resets the row to its plain
 * look (no install layout, no info text, normal icon colors). It then fills the group's
 * completed/total text and stars, or stops there when the group is null. As an observer of
 * delivery status, onChanged switches the info text, install layout and spinner by status code.
 * Code 1 rebinds the group, and every other code grays the icon and hides the progress. Both
 * unbind and bind detach the observer whenever a source is set.
 */
package app.menu;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.dralerex.easypics.R;
import com.dralerex.quiz.views.Label;
import com.dralerex.quiz.views.ScalableTextView;
import com.dralerex.quiz.views.StarProgress;

import java.util.Locale;

import app.config.AppConfig;
import app.quiz.core.AppLog;
import app.quiz.delivery.DeliveryStatus;
import app.quiz.delivery.DynamicDelivery;
import app.progress.ModeFactory;
import app.progress.ModeGroup;
import app.progress.ModeModule;
import app.util.StringHelpers;

public class ModuleItemViewHolder extends MenuListItem.MenuViewHolder implements Observer<DeliveryStatus>, View.OnClickListener {
	/**
	 * Built once and shared by all holders: a color matrix with zero saturation, which renders the
	 * icon in gray.
	 */
	public static final ColorMatrixColorFilter GRAYSCALE_FILTER;

	static {
		ColorMatrix colorMatrix = new ColorMatrix();
		colorMatrix.setSaturation(0);
		GRAYSCALE_FILTER = new ColorMatrixColorFilter(colorMatrix);
	}

	public final ImageView icon;
	public final ScalableTextView name;
	public final TextView info;
	public final ViewGroup groupLayout;
	public final Label groupProgress;
	public final StarProgress starProgress;
	public final View installCancel;
	public final ViewGroup installLayout;
	public final Label installProgress;
	public final ProgressBar spinner;
	/**
	 * While non-null, this holder counts as observing delivery status; unbind and bind both remove
	 * the observer and clear this field.
	 */
	public ModeModule source;
	/**
	 * Kept so that onChanged can rebind the same group when the status reaches code 1.
	 */
	public ModeGroup group;

	public ModuleItemViewHolder(View itemView) {
		super(itemView);
		icon = itemView.findViewById(R.id.mode_icon);
		name = itemView.findViewById(R.id.mode_name);
		info = itemView.findViewById(R.id.module_info);
		spinner = itemView.findViewById(R.id.module_install_spinner);
		installLayout = itemView.findViewById(R.id.module_install_progress_layout);
		installProgress = installLayout.findViewById(R.id.module_install_progress);
		installCancel = installLayout.findViewById(R.id.module_install_cancel);
		installCancel.setOnClickListener(this);
		groupLayout = itemView.findViewById(R.id.group_progress_layout);
		groupProgress = groupLayout.findViewById(R.id.group_progress);
		starProgress = groupLayout.findViewById(R.id.group_star_progress);
	}

	@Override
	public void unbind() {
		if (source != null) {
			final DynamicDelivery delivery = DynamicDelivery.getInstance();
			delivery.loadStatus(null).removeObserver(this);
			source = null;
		}
	}

	public void bind(ModeGroup group) {
		final DynamicDelivery delivery = DynamicDelivery.getInstance();
		if (source != null) {
			delivery.loadStatus(null).removeObserver(this);
			source = null;
		}
		this.group = group;
		// The reset runs before the null check, so a reused holder never keeps an earlier row's
		// install or gray state.
		installLayout.setVisibility(View.GONE);
		info.setVisibility(View.GONE);
		icon.setColorFilter(null);
		if (group == null) {
			return;
		}

		try {
			final ModeGroup.ModeCounts counts = ModeFactory.countGroup(group);
			final Locale locale = AppConfig.getLanguageManager().getLocale();
			final String progress = String.format(locale, "%d / %d", counts.completed, counts.count);
			groupProgress.setText(progress);

			starProgress.maxProgress = counts.count;
			starProgress.setProgress(counts.completed);
			// The progress layout is shown even when counting fails, in which case its text is
			// empty.
			groupLayout.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			e.printStackTrace();
			AppLog.log("Error: " + e.getMessage());
			groupProgress.setText("");
			groupLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == installCancel && source != null) {
			DynamicDelivery delivery = DynamicDelivery.getInstance();
		}
	}

	@Override
	public void onChanged(DeliveryStatus status) {
		// Codes not listed here leave the install layout and info text as they were; the icon,
		// progress layout and spinner below still change.
		switch (status.code) {
			case -2:
			case 1:
				// Hide install progress and module info
				installLayout.setVisibility(View.GONE);
				info.setVisibility(View.GONE);
				break;
			case -1:
			case 0:
				// Show module info
				installLayout.setVisibility(View.GONE);
				info.setVisibility(View.VISIBLE);
				break;
			case 2:
				// Show install progress
				installLayout.setVisibility(View.VISIBLE);
				info.setVisibility(View.GONE);
				StringBuilder sb = StringHelpers.newBuilderOf("");
				double installed = 0L;
				double total = Math.max(0L, 1L);
				int percent = (int) Math.ceil(installed * 100.0 / total);
				sb.append(percent).append("%");
				installProgress.setText(sb.toString());
				break;
		}
		// Rebinding on code 1 restores the color icon and the progress layout that every other
		// code removes.
		if (status.code == 1) {
			bind(group);
		} else {
			icon.setColorFilter(GRAYSCALE_FILTER);
			groupLayout.setVisibility(View.GONE);
		}
		if (status.code == 2) {
			spinner.setVisibility(View.VISIBLE);
		} else {
			spinner.setVisibility(View.GONE);
		}
	}
}
