package app.quiz.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.quiz.core.BuildFlags;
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
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.util.Util;

import java.util.Objects;

public class TableItemFragment extends Fragment {
    public QuizEntry question;

    public TableItemFragment() {
        boolean debugEnabled = BuildFlags.debugEnabled;
    }

    @Override
    public void Y(Bundle bundle) {
        super.Y(bundle);

        // Resolved only once; the entry comes from the sorted table mode named in the arguments.
        if (question == null) {
            SortedTableMode mode = null;
            if (p != null) {
                mode = (SortedTableMode) ModeFactory.getMode(p.getString("mode-name"));
            }
            if (mode != null) {
                QuizEntry entry = mode.getDataSource().findEntryById(p.getInt("id"));
                question = entry;
                mode.isSortEnabled();
            }
        }
    }

    @Override
    public View c0(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        View view = inflater.inflate(R.layout.fragment_table_item, group, false);

        QuizEntry entry = question;
        if (entry != null) {
            ImageView imageView = view.findViewById(R.id.item_image);

            // Only picture types 1 and 4 are loaded, type 4 centered without upscaling; other
            // types leave the image empty.
            int type = entry.getType("picture");
            switch (type) {
                case 1:
                case 4: {
                    if (type == 4) {
                        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    }
                    int resId = entry.getResourceId("picture");
                    // Picks the request manager the way loading for a fragment does.
                    RequestManagerRetriever retriever = Glide.c(y());
                    Objects.requireNonNull(y(),
                            "You cannot start a load on a fragment before it is attached or after it is destroyed");
                    RequestManager requestManager;
                    if (Util.g()) {
                        requestManager = retriever.b(y().getApplicationContext());
                    } else {
                        FragmentManager childManager = x();
                        Context context = y();
                        View fragmentView;
                        boolean visible = O() && !I && (fragmentView = P) != null
                                && fragmentView.getWindowToken() != null && P.getVisibility() == 0;
                        requestManager = retriever.g(context, childManager, this, visible);
                    }
                    RequestBuilder request = requestManager
                            .o(resId)
                            .m(Integer.MIN_VALUE)
                            .transition(DrawableTransitionOptions.withCrossFade());
                    request.into(imageView);
                }
                break;
            }

            ScalableTextView textView = (ScalableTextView) view.findViewById(R.id.item_text);
            CharSequence text = entry.getText(F0(), "name", null);
            textView.setText(text);
            View button = view.findViewById(R.id.button_wiki);
            if (button != null) {
                // The wiki button appears only for entries with a link and is otherwise removed
                // from layout.
                if (WikiTitles.hasWikiLink(question)) {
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
