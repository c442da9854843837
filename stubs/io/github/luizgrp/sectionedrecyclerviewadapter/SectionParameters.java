// Stand-in for the sectionedrecyclerviewadapter library, which no registry here serves: layouts of a section.
package io.github.luizgrp.sectionedrecyclerviewadapter;

/** The header and item layouts a section inflates. */
public final class SectionParameters {
	final int itemResourceId;
	final int headerResourceId;

	private SectionParameters(Builder b) {
		itemResourceId = b.itemResourceId;
		headerResourceId = b.headerResourceId;
	}

	public static Builder builder() {
		return new Builder();
	}

	public static final class Builder {
		private int itemResourceId;
		private int headerResourceId;

		public Builder itemResourceId(int layoutRes) {
			itemResourceId = layoutRes;
			return this;
		}

		public Builder headerResourceId(int layoutRes) {
			headerResourceId = layoutRes;
			return this;
		}

		public SectionParameters build() {
			return new SectionParameters(this);
		}
	}
}
