/*
 * Shows a two-level expandable list: header rows carry a custom option's name and arrow, and each
 * child row hosts a nested RecyclerView of that option's values built with
 * CustomPageFiveChildAdapter. All rows live in one flat list in which a header's children are the
 * CHILD items directly after it. Tapping a header moves those children into the header item's
 * invisibleChildren and back, notifying the RecyclerView of the removed or inserted range. Each
 * child row gets a new child adapter on every bind, fed with option values and with counts parsed
 * from the item's JSON, and parentFragment is passed down so a selection reaches the fragment.
 */
package com.syrafen.squad.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrafen.squad.R;
import com.syrafen.squad.model.CustomProgramPageTwoModel;
import com.syrafen.squad.model.DemoCustomModel;
import com.syrafen.squad.model.SessionOverViewModel;
import com.syrafen.squad.model.response.GetUserExercisePlanModel;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class CustomPageFiveAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int HEADER = 0;
    public static final int CHILD = 1;
    /**
     * Static, so every instance shares it and the latest constructor call wins; the static
     * ListItemViewHolder reads it for its layout manager.
     */
    public static Context context;
    List<DemoCustomModel> lstCustomPg;
    Fragment parentFragment;
    /**
     * Flat list of headers and children, held by reference; collapsing and expanding add and
     * remove items in it directly.
     */
    private List<Item> data;

    public CustomPageFiveAdapter(List<Item> data, Context context, List<DemoCustomModel> lstCustomPg, Fragment parentFragment) {
        this.data = data;
        this.context = context;
        this.lstCustomPg = lstCustomPg;
        this.parentFragment = parentFragment;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = null;
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case HEADER:
                Log.e("head", "123");
                LayoutInflater inflater = (LayoutInflater) parent.getContext().
                        getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.adapter_header_custompagefive, parent, false);
                holder = new ListHeaderViewHolder(view);
                break;

            case CHILD:
                Log.e("tail", "123");
                inflater = (LayoutInflater) parent.getContext().
                        getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.adapter_child_custompagefive, parent, false);
                holder = new ListItemViewHolder(view);
                break;
            default:
                break;
        }
        return holder;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Item item = data.get(position);
        switch (item.type) {
            case HEADER:
                final ListHeaderViewHolder itemController = (ListHeaderViewHolder) holder;
                // The item is stored so the click handler can look up the header's current index
                // with indexOf, since the bound position goes stale once rows above it collapse or
                // expand.
                itemController.refferalItem = item;
                itemController.txtHeader.setText(item.headerName);
                // A collapsed header keeps its collapsed arrow when it is bound again.
                itemController.imgOpenClose.setBackgroundResource(item.invisibleChildren == null ? R.drawable.ic_up_arrow : R.drawable.ic_angle_arrow_down);
                Log.e("parent", "123");
                itemController.llRoot.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Collapse moves the header's child rows out of the list; expand puts them back.
                        if (item.invisibleChildren == null) {
                            Log.e("show", "12");
                            itemController.imgOpenClose.setBackgroundResource(R.drawable.ic_angle_arrow_down);
                            item.invisibleChildren = new ArrayList<Item>();
                            int count = 0;
                            // Item does not override equals, so indexOf finds this exact header
                            // object.
                            int pos = data.indexOf(itemController.refferalItem);
                            // For data [H1, C1, C2, H2] and a tap on H1 at index 0, C1 and then C2
                            // are removed from index 1, the loop stops at H2 and count is 2, so
                            // rows 1 to 2 are reported removed.
                            while (data.size() > pos + 1 && data.get(pos + 1).type == CHILD) {
                                item.invisibleChildren.add(data.remove(pos + 1));
                                count++;
                            }
                            notifyItemRangeRemoved(pos + 1, count);
                        } else {
                            Log.e("hide", "13");
                            itemController.imgOpenClose.setBackgroundResource(R.drawable.ic_up_arrow);
                            int pos = data.indexOf(itemController.refferalItem);
                            // Children go back in their saved order right after the header; with
                            // the header at 0 and two saved children they land at 1 and 2, index
                            // ends at 3, and 3 - 0 - 1 = 2 rows are reported inserted.
                            int index = pos + 1;
                            for (Item i : item.invisibleChildren) {
                                data.add(index, i);
                                index++;
                            }
                            notifyItemRangeInserted(pos + 1, index - pos - 1);
                            // Null marks the header as expanded again, which both the bind and the
                            // next tap test.
                            item.invisibleChildren = null;
                        }
                    }
                });
                break;
            case CHILD:
                Log.e("chld", "123");
                final ListItemViewHolder childController = (ListItemViewHolder) holder;
                childController.refferalItem = item;
                // A new child adapter replaces any earlier one on each bind, so the child list's
                // highlight is rebuilt from the fragment's current counts rather than kept from
                // before.
                loadAdapter(childController.childRecycler, item.lstInnerCustomPg, item.demoCustomModel,item.getUserExercisePlanModel);
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        return data.get(position).type;
    }

    @Override
    public int getItemCount() {
        Log.e("print sizeeee", data.size() + "?");
        return data.size();
    }

    /**
     * Builds one child item per option, in the options' order, each carrying the option's name and
     * value, the header's custom name, the plan's session and FBW counts and the whole options
     * list; the child adapter relies on that order when it reads lstOptions at a row's position.
     */
    private void loadAdapter(RecyclerView childRecycler, List<CustomProgramPageTwoModel> lstOptions, DemoCustomModel demoCustomModel, GetUserExercisePlanModel getUserExercisePlanModel) {
        List<CustomPageFiveChildAdapter.Item> data = new ArrayList<>();
        for (int p = 0; p < lstOptions.size(); p++) {

            // getUserExercisePlanModel and its getObj() must be non-null here, so the item's JSON
            // must parse to a plan with an obj.
            data.add(new CustomPageFiveChildAdapter.Item(CustomPageFiveChildAdapter.HEADER, lstOptions.get(p).getName()
            ,demoCustomModel.getCustomName(), getUserExercisePlanModel.getObj().getSessionCount() , getUserExercisePlanModel.getObj().getFBWCount(),lstOptions.get(p).getValue()
            ,lstOptions));
        }
        childRecycler.setAdapter(new CustomPageFiveChildAdapter(data, context, parentFragment));
    }


    /**
     * The header text comes from demoCustomModel, not from the name argument. The response JSON
     * is parsed once here, at construction.
     */
    public static class Item {
        List<CustomProgramPageTwoModel> lstInnerCustomPg;
        public int type;
        public List<SessionOverViewModel.Exercise> lstExercise;
        String responseJsonString;
        public String headerName;
        /**
         * Null while the header is expanded; while collapsed it holds the removed child items in
         * list order.
         */
        public List<Item> invisibleChildren;
        DemoCustomModel demoCustomModel;
        GetUserExercisePlanModel getUserExercisePlanModel;


        public Item(int type, String name, DemoCustomModel demoCustomModel,String responseJsonString) {
            this.type = type;
            headerName = demoCustomModel.getCustomName();
            this.lstInnerCustomPg = demoCustomModel.getArrCustom();
            this.demoCustomModel = demoCustomModel;
            this.responseJsonString = responseJsonString;
             Gson gson = new Gson();
             getUserExercisePlanModel = gson.fromJson(responseJsonString, GetUserExercisePlanModel.class);
        }
    }

    private static class ListItemViewHolder extends RecyclerView.ViewHolder {
        public RecyclerView childRecycler;
        public Item refferalItem;

        public ListItemViewHolder(View itemView) {
            super(itemView);
            childRecycler = (RecyclerView) itemView.findViewById(R.id.childRecycler);
            // Uses the static context, which the constructor sets before the RecyclerView asks for
            // any holder.
            childRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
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



}
