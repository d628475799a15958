/*
 * Shows a vertical list of three sample goal groups, "My Goals", "My Actions" and "My Bucket
 * List". onCreateView builds each group with three inner entries, and each inner entry holds three
 * innermost entries. loadAdapter flattens the groups into header and child rows for
 * GoalListAdapter, which also receives the original list. funToolBar restyles the activity's
 * shared toolbar for this screen. The round back button and the hardware back key, handled in
 * onResume, both ask MainActivity to load HomeFragment.
 */
package com.syrafen.squad.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrafen.squad.R;
import com.syrafen.squad.activity.MainActivity;
import com.syrafen.squad.adapter.GoalListAdapter;
import com.syrafen.squad.model.DemoGoalListModel;
import com.syrafen.squad.model.DemoGoalListModelInner;
import com.syrafen.squad.model.DemoGoalListModelInnerInner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GoalsListFragment extends Fragment {

    RecyclerView recyclerMainGoalList;
    HashMap<String,Object> demoHashMap;
    /**
     * Rebuilt from scratch each time onCreateView runs, so groups never pile up across repeated
     * view creation.
     */
    ArrayList<DemoGoalListModel> arrGoalList;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_goallist,null);
        funToolBar();
        demoHashMap=new HashMap<>();
        arrGoalList=new ArrayList<>();
        recyclerMainGoalList=(RecyclerView)view.findViewById(R.id.recyclerMainGoalList);
        // Vertical and not reversed, so the first group in arrGoalList appears at the top.
        recyclerMainGoalList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        // All three groups are built the same way. Each gets 3 inner entries dated "Oct 10" with a
        // fixed name, and each inner entry gets 3 innermost entries. That gives 9 innermost
        // entries per group and 27 in total; only the group names differ.
        DemoGoalListModel demoGoalListModel=new DemoGoalListModel();
        demoGoalListModel.setGoalName("My Goals");
        ArrayList<DemoGoalListModelInner> arrGoalListInner=new ArrayList<>();
        for(int i=0;i<3;i++)
        {
            DemoGoalListModelInner demoGoalListModelInner=new DemoGoalListModelInner();
            demoGoalListModelInner.setInnerDate("Oct 10");
            demoGoalListModelInner.setInnerName("DEMO INNER");
            ArrayList<DemoGoalListModelInnerInner> arrGoalListInnerInner=new ArrayList<>();
            for(int j=0;j<3;j++)
            {
                DemoGoalListModelInnerInner demoGoalListModelInnerInner=new DemoGoalListModelInnerInner();
                demoGoalListModelInnerInner.setInnerinnerName("DEMO INNER INNER");
                arrGoalListInnerInner.add(demoGoalListModelInnerInner);
            }
            // Each inner entry receives its own freshly created innermost list, so no two entries
            // share one.
            demoGoalListModelInner.setArrInnerInner(arrGoalListInnerInner);
            arrGoalListInner.add(demoGoalListModelInner);
        }
        demoGoalListModel.setArrInnerList(arrGoalListInner);


        DemoGoalListModel demoGoalListModel1=new DemoGoalListModel();
        demoGoalListModel1.setGoalName("My Actions");
        ArrayList<DemoGoalListModelInner> arrGoalListInner1=new ArrayList<>();
        for(int i=0;i<3;i++)
        {
            DemoGoalListModelInner demoGoalListModelInner=new DemoGoalListModelInner();
            demoGoalListModelInner.setInnerDate("Oct 10");
            demoGoalListModelInner.setInnerName("DEMO INNER");
            ArrayList<DemoGoalListModelInnerInner> arrGoalListInnerInner=new ArrayList<>();
            for(int j=0;j<3;j++)
            {
                DemoGoalListModelInnerInner demoGoalListModelInnerInner=new DemoGoalListModelInnerInner();
                demoGoalListModelInnerInner.setInnerinnerName("DEMO INNER INNER");
                arrGoalListInnerInner.add(demoGoalListModelInnerInner);
            }
            demoGoalListModelInner.setArrInnerInner(arrGoalListInnerInner);
            arrGoalListInner1.add(demoGoalListModelInner);
        }
        demoGoalListModel1.setArrInnerList(arrGoalListInner1);


        DemoGoalListModel demoGoalListModel2=new DemoGoalListModel();
        demoGoalListModel2.setGoalName("My Bucket List");
        ArrayList<DemoGoalListModelInner> arrGoalListInner2=new ArrayList<>();
        for(int i=0;i<3;i++)
        {
            DemoGoalListModelInner demoGoalListModelInner=new DemoGoalListModelInner();
            demoGoalListModelInner.setInnerDate("Oct 10");
            demoGoalListModelInner.setInnerName("DEMO INNER");
            ArrayList<DemoGoalListModelInnerInner> arrGoalListInnerInner=new ArrayList<>();
            for(int j=0;j<3;j++)
            {
                DemoGoalListModelInnerInner demoGoalListModelInnerInner=new DemoGoalListModelInnerInner();
                demoGoalListModelInnerInner.setInnerinnerName("DEMO INNER INNER");
                arrGoalListInnerInner.add(demoGoalListModelInnerInner);
            }
            demoGoalListModelInner.setArrInnerInner(arrGoalListInnerInner);
            arrGoalListInner2.add(demoGoalListModelInner);
        }
        demoGoalListModel2.setArrInnerList(arrGoalListInner2);

        // Insertion order sets the display order: index 0 is "My Goals", 1 is "My Actions" and 2
        // is "My Bucket List".
        arrGoalList.add(demoGoalListModel);
        arrGoalList.add(demoGoalListModel1);
        arrGoalList.add(demoGoalListModel2);


        loadAdapter(arrGoalList);
        return view;
    }
    /**
     * Same toolbar setup as the goal action screen, except that the calendar icon is hidden and
     * the round back button leads home.
     */
    private void funToolBar() {

        Toolbar toolbar=(Toolbar)getActivity().findViewById(R.id.toolbar);
        ImageView imgLogo=(ImageView)toolbar.findViewById(R.id.imgLogo);
        ImageView imgLeftBack=(ImageView)toolbar.findViewById(R.id.imgLeftBack);
        ImageView imgRightBack=(ImageView)toolbar.findViewById(R.id.imgRightBack);
        ImageView imgFilter=(ImageView)toolbar.findViewById(R.id.imgFilter);
        ImageView imgCircleBack=(ImageView)toolbar.findViewById(R.id.imgCircleBack);
        ImageView imgHelp=(ImageView)toolbar.findViewById(R.id.imgHelp);
        ImageView imgCalender=(ImageView)toolbar.findViewById(R.id.imgCalender);
        FrameLayout frameNotification=(FrameLayout) toolbar.findViewById(R.id.frameNotification);

        TextView txtPageHeader=(TextView)toolbar.findViewById(R.id.txtPageHeader);

        frameNotification.setVisibility(View.GONE);
        imgFilter.setVisibility(View.GONE);
        imgFilter.setBackgroundResource(R.drawable.filter);
        imgRightBack.setVisibility(View.GONE);
        txtPageHeader.setVisibility(View.GONE);
        imgLeftBack.setVisibility(View.GONE);
        imgCircleBack.setVisibility(View.VISIBLE);
        imgHelp.setVisibility(View.VISIBLE);
        // The goal action screen shows the calendar, so setting it to GONE here undoes that when
        // the user comes back to this list.
        imgCalender.setVisibility(View.GONE);

        toolbar.setBackgroundColor(Color.parseColor("#00D3B2"));

        // Leads to HomeFragment under the tag "Home", the same destination as the back key in
        // onResume.
        imgCircleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) getActivity()).loadFragment(new HomeFragment(),"Home",null);
            }
        });
    }


    //===================================  LOAD ADAPTER ===========================================================

    private void loadAdapter(List<DemoGoalListModel> lstGoals) {
        // Produces two rows per group, so the three sample groups give six rows. For p = 1,
        // positions 2 and 3 are a HEADER and a CHILD row. Both are keyed "1" and both hold the "My
        // Actions" model. The adapter is also handed lstGoals itself.
        List<GoalListAdapter.Item> data = new ArrayList<>();

        // Diagnostic output at error level: the group count before the loop, each index p, then
        // the row count ("6?" for the sample data).
        Log.e("print szz",lstGoals.size()+"?");
        // Each goal contributes a header row (type 0) and an inner row (type 1)
        for (int p = 0; p < lstGoals.size(); p++) {
            data.add(new GoalListAdapter.Item(GoalListAdapter.HEADER,p+"", lstGoals.get(p)));
            data.add(new GoalListAdapter.Item(GoalListAdapter.CHILD,p+"", lstGoals.get(p)));
            Log.e("print index",p+"?");
        }
        Log.e("adapter size", data.size() + "?");
        if (data != null) {
            recyclerMainGoalList
                    .setAdapter(new GoalListAdapter(data,getActivity(),lstGoals));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The root view needs focus so that its key listener receives the back key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        // Back key returns to the home screen
        getView().setOnKeyListener( new View.OnKeyListener()
        {
            @Override
            public boolean onKey( View v, int keyCode, KeyEvent event )
            {
                // Only the release of the back key triggers navigation, once per press; every
                // other event returns false and goes on to other handlers.
                if( event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK )
                {
                    ((MainActivity) getActivity()).loadFragment(new  HomeFragment(),"Home",null);
                    // Consumes the press so the activity's default back handling does not also
                    // run.
                    return true;
                }
                return false;
            }
        } );
    }
}
