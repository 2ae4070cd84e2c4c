/*
 * Shows picker options in a RecyclerView, one row per SectionRanges entry, with the section title
 * as the row text. When an entry carries match ranges, those parts of the title get a background
 * in the theme's search highlight color. Tapping a row's container passes the option at that row's
 * adapter position to the listener as selected, with false as the second argument. The adapter
 * keeps the list it is given, not a copy, so later changes to that list reach the rows only
 * through the usual notify calls.
 */
package app.adapter;

import app.chat.Range;
import app.chat.SectionRanges;

import app.chat2.ConversationHandler;
import app.chat2.ConversationListener;

import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.datepicker.RowInflater;
import com.kaz.braunthermometer.R;

import app.util.ThemeHelper;

import java.util.List;

import app.validate.CollectionUtils;
import android.text.Spanned;

public class OptionListAdapter extends RecyclerView.Adapter {

	public List<SectionRanges> options;
	public ConversationListener listener;

	public class OptionListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		public final View container;
		public final TextView optionText;

		public OptionListViewHolder(View view) {
			super(view);
			this.optionText = (TextView) view.findViewById(R.id.hs__option);
			this.container = view.findViewById(R.id.option_list_item_layout);
			this.container.setOnClickListener(this);
		}

		@Override
		public void onClick(View view) {
			// With no listener, taps are ignored. A listener that is set must be a
			// ConversationHandler, because it is cast to one before use.
			if (OptionListAdapter.this.listener != null) {
				((ConversationHandler) OptionListAdapter.this.listener).onOptionSelected((SectionRanges) OptionListAdapter.this.options.get(getAdapterPosition()), false);
			}
		}
	}

	public OptionListAdapter(List<SectionRanges> options, ConversationListener listener) {
		this.options = options;
		this.listener = listener;
	}

	@Override
	public int getItemCount() {
		return this.options.size();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		return new OptionListViewHolder(RowInflater.inflate(viewGroup, R.layout.hs__picker_option, viewGroup, false));
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		OptionListViewHolder optionListViewHolder = (OptionListViewHolder) holder;
		SectionRanges sectionRanges = (SectionRanges) this.options.get(position);
		String optionTitle = sectionRanges.section.title;
		// Without ranges, the plain title is shown and no span or theme lookup is done.
		if (CollectionUtils.isEmpty(sectionRanges.ranges)) {
			optionListViewHolder.optionText.setText(optionTitle);
		} else {
			// Highlight each matched range in the option text
			TextView textView = optionListViewHolder.optionText;
			int highlightColor = ui.ThemeUtils.getThemeColor(textView.getContext(), R.attr.hs__searchHighlightColor);
			SpannableString spannableString = new SpannableString(optionTitle);
			for (Range range : sectionRanges.ranges) {
				// Each span runs from range.start to range.start + range.end, so range.end acts as
				// a length: start 2 and end 3 highlight characters 2 to 4. Every range gets its
				// own span object, because one span object can be attached only once.
				spannableString.setSpan(new BackgroundColorSpan(highlightColor), range.start, range.start + range.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			optionListViewHolder.optionText.setText(spannableString);
		}
		// The spoken label is built from a string resource with the plain title as its argument,
		// so screen readers announce the title even when it is highlighted.
		optionListViewHolder.container.setContentDescription(optionListViewHolder.optionText.getContext().getString(R.string.hs__picker_option_list_item_voice_over, new Object[]{optionTitle}));
	}
}
