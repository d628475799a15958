/*
 * Stand-in for io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter (the
 * library is not served by any registry reachable here). Written from the app's callers: a
 * RecyclerView adapter that shows its sections one after another in the order they were added;
 * addSection returns a tag by which removeSection drops the section again.
 */
package io.github.luizgrp.sectionedrecyclerviewadapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class SectionedRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final LinkedHashMap<String, StatelessSection> sections = new LinkedHashMap<>();

    // View types are handed out per section and row kind: [section, 0 header / 1 item].
    private final List<StatelessSection> typeSections = new ArrayList<>();
    private final List<Boolean> typeIsHeader = new ArrayList<>();

    public String addSection(StatelessSection section) {
        String tag = UUID.randomUUID().toString();
        sections.put(tag, section);
        return tag;
    }

    public void removeSection(String tag) {
        sections.remove(tag);
    }

    @Override
    public int getItemCount() {
        int count = 0;
        // Every section counts as always visible, with exactly one header row; the library also
        // allows hidden or headerless sections, footers, and loading, failed and empty states,
        // none of which exist here.
        for (StatelessSection section : sections.values()) {
            count += section.getSectionItemsTotal();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        int start = 0;
        for (StatelessSection section : sections.values()) {
            int end = start + section.getSectionItemsTotal();
            if (position < end) {
                return viewType(section, position == start);
            }
            start = end;
        }
        throw new IndexOutOfBoundsException("Invalid position " + position);
    }

    /**
     * View types are numbered on first use, not reserved as a block per section when it is added,
     * as the library does; a removed section's entries stay in these lists.
     */
    private int viewType(StatelessSection section, boolean header) {
        for (int i = 0; i < typeSections.size(); i++) {
            if (typeSections.get(i) == section && typeIsHeader.get(i) == header) {
                return i;
            }
        }
        typeSections.add(section);
        typeIsHeader.add(header);
        return typeSections.size() - 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        StatelessSection section = typeSections.get(viewType);
        boolean header = typeIsHeader.get(viewType);
        View view = LayoutInflater.from(parent.getContext()).inflate(
                header ? section.getHeaderResourceId() : section.getItemResourceId(), parent, false);
        return header ? section.getHeaderViewHolder(view) : section.getItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int start = 0;
        for (Map.Entry<String, StatelessSection> entry : sections.entrySet()) {
            StatelessSection section = entry.getValue();
            int end = start + section.getSectionItemsTotal();
            if (position < end) {
                if (position == start) {
                    section.onBindHeaderViewHolder(holder);
                } else {
                    section.onBindItemViewHolder(holder, position - start - 1);
                }
                return;
            }
            start = end;
        }
        throw new IndexOutOfBoundsException("Invalid position " + position);
    }
}
