/*
 * Shows training sessions in a scrolling list filled from the session service, with one tab for
 * the general list and one for the user's personalised list. Each tab tap, search-box submit or
 * filter-dialog result does the same steps: it builds or receives a query map, clears the list,
 * shows a wait dialog and enqueues a Retrofit call whose response rebuilds the adapter. The active
 * tab is stored only as the visibility of the two arrow views, and the search box reads it to pick
 * the category. The latest call and wait dialog are held in fields so onDestroyView can cancel and
 * dismiss them.
 */
package com.syrafen.squad.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrafen.squad.R;
import com.syrafen.squad.Service.impl.SessionServiceImpl;
import com.syrafen.squad.adapter.SessionListAdapter;
import com.syrafen.squad.dialog.FilterFragmentDialogForSession;
import com.syrafen.squad.model.response.GetSessionList;
import com.syrafen.squad.model.response.Session;
import com.syrafen.squad.util.Connection;
import com.syrafen.squad.util.SharedPreference;
import com.syrafen.squad.util.Util;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The category numbers below are sent as the Category value of the queries built here: 1 for the
 * general list and 4 for the personalised list. The other constants are not used in this class.
 */
public class SessionListFragment extends Fragment {
    /**
     * rlArrowLeft and rlArrowRight mark the selected tab. Each tab tap makes one visible and the
     * other invisible, and the search handler tests rlArrowLeft to decide which list to search.
     */
    RelativeLayout rlSessionList,rlMySessionList,rlAdvanceSearch,rlArrowLeft,rlArrowRight;
    RecyclerView rvSessionList;
    EditText edtSearch;





    /**
     * Produces the Retrofit calls for every fetch in this class from a map of query values.
     */
    SessionServiceImpl sessionService;
    /**
     * Replaced by each request; the callbacks dismiss whichever dialog this field holds when they
     * run.
     */
    ProgressDialog progressDialog;
    // The request running for this view, cancelled with its wait dialog when the view goes.
    Call<GetSessionList> getSessionListCall;
    /**
     * Supplies the stored user id and session id that each query built in this class carries.
     */
    SharedPreference sharedPreference;


    //Category Id
    //ABBBC Custom Session 1
    public static int ABBBC_Custom_Session = 1;
    //Class I attended   2
    public static int Class_I_Attend = 2;
    //Sport     3
    public static int Sport = 3;

    //Personalised session  4
    public static int Personalised_Session = 4;
    //FBW  5
    public static int FBW = 5;



    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sessionlist, null);
        rlSessionList = (RelativeLayout) view.findViewById(R.id.rlSessionList);
        rlMySessionList = (RelativeLayout) view.findViewById(R.id.rlMySessionList);
        rlAdvanceSearch =(RelativeLayout) view.findViewById(R.id.rlAdvanceSearch);
        rlArrowLeft = (RelativeLayout) view.findViewById(R.id.rlArrowLeft);
        rlArrowRight = (RelativeLayout) view.findViewById(R.id.rlArrowRight);


        edtSearch = (EditText) view.findViewById(R.id.edtSearch);
        rvSessionList = (RecyclerView) view.findViewById(R.id.rvSessionList);



        // Must be created before any fetch, since the query builders read the stored ids from it.
        // The initial fetch at the end of this method depends on this order.
        sharedPreference = new SharedPreference(getActivity());


        //creating the service for sessionService
        sessionService = new SessionServiceImpl(getActivity());

        LinearLayoutManager llm = new LinearLayoutManager(getActivity());

        // The list needs a layout manager before the adapters set later can lay out rows; a
        // vertical linear layout is used.
        rvSessionList.setLayoutManager(llm);


        //handle event when the rlSessionList clicked
        rlSessionList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //making rlArrowRight invisible and rlArrowLeft visible
                rlArrowRight.setVisibility(View.INVISIBLE);
                // A visible left arrow marks the general list as active, and the search box relies
                // on this state.
                rlArrowLeft.setVisibility(View.VISIBLE);
                // Reloads category 1 every time the tab is tapped, even if that list is already
                // shown.
                getSessionListFromApi();
            }
        });

        //handle event when the rlMySessionList clicked
        rlMySessionList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //making rlArrowLeft invisible and rlArrowRight visible
                rlArrowLeft.setVisibility(View.INVISIBLE);
                rlArrowRight.setVisibility(View.VISIBLE);
                // Fetches category 4, the personalised list, and makes the right arrow the active
                // marker.
                getMySessionListFromApi();
            }
        });



        //handling event when user search in session list
        edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search key action is consumed; other editor actions return false so the
                // system handles them.
                boolean handled = false;
                if(actionId == EditorInfo.IME_ACTION_SEARCH)
                {
                    // Empty text turns the submit into a reload of the active tab, so clearing the
                    // box restores the unfiltered list. Only exactly empty text counts: a lone
                    // space is sent as a name search.
                    if(edtSearch.getText().toString().equals(""))
                    {
                        //empty search: reload the currently selected list
                        if(rlArrowLeft.getVisibility()==View.VISIBLE)
                        {
                            getSessionListFromApi();
                        }
                        else  //my session list is selected
                        {
                            getMySessionListFromApi();
                        }
                    }
                    else
                    {
                        if(rlArrowLeft.getVisibility()==View.VISIBLE) //search in the session list

                        {

                            // For example, typing "legs" on the general tab sends SessionName
                            // "legs" with Category 1. On the personalised tab the same text goes
                            // out with Category 4.
                            performNormalSearch(edtSearch.getText().toString(),ABBBC_Custom_Session);

                        }
                        else //search in my session list
                        {
                            performNormalSearch(edtSearch.getText().toString(),Personalised_Session);
                        }


                    }
                    // Marked handled for both the reload and the search paths, so the keyboard
                    // action is not passed on.
                    handled = true;
                }
                return handled;
            }
        });





        //handling event when rlAdvanceSearch Clicked
        rlAdvanceSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The filter dialog gets this fragment as its target with Util.REQUESTCODE, so its
                // result arrives in onActivityResult below. The bundle passed to it is empty.
                Bundle bundle = new Bundle();
                FilterFragmentDialogForSession f = new FilterFragmentDialogForSession();
                f.setArguments(bundle);
                FragmentManager fm = getActivity().getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                f.setTargetFragment(SessionListFragment.this, Util.REQUESTCODE);
                f.show(ft, "FILTER");
            }
        });




        //get list of sessionList
        getSessionListFromApi();


        return view;
    }




    //performNormalsearch in the platform of session page
    private void performNormalSearch(String sesionName, int category) {
        {
            // Clearing the adapter first means the list stays empty if there is no connection, the
            // request fails or the body is null.
            rvSessionList.setAdapter(null);
            // Without a connection no request is made and a toast is shown instead, leaving the
            // cleared list empty.
            if(Connection.checkConnection(getActivity()))
            {
                progressDialog = ProgressDialog.show(getActivity(),"","Please wait...");

                // Same map shape as the two list loaders, differing only in SessionName, which
                // here carries the typed text, and in the Category passed in.
                HashMap<String,Object>hmQuery = new HashMap<>();

                hmQuery.put("Lowerbody",true);//should all be true for no filter by body part
                hmQuery.put("Upperbody",true);
                hmQuery.put("Fullbody",true);
                hmQuery.put("Core",true);
                hmQuery.put("IncludeExerciseTags",null);
                hmQuery.put("ExcludeExerciseTags",null);
                hmQuery.put("EquipmentRequired",null);

                hmQuery.put("Duration",null);

                hmQuery.put("SessionType_HIIT",null);
                hmQuery.put("SessionType_Cardio",null);
                hmQuery.put("SessionType_Pilates",null);
                hmQuery.put("SessionType_Weights",null);
                hmQuery.put("SessionType_Yoga",null);
                hmQuery.put("Category",category);
                hmQuery.put("SessionName",sesionName);
                // Missing stored ids fall back to an empty string rather than null.
                hmQuery.put("UserId",sharedPreference.read("ABBBCOnlineUserId",""));
                hmQuery.put("Key",Util.KEY_ABBBC);
                hmQuery.put("UserSessionID",sharedPreference.read("ABBBCOnlineUserSessionId",""));




                // Kept in the field so onDestroyView can cancel it. A later request overwrites
                // this reference.
                getSessionListCall = sessionService.getSessionAndSearch(hmQuery);

                getSessionListCall.enqueue(new Callback<GetSessionList>() {
                    @Override
                    public void onResponse(Call<GetSessionList> call, Response<GetSessionList> response) {
                        // Dismissed before the body check, so the dialog closes whether or not a
                        // list arrives.
                        progressDialog.dismiss();
                        // Retrofit gives a null body for an unsuccessful HTTP status, and that
                        // leaves the list cleared.
                        if(null!=response.body()) {
                            List<Session> sessionList = response.body().getSessions();

                            // Delegates to loadAdapter, which replaces the whole list with this
                            // response.
                            loadAdapter(sessionList);
                        }
                    }
                    @Override
                    public void onFailure(Call<GetSessionList> call, Throwable t) {
                        // Failures only close the dialog; no message is shown and the list stays
                        // empty.
                        progressDialog.dismiss();

                    }
                });
            }
            else
            {
                // No wait dialog was shown on this path, so there is nothing to dismiss.
                Util.showToast(getActivity(),Util.networkMsg);
            }
        }

    }




    //This method helps to get the user's personalised session list
    private void getMySessionListFromApi() {
        // Same flow as performNormalSearch, but with Category 4 and a null session name.
        rvSessionList.setAdapter(null);
        if(Connection.checkConnection(getActivity()))
        {
            // Shown only after the connection check passes, so the offline path shows just the
            // toast.
            progressDialog = ProgressDialog.show(getActivity(),"","Please wait...");

            HashMap<String,Object>hmQuery = new HashMap<>();

            hmQuery.put("Lowerbody",true);//should all be true for no filter by body part
            hmQuery.put("Upperbody",true);
            hmQuery.put("Fullbody",true);
            hmQuery.put("Core",true);
            hmQuery.put("IncludeExerciseTags",null);
            hmQuery.put("ExcludeExerciseTags",null);
            hmQuery.put("EquipmentRequired",null);

            hmQuery.put("Duration",null);

            hmQuery.put("SessionType_HIIT",null);
            hmQuery.put("SessionType_Cardio",null);
            hmQuery.put("SessionType_Pilates",null);
            hmQuery.put("SessionType_Weights",null);
            hmQuery.put("SessionType_Yoga",null);
            hmQuery.put("Category",Personalised_Session);
            hmQuery.put("SessionName",null);
            hmQuery.put("UserId",sharedPreference.read("ABBBCOnlineUserId",""));
            hmQuery.put("Key",Util.KEY_ABBBC);
            hmQuery.put("UserSessionID",sharedPreference.read("ABBBCOnlineUserSessionId",""));




            // Overwrites any earlier call reference, so only this request is cancelled by
            // onDestroyView.
            getSessionListCall = sessionService.getSessionAndSearch(hmQuery);

            getSessionListCall.enqueue(new Callback<GetSessionList>() {
                @Override
                public void onResponse(Call<GetSessionList> call, Response<GetSessionList> response) {
                    progressDialog.dismiss();
                    if(null!=response.body()) {
                        List<Session> sessionList = response.body().getSessions();

                        loadAdapter(sessionList);
                    }
                }
                @Override
                public void onFailure(Call<GetSessionList> call, Throwable t) {
                    progressDialog.dismiss();

                }
            });
        }
        else
        {
            Util.showToast(getActivity(),Util.networkMsg);
        }

    }


    //This method helps to get the List of all the list of session
    private void getSessionListFromApi() {
        // Same flow with Category 1. It runs when the view is first created, when the general tab
        // is tapped and on an empty search there.
        rvSessionList.setAdapter(null);
        if(Connection.checkConnection(getActivity()))
        {
            // This load runs from onCreateView, so the wait dialog can appear as soon as the
            // screen opens.
            progressDialog = ProgressDialog.show(getActivity(),"","Please wait...");

            HashMap<String,Object>hmQuery = new HashMap<>();

            hmQuery.put("Lowerbody",true);//should all be true for no filter by body part
            hmQuery.put("Upperbody",true);
            hmQuery.put("Fullbody",true);
            hmQuery.put("Core",true);
            hmQuery.put("IncludeExerciseTags",null);
            hmQuery.put("ExcludeExerciseTags",null);
            hmQuery.put("EquipmentRequired",null);

            hmQuery.put("Duration",null);

            hmQuery.put("SessionType_HIIT",null);
            hmQuery.put("SessionType_Cardio",null);
            hmQuery.put("SessionType_Pilates",null);
            hmQuery.put("SessionType_Weights",null);
            hmQuery.put("SessionType_Yoga",null);
            hmQuery.put("Category",ABBBC_Custom_Session);
            hmQuery.put("SessionName",null);
            hmQuery.put("UserId",sharedPreference.read("ABBBCOnlineUserId",""));
            hmQuery.put("Key",Util.KEY_ABBBC);
            hmQuery.put("UserSessionID",sharedPreference.read("ABBBCOnlineUserSessionId",""));




            // Overwrites any earlier call reference, as in the other fetch methods.
            getSessionListCall = sessionService.getSessionAndSearch(hmQuery);

            getSessionListCall.enqueue(new Callback<GetSessionList>() {
                @Override
                public void onResponse(Call<GetSessionList> call, Response<GetSessionList> response) {
                    progressDialog.dismiss();
                    if(null!=response.body()) {
                        List<Session> sessionList = response.body().getSessions();

                        loadAdapter(sessionList);
                    }
                }
                @Override
                public void onFailure(Call<GetSessionList> call, Throwable t) {
                    progressDialog.dismiss();

                }
            });
        }
        else
        {
            Util.showToast(getActivity(),Util.networkMsg);
        }

    }

    /**
     * Builds a new adapter for each response instead of updating the old one, so each delivered
     * response replaces the whole list.
     */
    private void loadAdapter(List<Session> sessionList) {
        SessionListAdapter sessionListAdapter = new SessionListAdapter(getActivity(),sessionList);
        rvSessionList.setAdapter(sessionListAdapter);
    }



    /**
     * Runs when the view is torn down, which can happen while a request is still in flight.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels the latest request so its response does not rebuild a list whose view is being
        // torn down.
        if (getSessionListCall != null) {
            getSessionListCall.cancel();
        }
        // Dismissing here keeps the wait dialog from outliving the view and the window it belongs
        // to.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only a positive result from the filter dialog opened above; other request or
        // result codes are ignored.
        if(resultCode == Activity.RESULT_OK && requestCode == Util.REQUESTCODE) {
            // The filter dialog returns its chosen filters as JSON text under the ADVANCEJSON key.
            String receiveString  = data.getExtras().getString("ADVANCEJSON");
            HashMap<String, Object> queryHm = new HashMap<>();
            try {
                // If parsing fails, the map stays empty. For example, an empty string throws
                // JSONException here and then reaches the toast branch below, while non-empty text
                // that fails to parse is still sent as an empty query.
                queryHm = Util.jsonToMap(new JSONObject(receiveString));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if(receiveString!=null && !receiveString.equals(""))
            {

                // The decoded map is sent as it is; nothing is added to it here, unlike the
                // queries built in the other fetch methods.
                getAdvanceSearchResultFromApiForSession(queryHm);

            }
            else
            {
                Util.showToast(getActivity(),"Please try again");//just for safety purpose we are handling this
            }

        }
    }



    //This method helps to get the result of user advance search result from session list
    private void getAdvanceSearchResultFromApiForSession(HashMap<String, Object> queryHm) {
        // Uses the dialog's map directly, but otherwise follows the same clear, connection check,
        // wait dialog and callback steps as the other fetches.
        rvSessionList.setAdapter(null);
        if(Connection.checkConnection(getActivity()))
        {
            progressDialog = ProgressDialog.show(getActivity(),"","Please wait...");


            // The query is whatever the filter dialog encoded, so its keys and values depend
            // entirely on that JSON.
            getSessionListCall = sessionService.getSessionAndSearch(queryHm);

            getSessionListCall.enqueue(new Callback<GetSessionList>() {
                @Override
                public void onResponse(Call<GetSessionList> call, Response<GetSessionList> response) {
                    // The result replaces whichever tab's list was shown, but the arrow state is
                    // left unchanged, so a later empty search reloads that tab.
                    progressDialog.dismiss();
                    if(null!=response.body()) {
                        List<Session> sessionList = response.body().getSessions();

                        loadAdapter(sessionList);
                    }
                }
                @Override
                public void onFailure(Call<GetSessionList> call, Throwable t) {
                    progressDialog.dismiss();

                }
            });
        }
        else
        {
            // Offline, the advanced result is dropped and the user must open the filter dialog
            // again.
            Util.showToast(getActivity(),Util.networkMsg);
        }


    }






}
