/*
 * Each row is built by CustomPageFiveAdapter.loadAdapter from one option, and only the HEADER type
 * has a layout here. The adapter remembers the last highlighted row's root and text views in two
 * fields, so that whenever another row is highlighted, by a bind or a tap, the earlier one is
 * reset to white with grey text. The group name decides where a value goes: "Weekly Sessions"
 * reads and writes the fragment's session count, and any other group its FBW count.
 */
package com.syrafen.squad.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrafen.squad.R;
import com.syrafen.squad.fragment.CustomProgramPageFiveFragment;
import com.syrafen.squad.model.CustomProgramPageTwoModel;

import java.util.List;

/**
 * A single-select list of values for one option group. The highlighted row matches the value the
 * fragment holds for the group, and a tap reports the new value to CustomProgramPageFiveFragment.
 */
public class CustomPageFiveChildAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int HEADER = 0;
    public static final int CHILD = 1;
    /**
     * Static, so it is shared by every instance and set by the latest constructor call.
     */
    public static Context context;
    /**
     * Set together with previousTextView, so both are null or both are set; the resets in bind and
     * click dereference both.
     */
    View previousSelectedView = null;
    TextView previousTextView = null;
    Fragment parentFragment;
    LayoutInflater layoutInflater;
    private List<Item> data;

    public CustomPageFiveChildAdapter(List<Item> data, Context context, Fragment parentFragment) {
        this.data = data;
        this.context = context;
        layoutInflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        this.parentFragment = parentFragment;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = null;
        RecyclerView.ViewHolder holder = null;
        // Only HEADER gets a view; loadAdapter creates only HEADER items, so every row comes
        // through this case.
        switch (viewType) {
            case HEADER:
                Log.e("head", "123");
                LayoutInflater inflater = (LayoutInflater) parent.getContext().
                        getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.adapter_child_child_custompagefive, parent, false);
                holder = new ListHeaderViewHolder(view);
                break;

            default:
                break;
        }
        return holder;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final Item item = data.get(position);
        switch (item.type) {
            case HEADER:
                final ListHeaderViewHolder itemController = (ListHeaderViewHolder) holder;
                itemController.refferalItem = item;
                itemController.txtHeader.setText(item.headerName);
                // Highlight the option that matches the count the fragment will send: the stored
                // plan value until a row is tapped, then the tapped one, also after a rebind. Any
                // other option shows white, also in a recycled view that was highlighted.
                itemController.llRoot.setBackgroundColor(Color.parseColor("#FFFFFF"));
                itemController.txtHeader.setTextColor(Color.parseColor("#454545"));
                // parentHeaderName comes from the parent's custom name and must not be null, since
                // equals is called on it.
                if (item.parentHeaderName.equals("Weekly Sessions")) {
                    // Integer.equals matches by value, so an option with VALUE 3 is highlighted
                    // when the fragment's session count is also 3, whatever object holds it.
                    if (item.VALUE.equals(((CustomProgramPageFiveFragment) parentFragment).getSessionCount())) {
                        itemController.llRoot.setBackgroundColor(Color.parseColor("#6CC7DB"));
                        itemController.txtHeader.setTextColor(Color.parseColor("#FFFFFF"));

                        // The earlier highlight is reset only when it is a different view; if this
                        // recycled view was the earlier one it is simply highlighted again.
                        if (previousSelectedView != null && previousSelectedView != itemController.llRoot) {
                            previousSelectedView.setBackgroundColor(Color.parseColor("#FFFFFF"));
                            previousTextView.setTextColor(Color.parseColor("#454545"));
                        }
                        // A matching bind becomes the remembered highlight, so a later tap on
                        // another row clears it.
                        previousSelectedView = itemController.llRoot;
                        previousTextView = itemController.txtHeader;

                    }
                } else {
                    // Every group not named "Weekly Sessions" is matched against the fragment's
                    // FBW count instead.
                    if (item.VALUE.equals(((CustomProgramPageFiveFragment) parentFragment).getFBWCount())) {
                        itemController.llRoot.setBackgroundColor(Color.parseColor("#6CC7DB"));
                        itemController.txtHeader.setTextColor(Color.parseColor("#FFFFFF"));

                        if (previousSelectedView != null && previousSelectedView != itemController.llRoot) {
                            previousSelectedView.setBackgroundColor(Color.parseColor("#FFFFFF"));
                            previousTextView.setTextColor(Color.parseColor("#454545"));
                        }
                        previousSelectedView = itemController.llRoot;
                        previousTextView = itemController.txtHeader;
                    }
                }
                itemController.llRoot.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {

                        // The tap recolours rows directly rather than through a rebind, so it must
                        // clear the previous highlight itself.
                        itemController.llRoot.setBackgroundColor(Color.parseColor("#6CC7DB"));
                        itemController.txtHeader.setTextColor(Color.parseColor("#FFFFFF"));

                        if (previousSelectedView != null && previousSelectedView != itemController.llRoot) {
                            previousSelectedView.setBackgroundColor(Color.parseColor("#FFFFFF"));
                            previousTextView.setTextColor(Color.parseColor("#454545"));
                        }
                        // Recording this row makes it the one reset when a different row is next
                        // highlighted.
                        previousSelectedView = itemController.llRoot;
                        previousTextView = itemController.txtHeader;

                        // parentFragment must be a CustomProgramPageFiveFragment. The value is
                        // read from lstOptions at this row's position, which matches because
                        // loadAdapter adds one item per option in list order.
                        if (item.parentHeaderName.equals("Weekly Sessions")) {
                            ((CustomProgramPageFiveFragment) parentFragment).setSessionCount(item.lstOptions.get(position).getValue());
                        } else {
                            ((CustomProgramPageFiveFragment) parentFragment).setFBWCount(item.lstOptions.get(position).getValue());

                        }


                    }
                });
                break;

        }
    }

    @Override
    public int getItemViewType(int position) {
        // Every item built by loadAdapter is HEADER, so this returns 0 for each row.
        return data.get(position).type;
    }

    @Override
    public int getItemCount() {
        Log.e("print sizeeee", data.size() + "?");
        return data.size();
    }

    /**
     * One option row: headerName is the label shown, parentHeaderName the group that picks the
     * fragment setter, VALUE the number compared with the fragment's count, and lstOptions the
     * whole group, shared by every row of it.
     */
    public static class Item {
        public int type;
        public String headerName, parentHeaderName;
        public List<Item> invisibleChildren;
        public Integer SessionCount, FBWCount, VALUE;
        public List<CustomProgramPageTwoModel> lstOptions;

        public Item(int type, String name, String parentName, Integer SessionCount, Integer FBWCount, Integer VALUE, List<CustomProgramPageTwoModel> lstOptions) {
            this.type = type;
            headerName = name;
            parentHeaderName = parentName;
            this.SessionCount = SessionCount;
            this.FBWCount = FBWCount;
            this.VALUE = VALUE;
            this.lstOptions = lstOptions;
        }
    }

    private static class ListItemViewHolder extends RecyclerView.ViewHolder {
        public RecyclerView rvCircuitList;
        public Item refferalItem;
        public ImageView imgExercise;
        public TextView txtEquipmentAns;

        public ListItemViewHolder(View itemView) {
            super(itemView);
            imgExercise = (ImageView) itemView.findViewById(R.id.imgExercise);
            txtEquipmentAns = (TextView) itemView.findViewById(R.id.txtEquipmentAns);
        }
    }

    /**
     * Holds the label and the row root, which bind and click recolour to show the selection.
     */
    private static class ListHeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView txtHeader;
        public LinearLayout llRoot;
        public Item refferalItem;

        public ListHeaderViewHolder(View itemView) {
            super(itemView);
            txtHeader = (TextView) itemView.findViewById(R.id.txtHeader);
            llRoot = (LinearLayout) itemView.findViewById(R.id.llRoot);

        }
    }


}
