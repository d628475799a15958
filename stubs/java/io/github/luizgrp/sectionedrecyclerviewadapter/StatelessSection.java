/*
 * Stand-in for io.github.luizgrp.sectionedrecyclerviewadapter.StatelessSection (the sectioned
 * RecyclerView adapter library is not served by any registry reachable here). Written from the
 * app's callers (adapter.SquadDailyMealAdapter, adapter.SquadDailyListAdapter): a section is one
 * header row followed by getContentItemsTotal() item rows, each inflated from the layout given to
 * the constructor and bound by the subclass.
 */
package io.github.luizgrp.sectionedrecyclerviewadapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class StatelessSection {

    private final int headerResourceId;
    private final int itemResourceId;

    /**
     * @param headerResourceId layout of the section's header row
     * @param itemResourceId   layout of each item row
     */
    public StatelessSection(int headerResourceId, int itemResourceId) {
        this.headerResourceId = headerResourceId;
        this.itemResourceId = itemResourceId;
    }

    public final int getHeaderResourceId() {
        return headerResourceId;
    }

    public final int getItemResourceId() {
        return itemResourceId;
    }

    /** Rows of this section, the header included. */
    final int getSectionItemsTotal() {
        return getContentItemsTotal() + 1;
    }

    public abstract int getContentItemsTotal();

    public abstract RecyclerView.ViewHolder getItemViewHolder(View view);

    public abstract void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position);

    public abstract RecyclerView.ViewHolder getHeaderViewHolder(View view);

    public abstract void onBindHeaderViewHolder(RecyclerView.ViewHolder holder);
}
