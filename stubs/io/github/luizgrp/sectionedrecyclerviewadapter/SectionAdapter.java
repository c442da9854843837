// Stand-in for the sectionedrecyclerviewadapter library, which no registry here serves: notifications of one section.
package io.github.luizgrp.sectionedrecyclerviewadapter;

/** Turns changes given in section positions into notifications at adapter positions. */
public class SectionAdapter {
	private final SectionedRecyclerViewAdapter adapter;
	private final Section section;

	SectionAdapter(SectionedRecyclerViewAdapter adapter, Section section) {
		this.adapter = adapter;
		this.section = section;
	}

	public void notifyHeaderChanged() {
		adapter.notifyItemChanged(adapter.getHeaderPosition(section));
	}

	public void notifyItemRangeRemoved(int positionStartInSection, int itemCount) {
		adapter.notifyItemRangeRemoved(adapter.getHeaderPosition(section) + 1 + positionStartInSection, itemCount);
	}

	/** Call after the section's items became visible, e.g. on expanding. */
	public void notifyAllItemsInserted() {
		adapter.notifyItemRangeInserted(adapter.getHeaderPosition(section) + 1, section.getContentItemsTotal());
	}
}
