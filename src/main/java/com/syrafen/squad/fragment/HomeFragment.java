/*
 * Builds the home screen: a set of image tiles that either swap in another fragment through
 * MainActivity or show an alert, plus a toolbar stripped down to its logo. On creation it fetches
 * the presenter list once and caches the raw response in SharedPreference. Whether that fetch
 * succeeds, fails or is skipped offline, it then starts a permission chain. The chain asks for
 * storage access and registers the music service, then asks for location and starts
 * LocationApiService. Static flags in Util remember grants across instances, and
 * onRequestPermissionsResult resumes the chain after each system prompt.
 */
package com.syrafen.squad.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrafen.squad.R;
import com.syrafen.squad.Service.LocationApiService;
import com.syrafen.squad.activity.MainActivity;
import com.syrafen.squad.util.Connection;
import com.syrafen.squad.util.GenericAsynTask;
import com.syrafen.squad.util.SharedPreference;
import com.syrafen.squad.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment {

    private ImageView imgConnect, imgLearn, imgTrain, imgAchieve, imgNourish, imgAppreciate, imgTrack;
    /**
     * Created in initView, so it is null until then; onCreateView must call initView before
     * reading the cache.
     */
    SharedPreference sharedPreference;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View vi = inflater.inflate(R.layout.fragment_home, container, false);

        // Looks the toolbar up in the host activity, so the fragment must be attached to an
        // activity whose layout holds R.id.toolbar.
        funToolBar();

        initView(vi);

        // An empty cached string means the list was never stored; any cached value skips the
        // network call and goes straight to the permission chain.
        if (sharedPreference.read("PRESENTERLIST", "").equals("")) {
            getPresenterList();
        } else {
            getUserPermission();
        }


        return vi;
    }

    private void getPresenterList() {

        // Offline, no request is made and the permission chain still runs.
        if (Connection.checkConnection(getActivity())) {
            JSONObject requestJson = new JSONObject();
            try {
                requestJson.put("Key", Util.KEY);
                requestJson.put("UserSessionID", sharedPreference.read("UserSessionID", ""));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Posts the JSON body to Util.PRESENTERLIST with a "Please wait..." message; the
            // result arrives through the listener set below.
            GenericAsynTask genericAsynTask = new GenericAsynTask("Please wait...", getActivity(), Util.PRESENTERLIST, "POST", requestJson, "", "");
            genericAsynTask.setOnTaskListener(new GenericAsynTask.TaskListener() {
                @Override
                public void onSuccess(String success) {
                    // Stores the response string unparsed; the next onCreateView sees it non-empty
                    // and skips this fetch.
                    sharedPreference.write("PRESENTERLIST", "", success);
                    getUserPermission();

                }

                @Override
                public void onFailure(String error) {

                    // A failure leaves the cache empty, so the fetch is tried again the next time
                    // this screen is created; permissions continue regardless.
                    getUserPermission();
                }
            });
        } else {
            getUserPermission();
        }

    }


    private void initView(View vi) {

        imgConnect = (ImageView) vi.findViewById(R.id.imgConnect);
        imgLearn = (ImageView) vi.findViewById(R.id.imgLearn);
        imgTrain = (ImageView) vi.findViewById(R.id.imgTrain);
        imgAchieve = (ImageView) vi.findViewById(R.id.imgAchieve);
        imgNourish = (ImageView) vi.findViewById(R.id.imgNourish);
        imgAppreciate = (ImageView) vi.findViewById(R.id.imgAppreciate);
        imgTrack = (ImageView) vi.findViewById(R.id.imgTrack);
        // Must run before onCreateView reads the cache in its presenter-list check.
        sharedPreference = new SharedPreference(getActivity());

        // Each navigating tile replaces the content through MainActivity.loadFragment with a tag;
        // the cast requires the host to be MainActivity.
        imgConnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) getActivity()).loadFragment(new ConnectFragment(), "Connect", null);
            }
        });

        imgLearn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) getActivity()).loadFragment(new LearnFragment(), "Learn", null);
            }
        });

        imgTrain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) getActivity()).loadFragment(new TrainFragment(), "Train", null);
            }
        });

        // The tag here is "GoalList", not the tile's name.
        imgAchieve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) getActivity()).loadFragment(new GoalsListFragment(), "GoalList", null);
            }
        });

        imgNourish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) getActivity()).loadFragment(new NourishFragmentHome(), "Nourish", null);
            }
        });

        imgAppreciate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This tile and the Track tile open no screen; they only show an alert dialog.
                new Util().showDialog(getActivity(), "Alert", "Coming on March 20.", false);
            }
        });

        imgTrack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new Util().showDialog(getActivity(), "Alert", "Coming on March 20.", false);
            }
        });

    }


    /**
     * Hides every toolbar control except the logo, which is looked up but left unchanged, then
     * sets this screen's toolbar colour.
     */
    private void funToolBar() {
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        ImageView ivLogo = (ImageView) toolbar.findViewById(R.id.imgLogo);
        ImageView imgLeftBack = (ImageView) toolbar.findViewById(R.id.imgLeftBack);
        ImageView imgRightBack = (ImageView) toolbar.findViewById(R.id.imgRightBack);
        ImageView imgFilter = (ImageView) toolbar.findViewById(R.id.imgFilter);
        ImageView imgCircleBack = (ImageView) toolbar.findViewById(R.id.imgCircleBack);
        ImageView imgHelp = (ImageView) toolbar.findViewById(R.id.imgHelp);
        ImageView imgCalender = (ImageView) toolbar.findViewById(R.id.imgCalender);
        FrameLayout frameNotification = (FrameLayout) toolbar.findViewById(R.id.frameNotification);
        TextView txtPageHeader = (TextView) toolbar.findViewById(R.id.txtPageHeader);


        frameNotification.setVisibility(View.GONE);
        imgFilter.setVisibility(View.GONE);
        // The background is set even though the view is hidden, so any later code that shows it
        // gets the filter icon.
        imgFilter.setBackgroundResource(R.drawable.filter);
        imgRightBack.setVisibility(View.GONE);
        txtPageHeader.setVisibility(View.GONE);
        imgLeftBack.setVisibility(View.GONE);
        imgCircleBack.setVisibility(View.GONE);
        imgHelp.setVisibility(View.GONE);
        imgCalender.setVisibility(View.GONE);
        // parseColor reads the "#RRGGBB" form and throws IllegalArgumentException on a malformed
        // string.
        toolbar.setBackgroundColor(Color.parseColor("#FF00A5"));


    }

    private void getUserPermission() {
        try {
            // Below Android M, permissions are granted at install, so the music service and
            // location service start with no prompt.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                // Util.writePermission is static, so a grant recorded by any earlier instance
                // skips the check and the prompt.
                if (Util.writePermission) {
                    ((MainActivity) getActivity()).registerMusicService();
                } else {
                    if (!Settings.System.canWrite(getActivity())) {
                        // Request code 289 must match the case in onRequestPermissionsResult. The
                        // music service is registered there once the permission is granted, and
                        // location is asked for there: Android takes one request at a time.
                        this.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                289);
                        // Returning here leaves the location step to the 289 result handler, which
                        // calls getLocationPermission once the user answers.
                        return;
                    } else {
                        Util.writePermission = true;
                        ((MainActivity) getActivity()).registerMusicService();
                    }
                }
                // Reached only when storage access is already settled, so location is asked for in
                // the same call.
                getLocationPermission();


            } else {
                ((MainActivity) getActivity()).registerMusicService();
                getActivity().startService(new Intent(getActivity(), LocationApiService.class));
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getLocationPermission() {
        // Like the storage check: asked for until it is known to be granted.
        if (!Util.locatePermission) {
            // When this check passes, the location prompt is skipped and the grant is recorded
            // both in the static flag and under the preference key locPer.
            if (!Settings.System.canWrite(getActivity())) {
                this.requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                        201);
            } else {

                Util.locatePermission = true;
                // Stored as the string "true", not a boolean.
                new SharedPreference(getActivity()).write("locPer", "", "true");

                getActivity().startService(new Intent(getActivity(), LocationApiService.class));
            }
        } else {
            getActivity().startService(new Intent(getActivity(), LocationApiService.class));
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The cases match the codes passed to requestPermissions above; any other code does
        // nothing.
        switch (requestCode) {
            case 201:

                try {
                    // Only the first result is checked; for 201 that is fine location. If the
                    // prompt is dismissed, grantResults is empty, so this index throws and the
                    // catch below logs it.
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        Log.e("Permission Gal", "Granted");
                        Util.locatePermission = true;
                        // Settings' Discoverable row reads this flag.
                        new SharedPreference(getActivity()).write("locPer", "", "true");
                        getActivity().startService(new Intent(getActivity(), LocationApiService.class));
                    } else {
                        // A denial clears the static flag, so the next home screen asks again.
                        Util.locatePermission = false;
                        new Util().showDialog(getActivity(), "Alert", "Please enable location service from settings", false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;

            case 289:

                try {
                    // For 289, an empty result array also lands in the catch, yet the location
                    // step below still runs because it sits outside the try.
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        Log.e("Permission write", "Granted");
                        Util.writePermission = true;
                        ((MainActivity) getActivity()).registerMusicService();
                    } else {
                        Log.e("Permission write", "Denied");
                        Util.writePermission = false;
                        // Only a toast is shown here; the music service stays unregistered until a
                        // later grant.
                        Util.showToast(getActivity(), "Please enable Write  permission from settings.");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs after a grant, a denial or a caught exception, so a storage denial never
                // blocks the location prompt.
                getLocationPermission();
                break;
        }
    }


}
