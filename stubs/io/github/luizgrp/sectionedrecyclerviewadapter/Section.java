// Stand-in for the sectionedrecyclerviewadapter library, which no registry here serves: one header plus its items.
package io.github.luizgrp.sectionedrecyclerviewadapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** A header that is always shown, followed by getContentItemsTotal() items. */
public abstract class Section {
	final SectionParameters parameters;

	/**
	 * Every section gets a header row here, unlike the library, where a section has one only when
	 * its parameters name a header layout.
	 */
	public Section(SectionParameters parameters) {
		this.parameters = parameters;
	}

	public abstract int getContentItemsTotal();

	public abstract RecyclerView.ViewHolder getItemViewHolder(View view);

	/** @param position index within this section */
	public abstract void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position);

	public abstract RecyclerView.ViewHolder getHeaderViewHolder(View view);

	public abstract void onBindHeaderViewHolder(RecyclerView.ViewHolder holder);
}
