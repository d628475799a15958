/*
 * Serves one section of a sectioned RecyclerView. The library asks getContentItemsTotal for the
 * row count, binds the header from this entry's place in the full exercise list, and binds each
 * row from one circuit. The header number is 1-based and also indexes all, so the section for
 * entry n reads all.get(n - 1).
 */
package com.syrafen.squad.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.syrafen.squad.R;
import com.syrafen.squad.model.SessionOverViewModel;

import io.github.luizgrp.sectionedrecyclerviewadapter.StatelessSection;

import java.util.ArrayList;
import java.util.List;

/**
 * One workout entry as a section: the header names the entry (number, name and, for a plain
 * exercise, its goal); the rows are the circuit's exercises, read live from the given list, so
 * removing a finished one from it drops its row on the next refresh.
 */
public class ExerciseListAdapter extends StatelessSection {
    private Context context;
    private String title;
    private List<SessionOverViewModel.Circuit> circuits;
    /**
     * The 1-based position of this entry in all, also shown as the header's prefix.
     */
    private int number;
    private ArrayList<SessionOverViewModel.Exercise> all;

    public ExerciseListAdapter(Context context, String title, List<SessionOverViewModel.Circuit> circuits, int number, ArrayList<SessionOverViewModel.Exercise> all) {
        super(R.layout.adapter_exercise_header, R.layout.adapter_exercise_row);
        this.context = context;
        this.title = title;
        this.circuits = circuits;
        this.number = number;
        this.all = all;
    }

    @Override
    public int getContentItemsTotal() {
        // A null circuit list counts as zero rows, which leaves only the header.
        return circuits == null ? 0 : circuits.size();
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view) {
        return new ItemHolder(view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemHolder itemHolder = (ItemHolder) holder;
        SessionOverViewModel.Circuit circuit = circuits.get(position);
        // A null index shows as nothing, so the row reads just the exercise name. A present index
        // is prefixed directly, with no separator.
        itemHolder.txtName.setText((circuit.getIndex() == null ? "" : circuit.getIndex()) + circuit.getExerciseName());
        itemHolder.txtReps.setText(goal(circuit.getRepGoal(), circuit.getRepsUnitText()));
        // f, m and e mark the first, middle and end rows of a superset group.
        String group = circuit.getGroup() == null ? "" : circuit.getGroup();
        // Middle rows ("m") and rows outside any group get an empty label, so only a group's start
        // and end are marked.
        itemHolder.txtGroup.setText(group.equals("f") ? "Superset" : group.equals("e") ? "End of superset" : "");
    }

    @Override
    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        return new HeaderHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
        HeaderHolder headerHolder = (HeaderHolder) holder;
        headerHolder.txtHeader.setText(number + ". " + title);
        // Entry 3, for example, reads all.get(2), so number must lie between 1 and all.size().
        SessionOverViewModel.Exercise exercise = all.get(number - 1);
        if (exercise.getIsCircuit()) {
            headerHolder.txtHeaderDetail.setText("Circuit");
        } else {
            headerHolder.txtHeaderDetail.setText(goal(exercise.getExerciseRepGoal(), exercise.getRepsUnitText()));
        }
    }

    private String goal(String goal, String unit) {
        // Missing parts become empty, and trim removes the spare space. ("10", "reps") gives "10
        // reps", ("10", null) gives "10", and two nulls give an empty string.
        return ((goal == null ? "" : goal) + " " + (unit == null ? "" : unit)).trim();
    }

    class HeaderHolder extends RecyclerView.ViewHolder {
        private final TextView txtHeader, txtHeaderDetail;

        HeaderHolder(View itemView) {
            super(itemView);
            txtHeader = (TextView) itemView.findViewById(R.id.txtHeader);
            txtHeaderDetail = (TextView) itemView.findViewById(R.id.txtHeaderDetail);
        }
    }

    class ItemHolder extends RecyclerView.ViewHolder {
        private final TextView txtName, txtReps, txtGroup;

        ItemHolder(View itemView) {
            super(itemView);
            txtName = (TextView) itemView.findViewById(R.id.txtName);
            txtReps = (TextView) itemView.findViewById(R.id.txtReps);
            txtGroup = (TextView) itemView.findViewById(R.id.txtGroup);
        }
    }
}
