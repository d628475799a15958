/*
 * Shows the device's music playlists in a RecyclerView and prepares the playback service before
 * the list appears. onCreateView takes the IMediaPlaybackService from MainActivity, fetches the
 * playlists through MusicUtils, and, if nothing is playing, either sets a shuffle mode or restores
 * a saved queue position depending on a stored shuffle flag. getPlayingPos reads that position
 * from SharedPreference and resets it to 0 when it is missing or not a number. onDestroy pauses
 * the service if it is still playing.
 */
package com.syrafen.squad.fragment;

import android.os.Bundle;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.music.IMediaPlaybackService;
import com.syrafen.squad.R;
import com.syrafen.squad.activity.MainActivity;
import com.syrafen.squad.adapter.PlayListAdapter;
import com.syrafen.squad.musicx.MusicUtils;
import com.syrafen.squad.util.SharedPreference;

import java.util.List;

public class PlayListFragmentCircuit extends Fragment {

    /**
     * Strings from MusicUtils.getAllPlayList; when this is null or empty, a toast is shown in
     * place of an adapter.
     */
    List<String> _playList = null;
    /**
     * Taken from MainActivity in onCreateView, used for the setup calls there, and handed on to
     * the adapter.
     */
    private IMediaPlaybackService mService;
    private ImageView imgNext;
    private RelativeLayout rlNext=null;

    /**
     * Example: a stored "3" returns 3. A stored "abc" fails to parse, so 0 is returned and "0" is
     * written back, which is also what happens when the stored value is empty.
     */
    private int getPlayingPos() {
        int playingPos = 0;
        String playPos = new SharedPreference(getActivity()).read(
                "playposStr", "playpos");
        if (!playPos.equals("")) {
            try {
                playingPos = Integer.parseInt(playPos);
            } catch (Exception exp) {
                playingPos = 0;
                new SharedPreference(getActivity()).write("playposStr",
                        "playpos", playingPos + "");
                exp.printStackTrace();
            }
        } else {
            playingPos = 0;
            new SharedPreference(getActivity()).write("playposStr",
                    "playpos", playingPos + "");
        }
        return playingPos;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // The null check covers a destroy that happens before onCreateView has set the
            // service; a RemoteException from the remote calls is only logged.
            if (mService != null) {
                if (mService.isPlaying()) {
                    mService.pause();
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View vi = inflater.inflate(R.layout.fragment_playlist_circuit, container, false);

        funToolBar();

        mService = ((MainActivity) getActivity()).getMediaServiceInstance();
        RecyclerView rvPlaylist = (RecyclerView) vi.findViewById(R.id.rvPlaylist);

        // LayoutManager
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        rvPlaylist.setLayoutManager(mLayoutManager);

        try {
            _playList = MusicUtils.getAllPlayList(getActivity(), mService);
            if (_playList != null && _playList.size() > 0) {

                SharedPreference shf = new SharedPreference(getActivity());

                if (shf.read(
                        "shuffle", "strshuffle").equals("on")) {

                        // shuffle first and then play
                        if (!mService.isPlaying()) {
                            // Shuffle is applied only when nothing is playing, so a track already
                            // playing is left alone; the value 2 goes straight to setShuffleMode.
                            mService.setShuffleMode(2);
                        }

                } else {

                    if (!mService.isPlaying()) {
                        // Without shuffle, the queue moves to the saved position, and again only
                        // when the service is idle.
                        mService.setQueuePosition(getPlayingPos());
                    }
                }

                // The adapter gets the same service instance, so playback started from the list
                // acts on the queue set up above.
                PlayListAdapter playListAdapter = new PlayListAdapter(getActivity(), _playList, mService);
                rvPlaylist.setAdapter(playListAdapter);


            } else {
                Toast.makeText(getActivity(), "Playlist is empty.Please create new playlist.", Toast.LENGTH_LONG).show();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return vi;
    }

    /**
     * Unlike the other toolbar setups, this one does not touch the help, calendar and circle-back
     * views or the toolbar colour, so they keep whatever state the previous screen left. Close
     * calls the activity's onBackPressed instead of loading a fixed fragment.
     */
    private void funToolBar() {
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        ImageView imgBackLogo = (ImageView) toolbar.findViewById(R.id.imgLogo);
        ImageView imgBack = (ImageView) toolbar.findViewById(R.id.imgLeftBack);
        ImageView imgClose = (ImageView) toolbar.findViewById(R.id.imgRightBack);
        ImageView imgFilter = (ImageView) toolbar.findViewById(R.id.imgFilter);
        FrameLayout frameNotification = (FrameLayout) toolbar.findViewById(R.id.frameNotification);
        TextView txtPageHeader = (TextView) toolbar.findViewById(R.id.txtPageHeader);

        frameNotification.setVisibility(View.GONE);
        imgFilter.setVisibility(View.GONE);
        imgFilter.setBackgroundResource(R.drawable.filter);
        imgClose.setVisibility(View.VISIBLE);
        txtPageHeader.setVisibility(View.GONE);
        imgBack.setVisibility(View.GONE);
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

               ((MainActivity)getActivity()).onBackPressed();

            }
        });
    }
}
