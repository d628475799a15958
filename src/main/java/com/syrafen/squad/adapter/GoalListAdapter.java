/*
 * Runs an expandable list over a flat list of Item rows, where data is expected to hold HEADER
 * rows each followed by their CHILD rows. getItemViewType reads each row's type. Collapsing moves
 * a header's CHILD rows out of data into its invisibleChildren, and expanding puts them back. The
 * data list comes from the caller and is changed in place, so positions shift as sections open and
 * close.
 */
package com.syrafen.squad.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrafen.squad.R;
import com.syrafen.squad.activity.MainActivity;
import com.syrafen.squad.fragment.GoalActionFragment;
import com.syrafen.squad.model.DemoGoalListModel;
import com.syrafen.squad.model.DemoGoalListModelInner;
import com.syrafen.squad.model.DemoGoalListModelInnerInner;

import java.util.ArrayList;
import java.util.List;

/**
 * Goal list. A HEADER row shows a goal's name and collapses or expands the CHILD row after it; the
 * CHILD row lists the goal's inner entries (name, date and their own items). Tapping an entry opens
 * the goal action screen.
 */
public class GoalListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int HEADER = 0;
    public static final int CHILD = 1;
    Context context;
    List<DemoGoalListModel> lstGoals;
    private List<Item> data;

    public GoalListAdapter(List<Item> data, Context context, List<DemoGoalListModel> lstGoals) {
        this.data = data;
        this.context = context;
        this.lstGoals = lstGoals;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == HEADER) {
            return new ListHeaderViewHolder(inflater.inflate(R.layout.adapter_header_goallist, parent, false));
        }
        return new ListItemViewHolder(inflater.inflate(R.layout.adapter_child_goallist, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Item item = data.get(position);
        if (item.type == HEADER) {
            final ListHeaderViewHolder itemController = (ListHeaderViewHolder) holder;
            // This is set on every bind, so a recycled holder points at the item it now shows.
            itemController.refferalItem = item;
            itemController.txtHeader.setText(item.demoGoalListModel.getGoalName());
            // The up arrow means expanded and the down arrow means collapsed.
            itemController.imgOpenClose.setBackgroundResource(item.invisibleChildren == null ? R.drawable.ic_up_arrow : R.drawable.ic_angle_arrow_down);
            itemController.llRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The header's position is looked up at tap time, because opening or closing
                    // sections above it shifts it after binding.
                    int pos = data.indexOf(itemController.refferalItem);
                    if (item.invisibleChildren == null) {
                        // Collapse: the CHILD rows after this header are kept aside.
                        itemController.imgOpenClose.setBackgroundResource(R.drawable.ic_angle_arrow_down);
                        item.invisibleChildren = new ArrayList<Item>();
                        int count = 0;
                        // Removes each consecutive CHILD row after the header, stopping at the
                        // next HEADER or the end. With data [H0, C0, H1, C1], tapping H0 removes
                        // C0, count becomes 1, and the range (1, 1) is reported as removed.
                        while (data.size() > pos + 1 && data.get(pos + 1).type == CHILD) {
                            item.invisibleChildren.add(data.remove(pos + 1));
                            count++;
                        }
                        notifyItemRangeRemoved(pos + 1, count);
                    } else {
                        // Expand: the kept rows go back after the header in their order.
                        itemController.imgOpenClose.setBackgroundResource(R.drawable.ic_up_arrow);
                        int index = pos + 1;
                        for (Item i : item.invisibleChildren) {
                            data.add(index, i);
                            index++;
                        }
                        // index ends one past the last inserted row, so index - pos - 1 is the
                        // number inserted. A header at 0 with one kept row gives index 2 and a
                        // count of 1.
                        notifyItemRangeInserted(pos + 1, index - pos - 1);
                        // Nulling the list marks the section expanded again, which is what the
                        // next tap and the next bind check.
                        item.invisibleChildren = null;
                    }
                }
            });
        } else {
            ListItemViewHolder childController = (ListItemViewHolder) holder;
            // A recycled holder still carries the previous goal's entry views, so they are cleared
            // before this goal's entries are inflated.
            childController.llInnerList.removeAllViews();
            LayoutInflater inflater = LayoutInflater.from(context);
            for (DemoGoalListModelInner inner : item.demoGoalListModel.getArrInnerList()) {
                View innerView = inflater.inflate(R.layout.adapter_goal_inner, childController.llInnerList, false);
                ((TextView) innerView.findViewById(R.id.txtInnerName)).setText(inner.getInnerName());
                ((TextView) innerView.findViewById(R.id.txtInnerDate)).setText(inner.getInnerDate());
                LinearLayout llInnerInner = (LinearLayout) innerView.findViewById(R.id.llInnerInner);
                // An entry without items leaves llInnerInner empty. Each item becomes a plain
                // TextView built in code.
                if (inner.getArrInnerInner() != null) {
                    for (DemoGoalListModelInnerInner innerInner : inner.getArrInnerInner()) {
                        TextView txtInnerInner = new TextView(context);
                        txtInnerInner.setText(innerInner.getInnerinnerName());
                        llInnerInner.addView(txtInnerInner);
                    }
                }
                // Every entry opens the same screen with no arguments, whichever entry was tapped.
                innerView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((MainActivity) context).loadFragment(new GoalActionFragment(), "GoalAction", null);
                    }
                });
                childController.llInnerList.addView(innerView);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The type field doubles as the view type. Any value other than HEADER gets the CHILD
        // layout in onCreateViewHolder.
        return data.get(position).type;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * One row: type HEADER or CHILD, the goal's key (its position) and the goal itself.
     */
    public static class Item {
        public int type;
        public String key;
        public DemoGoalListModel demoGoalListModel;
        /**
         * Null while the section is expanded. While it is collapsed, this holds the removed CHILD
         * rows in their original order.
         */
        public List<Item> invisibleChildren;

        public Item(int type, String key, DemoGoalListModel demoGoalListModel) {
            this.type = type;
            this.key = key;
            this.demoGoalListModel = demoGoalListModel;
        }
    }

    private static class ListHeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView txtHeader;
        public LinearLayout llRoot;
        public ImageView imgOpenClose;
        public Item refferalItem;

        public ListHeaderViewHolder(View itemView) {
            super(itemView);
            txtHeader = (TextView) itemView.findViewById(R.id.txtHeader);
            llRoot = (LinearLayout) itemView.findViewById(R.id.llRoot);
            imgOpenClose = (ImageView) itemView.findViewById(R.id.imgOpenClose);
        }
    }

    private static class ListItemViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout llInnerList;

        public ListItemViewHolder(View itemView) {
            super(itemView);
            llInnerList = (LinearLayout) itemView.findViewById(R.id.llInnerList);
        }
    }
}
