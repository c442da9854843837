// Stand-in for the sectionedrecyclerviewadapter library, which no registry here serves: adapter over several sections.
package io.github.luizgrp.sectionedrecyclerviewadapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays out each section as its header followed by its items. View type 2*i is the header and
 * 2*i+1 an item of section i.
 */
public class SectionedRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private final List<Section> sections = new ArrayList<>();

	public void addSection(Section section) {
		sections.add(section);
	}

	public SectionAdapter getAdapterForSection(Section section) {
		return new SectionAdapter(this, section);
	}

	/** Index of the item at this adapter position within its section (-1 for a header). */
	public int getPositionInSection(int globalAdapterPosition) {
		return locate(globalAdapterPosition)[1];
	}

	int getHeaderPosition(Section section) {
		int pos = 0;
		for (Section s : sections) {
			if (s == section)
				return pos;
			pos += 1 + s.getContentItemsTotal();
		}
		throw new IllegalArgumentException("Section not added to this adapter");
	}

	/** {section index, position in section (-1 = header)} of an adapter position. */
	private int[] locate(int position) {
		int start = 0;
		for (int i = 0; i < sections.size(); i++) {
			int end = start + 1 + sections.get(i).getContentItemsTotal();
			if (position < end)
				return new int[] {i, position - start - 1};
			start = end;
		}
		throw new IndexOutOfBoundsException("Invalid position " + position);
	}

	@Override
	public int getItemCount() {
		// Every added section counts here, unlike the library, which leaves out sections set
		// invisible.
		int count = 0;
		for (Section s : sections)
			count += 1 + s.getContentItemsTotal();
		return count;
	}

	@Override
	public int getItemViewType(int position) {
		int[] loc = locate(position);
		return 2 * loc[0] + (loc[1] < 0 ? 0 : 1);
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		Section section = sections.get(viewType / 2);
		boolean header = viewType % 2 == 0;
		int layout = header ? section.parameters.headerResourceId : section.parameters.itemResourceId;
		View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
		return header ? section.getHeaderViewHolder(view) : section.getItemViewHolder(view);
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
		int[] loc = locate(position);
		Section section = sections.get(loc[0]);
		if (loc[1] < 0)
			section.onBindHeaderViewHolder(holder);
		else
			section.onBindItemViewHolder(holder, loc[1]);
	}
}
