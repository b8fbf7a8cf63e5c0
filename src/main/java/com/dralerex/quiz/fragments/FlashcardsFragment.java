/*
 * Shows a vertically scrolling list in which each row is inflated from an item layout holding an
 * image view and a name view. onCreate resolves a mode from the fragment's "mode-name" argument
 * through ModeFactory. onCreateView inflates the layout, lets ButterKnife fill mList, then
 * attaches a LinearLayoutManager and the inner adapter, and onDestroyView releases those bindings.
 * The adapter and its view holder are non-static inner classes, so they reach the fragment through
 * FlashcardsFragment.this. The host-facing methods give the screen name and title resource, and
 * report finished or failed state through QuizStateChecks.
 */
package com.dralerex.quiz.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dralerex.easypics.R;

import app.progress.SimpleMode;
import app.progress.ModeFactory;

import app.quiz.ui.HostAwareFragment;
import app.quiz.ui.QuizStateChecks;
import app.quiz.ui.QuizStateHost;

import java.util.Objects;

public class FlashcardsFragment extends HostAwareFragment implements QuizStateHost {
	/**
	 * Set in onCreate by casting what ModeFactory returns, so a mode of any other class fails with
	 * ClassCastException.
	 */
	public SimpleMode quizMode;
	/**
	 * Non-null only between onCreateView and onDestroyView.
	 */
	public Unbinder unbinder;

	@BindView(R.id.list_flashcards)
	public RecyclerView mList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The "mode-name" argument must be present; getArguments() is dereferenced without a null
		// check here, unlike getScreenName.
		quizMode = (SimpleMode) ModeFactory.getMode(getArguments().getString("mode-name"));
		// Fails at once with NullPointerException if the resolved mode carries no info.
		Objects.requireNonNull(quizMode.info);
		throw null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_flashcards, container, false);
		// Must run before mList is touched, because the generated FlashcardsFragment_ViewBinding
		// is what assigns mList.
		unbinder = ButterKnife.bind(this, v);

		FlashcardAdapter adapter = new FlashcardAdapter(requireContext());
		// Vertical and not reversed, so the first item sits at the top.
		final LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL,
				false);
		mList.setLayoutManager(layoutManager);
		mList.setAdapter(adapter);
		return v;
	}

	@Override
	public void onDestroyView() {
		// The base teardown runs before unbinding.
		super.onDestroyView();
		// Clears mList so the fragment keeps no reference to the destroyed view hierarchy.
		unbinder.unbind();
		unbinder = null;
	}

	public class FlashcardAdapter extends RecyclerView.Adapter<FlashcardAdapter.FlashcardViewHolder> {
		public final LayoutInflater inflater;

		public FlashcardAdapter(Context context) {
			// One inflater is built from the given context and reused for every row.
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getItemCount() {
			Objects.requireNonNull(FlashcardsFragment.this);
			throw null;
		}

		@Override
		public void onBindViewHolder(FlashcardViewHolder holder, int position) {
			Objects.requireNonNull(FlashcardsFragment.this);
			throw null;
		}

		@Override
		public FlashcardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// attachToRoot is false because RecyclerView adds the row to the parent itself.
			View v = inflater.inflate(R.layout.item_flashcard, parent, false);
			return new FlashcardViewHolder(v);
		}

		public class FlashcardViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
			public final ImageView imageView;
			public final TextView nameView;

			public FlashcardViewHolder(View itemView) {
				super(itemView);
				// The row's views are looked up once per holder and kept for binding.
				imageView = itemView.findViewById(R.id.dog_image);
				nameView = itemView.findViewById(R.id.dog_name);
				// The holder listens for clicks anywhere on the row.
				itemView.setOnClickListener(this);
			}

			@Override
			public void onClick(View v) {
				int pos = getAdapterPosition();
				// getAdapterPosition returns NO_POSITION (-1) when the holder is no longer tied to
				// an item, for example after the item was removed, so such clicks are ignored.
				if (pos < 0) {
					return;
				}
				Objects.requireNonNull(FlashcardsFragment.this);
				throw null;
			}
		}
	}

	@Override
	public String getScreenName() {
		Bundle arguments = getArguments();
		// Without an arguments bundle the title falls back to "Flashcards". A bundle that lacks
		// the key yields null.
		return arguments != null ? arguments.getString("mode-name") : "Flashcards";
	}

	@Override
	public boolean keepsCustomView() {
		// Both state queries pass this fragment as the host to QuizStateChecks.
		return QuizStateChecks.isFinished(this);
	}

	@Override
	public boolean keepsLoading() {
		return QuizStateChecks.isFailed(this);
	}

	@Override
	public int getTitleRes() {
		return R.string.Flashcards;
	}
}
