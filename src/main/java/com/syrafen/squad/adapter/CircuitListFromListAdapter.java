/*
 * Shows a list of circuits, one row per circuit with its name, and opens a circuit details
 * fragment when a row is tapped. The tap packs the circuit id, exercise session id and circuit
 * name as strings into a Bundle and hands the fragment to MainActivity.loadFragment under the tag
 * "CircuitDetails", so the context passed in must be a MainActivity.
 */
package com.syrafen.squad.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrafen.squad.R;
import com.syrafen.squad.activity.MainActivity;
import com.syrafen.squad.fragment.FragmentDetailsCircuitListFromCircuitList;
import com.syrafen.squad.model.response.CircuitListFromListModel;

import java.util.List;

public class CircuitListFromListAdapter extends RecyclerView.Adapter<CircuitListFromListAdapter.ViewHolder> {
    /**
     * Held by reference, not copied, so changes the caller makes to the list show here once the
     * adapter is notified.
     */
    List<CircuitListFromListModel.Circuit> lstData;
    private Context context;

    public CircuitListFromListAdapter(Context ctx, List<CircuitListFromListModel.Circuit> lstDat) {
        context = ctx;
        lstData = lstDat;
    }


    public CircuitListFromListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_circuit_list_from_list, null);

        ViewHolder viewHolder = new ViewHolder(itemLayoutView);
        return viewHolder;
    }


    /**
     * The listener is set again on every bind, replacing the one from the row's earlier use, so a
     * recycled row opens the circuit it now shows.
     */
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.txtExerciseName.setText(lstData.get(position).getCircuitName());

        holder.rlRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentDetailsCircuitListFromCircuitList fragmentDetailsCircuitListFromCircuitList = new FragmentDetailsCircuitListFromCircuitList();
                Bundle bundle = new Bundle();
                // Prefixing "" turns each value into text, so a numeric id 12 is passed as "12"
                // and a null value as "null".
                bundle.putString("CircuitId",""+lstData.get(position).getCircuitId());
                bundle.putString("ExerciseSessionId",""+lstData.get(position).getExerciseSessionId());
                bundle.putString("name",""+lstData.get(position).getCircuitName());
                fragmentDetailsCircuitListFromCircuitList.setArguments(bundle);
                ((MainActivity) context).loadFragment(fragmentDetailsCircuitListFromCircuitList, "CircuitDetails", null);
            }
        });
    }


    public int getItemCount() {
        return lstData.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView txtExerciseName;
        public ImageView imgEdit, imgSearch;
        public LinearLayout rlRoot;


        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            txtExerciseName = (TextView) itemLayoutView.findViewById(R.id.txtExerciseName);
            imgEdit = (ImageView) itemLayoutView.findViewById(R.id.imgEdit);
            imgSearch = (ImageView) itemLayoutView.findViewById(R.id.imgSearch);
            rlRoot = (LinearLayout) itemLayoutView.findViewById(R.id.rlRoot);

        }
    }
}
