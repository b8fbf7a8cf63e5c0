/*
 * Detail page for one entry of a sorted table mode, showing the entry's picture through Glide, its
 * name text and a wiki button when the entry has a wiki link. The entry can be set directly on the
 * field; otherwise onCreate looks it up from the mode-name and id arguments, so one of the two
 * must be supplied before onCreate. When neither yields an entry, the inflated layout is returned
 * unfilled.
 */
package app.quiz.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import app.quiz.QuizEntry;
import app.quiz.WikiTitles;
import app.progress.ModeFactory;
import app.progress.SortedTableMode;

import com.dralerex.easypics.R;
import com.dralerex.quiz.views.ScalableTextView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.target.Target;

public class TableItemFragment extends Fragment {
    /**
     * Set before onCreate or resolved there from the arguments; while it is null, the layout is
     * left empty.
     */
    public QuizEntry entry;

    public TableItemFragment() {
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        if (entry == null) {
            SortedTableMode mode = null;
            if (getArguments() != null) {
                // A mode returned under this name must be a SortedTableMode, or the cast throws.
                mode = (SortedTableMode) ModeFactory.getMode(getArguments().getString("mode-name"));
            }
            if (mode != null) {
                // A missing id key reads as 0.
                entry = mode.getDataSource().findEntry(getArguments().getInt("id"));
                mode.isSortEnabled();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        View view = inflater.inflate(R.layout.fragment_table_item, group, false);

        if (entry != null) {
            ImageView imageView = view.findViewById(R.id.item_image);

            int type = entry.getType("picture");
            // Only picture types 1 and 4 are loaded. Type 4 switches to CENTER_INSIDE so small
            // pictures are not enlarged, type 1 keeps the layout's scale type, and other types
            // leave the image view empty.
            switch (type) {
                case 1:
                case 4: {
                    if (type == 4) {
                        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    }
                    int resId = entry.getResourceId("picture");
                    // Glide.with(this) ties the request to this fragment's lifecycle, and
                    // SIZE_ORIGINAL loads the full resource size rather than the view's size.
                    RequestManager requestManager = Glide.with(this);
                    RequestBuilder request = requestManager
                            .load(resId)
                            .override(Target.SIZE_ORIGINAL)
                            .transition(DrawableTransitionOptions.withCrossFade());
                    request.into(imageView);
                }
                break;
            }

            ScalableTextView textView = view.findViewById(R.id.item_text);
            CharSequence text = entry.getText(requireContext(), "name", null);
            textView.setText(text);
            View button = view.findViewById(R.id.button_wiki);
            if (button != null) {
                // Without a wiki link the button is set to GONE, which removes its space from the
                // layout.
                if (WikiTitles.hasWikiLink(entry)) {
                    button.setVisibility(View.VISIBLE);
                    button.setClickable(true);
                    button.setOnClickListener(new WikiClickListener(this));
                } else {
                    button.setVisibility(View.GONE);
                }
            }
        }
        return view;
    }
}
