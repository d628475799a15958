/*
 * Runs a guided workout session screen. The session's exercise list arrives as JSON in the
 * arguments and is expanded into a flat play order of sets, supersets and each-side splits. It is
 * then played entry by entry with a looping exercise video, and either a one-second countdown for
 * timed work and rest or a tap-to-continue button for rep counts. Playback state lives in
 * outerIndex, innerIndex and two handler runnables: startRepeatingTask sets up a station,
 * mStatusChecker ticks it through work and rest, and checkForNextStation advances and finally
 * shows the completion view. Voice cues, buzzers and background music through the media playback
 * service follow saved sound settings that the bottom menu toggles, while a second runnable shows
 * elapsed session time.
 */
package com.syrafen.squad.fragment;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.android.music.IMediaPlaybackService;
import com.syrafen.squad.R;
import com.syrafen.squad.activity.MainActivity;
import com.syrafen.squad.adapter.ExerciseListAdapter;
import com.syrafen.squad.adapter.SquadDailyListAdapter;
import com.syrafen.squad.model.SessionOverViewModel;
import com.syrafen.squad.util.SharedPreference;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * Relies on MainActivity as its host: the media service, fragment loading and the saved music
 * volume are reached through casts to it or through its static field.
 */
public class VideoPlayerFragment extends Fragment{

    private RelativeLayout rlBackTop,rlPause,rlBell,rlSettingSound,rlSound,rlVo,rlHome;
    private RecyclerView rvSquadDaily;
    /**
     * Raw JSON from the arguments. It is not changed when lstData is rebuilt, so the settings
     * screen receives the original, unexpanded data.
     */
    private String dataString="";
    private VideoView vidExercise;
    private TextView txtTimerInside,txtExerciseName,txtAfterFinish,txtTotalTimerCount,txtCircuitName;
    private ImageView imgPause,imgPreview,imgVO,imgBell,imgSound,imgSet;
    private ProgressBar progressBarRest;
    private ImageButton imgReps;
    private FrameLayout llProgress;
    private SectionedRecyclerViewAdapter sectionAdapter;
    /**
     * Play order after onCreateView. Entry 0 is kept but never played, and each entry's circuit
     * list is flattened. Circuit lists shrink as their stations finish.
     */
    private ArrayList<SessionOverViewModel.Exercise> lstData=null;
    /**
     * Tick period of mStatusChecker in milliseconds.
     */
    private int mInterval = 1000;
    /**
     * currentTime is the seconds left in the running phase, or the rep goal at a rep station.
     * currentOffTime is the rest length that the work phase hands over. Both keep their previous
     * values when the entry's string is empty.
     */
    private int currentTime=0,currentOffTime=0;
    private Handler mHandler = new Handler();
    /**
     * outerIndex starts at 1 because entry 0's section is removed before playback. innerIndex
     * points into the current circuit's list; -1 means the next circuit has not been entered yet.
     */
    private int outerIndex=1,innerIndex=0;
    /**
     * circuitPlay is true while a plain (non-circuit) entry is the current station, and false
     * while stepping through a circuit's exercises.
     */
    private boolean circuitMode=false,circuitPlay=false,nextCircuit=false;
    /**
     * Section tags in entry order. After initView drops the first one, the head tag belongs to the
     * entry at outerIndex, and each advance keeps that pairing by removing the head.
     */
    ArrayList<String> allTagSection= new ArrayList<>();
    private Handler timerHandeler = new Handler();
    private int elapsedSeconds=0;
    private int elapsedMinutes=0;
    /**
     * True while paused, by the pause button or by the first of the paired instantMusicFun calls.
     */
    private boolean pauseChk=false;
    private String exerciseId="";
    private TextView txtSetCount;
    private Bundle trainOptionBundle;
    private LinearLayout llAfterFinishView;
    private NestedScrollView nestedScroll;
    /**
     * True in the work phase and false in rest. It also decides where playVideo loads the video
     * from and which bar colour updateUi uses.
     */
    private boolean onTimeMode=true;
    /**
     * Counts how often any countdown reached 10 in this fragment's life. Only the first two times
     * can offer the ten-second cue; from the third on, the motivation length budget grows by 3.
     */
    private int tenSecondVoiceCounter=0;
    /**
     * Raw resource names of motivation clips. _motivationPlayDuration holds the value for the same
     * index, compared in getDynamicAudioFile against the seconds left before the ten-second mark.
     */
    private String[] _motivationPlayList={
            "awesome_job",
            "feel_the_burn",
            "hold",
            "if_everything_you_ever_wanted_was_on_the_other_side_of_this_workout",
            "if_you_are_feeling_tired_or_sore_ask_yourself_why_you_started",
            "i_know_its_tough_but_you_are_tougher",
            "i_know_your_legs_are_burning_right_now_but_dont_you_dare_quit",
            "i_refuse_to_quit",
            "keep_it_up_you_are_killing_it",
            "keep_pushing_babe",
            "killing_it_babe_keep_up_the_good_work",
            "looking_good_babe_keep_smashing_it",
            "love_it",
            "nothing_worth_having_comes_easy_keep_pushing",
            "remember_why_you_came_to_training_today",
            "stay_with_me_keep_pushing_babe",
            "we_are_coming_home_strong_now_its_the_downhill_run_you_have_got_this_",
            "we_are_over_halfway_now_babe_home_stretch_you_have_got_this",
            "we_dont_stop_when_we_are_tired_we_stop_when_we_are_done",
            "we_have_got_this",
            "what_was_i_thinking_putting_this_in_the_program",
            "you_are_doing_so_well_lets_finish_it_off",
            "you_are_one_amazing_lady_keep_that_shit_up",
            "you_are_unstoppable",
            "you_can_do_anything_for_just_30_seconds_stay_strong",
            "you_have_got_this",
            "your_mind_will_quit_before_your_body_gives_up",
            "you_seriously_are_wonderwoman_smash_it_up"
    };

    /**
     * Form-reminder clips, used instead of the playlist when handleCountDownEvent's midpoint test
     * matches. Paired by index with _motivationFormDuration.
     */
    private String[] _motivationFormList={
            "control_your_reps_and_keep_that_range_dont_cheat_yourself",
            "keep_your_form_no_shortcuts",
            "lock_that_core_stop_yourself_from_peeing_bellybutton_to_spine",
            "lock_your_core_and_squeeze_your_gluts",
            "this_is_a_tough_one_keep_your_core_turned_on_and_control",
    };

    /**
     * Must keep the same length and order as _motivationPlayList. Its smallest value is 2, so any
     * budget of 3 or more finds at least one clip.
     */
    private int[] _motivationPlayDuration={
            2,
            3,
            3,
            7,
            7,
            4,
            5,
            3,
            3,
            3,
            3,
            3,
            2,
            5,
            4,
            4,
            4,
            5,
            5,
            2,
            5,
            5,
            4,
            4,
            5,
            2,
            5,
            4,
    };

    /**
     * Smallest value is 3, so the caller's spLen >= 3 guard still leaves getDynamicAudioFile at
     * least one candidate here.
     */
    private int[] _motivationFormDuration={
            6,
            3,
            6,
            4,
            5
    };

    /**
     * One-shot cue flags. checkForNextStation sets onTimeAudioPlay and motivationAudioPlay true
     * for each new station. The horn clears onTimeAudioPlay, a played motivation clip clears
     * motivationAudioPlay, and offTimeAudioPlay covers the single cue at the start of rest.
     */
    private boolean preparationAudioPlay=false,onTimeAudioPlay=false,motivationAudioPlay=false,offTimeAudioPlay=false;
    /**
     * ontimeAudioFlag lets only one of the 10, 5 and 3 second cues play per station. It is set
     * true again with the other flags on each advance.
     */
    private boolean buzzerflag=false,ontimeAudioFlag=false;
    /**
     * Saved in-between-rounds choice passed to playAudio. "3" pauses the music for a cue, "2"
     * halves its volume, and any other value sets it to 5.
     */
    String inBetweenRounds="";

    private AudioManager mAudioManager;
    private IMediaPlaybackService mService;
    private List<String> permissionsNeeded;
    /**
     * Broadcast action and extra key for music service commands, sent by the sound toggle together
     * with the command values below.
     */
    public static final String SERVICECMD = "com.android.music.musicservicecommand";
    public static final String CMDNAME = "command";
    public static final String CMDTOGGLEPAUSE = "togglepause";
    public static final String CMDSTOP = "stop";
    public static final String CMDPAUSE = "pause";
    public static final String CMDPREVIOUS = "previous";
    public static final String CMDNEXT = "next";
    private AudioManager audioManager;
    /**
     * Session date string, turned into the completion text by changeDateFormat.
     */
    String SessionDate;
    /**
     * Read once in onCreateView from the "shuffle" setting. playBackgroundMusic gets it on each
     * start or resume.
     */
    private boolean isShuffleMode=false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View vi = inflater.inflate(R.layout.layout_video_player, container,false);
        // A "data" JSON array with at least two entries is needed: modifyJsonDataOuter reads entry
        // 0, and initView starts playback at entry 1.
        if(getArguments()!=null){
            trainOptionBundle=getArguments();
            if(getArguments().containsKey("data")){
                dataString=getArguments().getString("data");
            }
            if(getArguments().containsKey("exerciseId")){
                exerciseId=getArguments().getString("exerciseId");
            }
            if(getArguments().containsKey("SessionDate")){
                SessionDate=getArguments().getString("SessionDate");
            }
            Gson gson = new Gson();
            // A TypeToken carries the generic list type, which a plain class literal cannot
            // express, so Gson builds SessionOverViewModel.Exercise objects.
            lstData = gson.fromJson(dataString, new TypeToken<ArrayList<SessionOverViewModel.Exercise>>() {}.getType());
        }
        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        // Playback service handle from the host activity. The pause, play, shuffle and is-playing
        // calls all go through it.
        mService = ((MainActivity)getActivity()).getMediaServiceInstance();
        mAudioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        // Only the exact value "on" turns shuffle on.
        if(new SharedPreference(getActivity()).read("shuffle","strshuffle").equals("on")){
            isShuffleMode=true;
        }else{
            isShuffleMode=false;
        }
        inBetweenRounds=new SharedPreference(getActivity()).read("inb","stinb");
        // Order matters. The list must be expanded and flattened before initView builds one
        // section per entry and starts playback.
        modifyJsonDataOuter();
        initView(vi);
        funToolBar();
        funBottomMenu();
        return vi;
    }

    /**
     * Rebuilds lstData into play order. Entry 0 is copied unchanged. Later circuits pass through
     * once, plain exercises repeat by their set count, and superset members wait in
     * lstExerciseRepeat until the member with position 1 closes the group and replays the buffer.
     * Example: members A and B, with B at position 1 and set count 3, give A, B, A, B, A, B. The
     * result then goes to modifyJsonData.
     */
    private void modifyJsonDataOuter() {
        ArrayList<SessionOverViewModel.Exercise> lstExerciseRepeat=new ArrayList<>();
        ArrayList<SessionOverViewModel.Exercise> lstExerciseAdd=new ArrayList<>();
        lstExerciseAdd.add(lstData.get(0));
        for(int p=1;p<lstData.size();p++){
            SessionOverViewModel.Exercise exerciseObj=lstData.get(p);
            if(!exerciseObj.getIsCircuit()){
                if(exerciseObj.getIsSuperSet()>=1){
                    // Positions -1 and 0 take the same path: they only buffer. Position 1 differs
                    // by closing the group after buffering itself.
                    if(exerciseObj.getSuperSetPosition()==-1){
                        if(!modifyRepsEachSideSupersetRepeat(lstExerciseAdd,lstExerciseRepeat,exerciseObj,p)){
                            exerciseObj.setHeaderIndex(""+p);
                            lstExerciseRepeat.add(exerciseObj);
                        }
                    }else if(exerciseObj.getSuperSetPosition()==0){
                        if(!modifyRepsEachSideSupersetRepeat(lstExerciseAdd,lstExerciseRepeat,exerciseObj,p)){
                            exerciseObj.setHeaderIndex(""+p);
                            lstExerciseRepeat.add(exerciseObj);
                        }
                    }else if(exerciseObj.getSuperSetPosition()==1){
                        if(!modifyRepsEachSideSupersetRepeat(lstExerciseAdd,lstExerciseRepeat,exerciseObj,p)){
                            exerciseObj.setHeaderIndex(""+p);
                            lstExerciseRepeat.add(exerciseObj);
                        }
                        // The closing member's set count, not the others', decides the repeat
                        // count. A set count of 0 adds nothing for the whole group before the
                        // buffer is cleared.
                        for(int f=1;f<=exerciseObj.getSetCount();f++){
                            for(int v=0;v<lstExerciseRepeat.size();v++){
                                // The same instances are added on every pass, so the list holds
                                // repeated references. Changing one entry changes all of its
                                // repeats.
                                lstExerciseAdd.add(lstExerciseRepeat.get(v));
                            }
                        }
                        lstExerciseRepeat.clear();
                    }
                }else{
                    lstExerciseRepeat.clear();
                    // The helper appends the set-count copies itself when it knows the unit text.
                    // Otherwise the exercise is added once here.
                    if(!modifyRepsEachSideExerciseRepeat(lstExerciseAdd,lstExerciseRepeat,exerciseObj,p)){
                        exerciseObj.setHeaderIndex(""+p);
                        lstExerciseAdd.add(exerciseObj);
                    }
                }
            }else{
                // Circuits are not repeated here; modifyJsonData flattens their inner lists
                // afterwards.
                exerciseObj.setHeaderIndex(""+p);
                lstExerciseAdd.add(exerciseObj);
            }
        }
        Log.e("print size before-->",lstData.size()+"?");
        lstData=lstExerciseAdd;
        Log.e("print size after-->",lstData.size()+"?");
        modifyJsonData(lstData);
    }
    /**
     * Superset variant. Each-side exercises are split into two entries and buffered for the group.
     * Plain "Reps" or "Seconds" are buffered once, so the group replay interleaves them with the
     * other members. Returns false when the unit text matched none of these, so the caller buffers
     * the exercise itself.
     */
    private boolean modifyRepsEachSideSupersetRepeat(ArrayList<SessionOverViewModel.Exercise> lstExerciseAdd,ArrayList<SessionOverViewModel.Exercise> lstExerciseRepeat,
                                                     SessionOverViewModel.Exercise exerciseObj,int p){
        boolean handled=false;
        if(exerciseObj.getRepsUnitText().equals("Reps Each Side")){
            // The original object becomes side 1. Its unit text changes before cloning, so the
            // clone starts as side 1 and is then relabelled side 2.
            exerciseObj.setRepsUnitText("Reps side 1");
            exerciseObj.setHeaderIndex(""+p);
            lstExerciseRepeat.add(exerciseObj);
            SessionOverViewModel.Exercise side2Exercise=null;
            try {
                // The clone supplies a distinct side 2 entry. If cloning fails, side2Exercise
                // stays null and the next line throws.
                side2Exercise=(SessionOverViewModel.Exercise) exerciseObj.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            // A separate object is needed because the two sides differ only in unit text. Adding
            // one instance twice would give both the same label.
            side2Exercise.setRepsUnitText("Reps side 2");
            exerciseObj.setHeaderIndex(""+p);
            lstExerciseRepeat.add(side2Exercise);
            handled=true;
        }else if(exerciseObj.getRepsUnitText().equals("Seconds Each Side")){
            exerciseObj.setRepsUnitText("Secs side 1");
            exerciseObj.setHeaderIndex(""+p);
            lstExerciseRepeat.add(exerciseObj);
            SessionOverViewModel.Exercise side2Exercise=null;
            try {
                side2Exercise=(SessionOverViewModel.Exercise) exerciseObj.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            side2Exercise.setRepsUnitText("Secs side 2");
            exerciseObj.setHeaderIndex(""+p);
            lstExerciseRepeat.add(side2Exercise);
            handled=true;
        }else if(exerciseObj.getRepsUnitText().equals("Reps") || exerciseObj.getRepsUnitText().equals("Seconds")){
            exerciseObj.setHeaderIndex(""+p);
            // The closing member replays the buffer set-count times, repeating this same instance.
            lstExerciseRepeat.add(exerciseObj);
            handled=true;
        }
        return handled;
    }
    /**
     * Non-superset variant that writes straight into lstExerciseAdd, set-count times. Each-side
     * units alternate sides per set, so set count 2 gives side 1, side 2, side 1, side 2. Plain
     * "Reps" or "Seconds" add the same instance set-count times. It returns false for any other
     * unit text. A set count of 0 adds nothing yet still returns true.
     */
    private boolean modifyRepsEachSideExerciseRepeat(ArrayList<SessionOverViewModel.Exercise> lstExerciseAdd,ArrayList<SessionOverViewModel.Exercise> lstExerciseRepeat,
                                                     SessionOverViewModel.Exercise exerciseObj,int p){
        boolean handled=false;
        // Cleared first so that only this exercise's sides are repeated.
        lstExerciseRepeat.clear();
        if(exerciseObj.getRepsUnitText().equals("Reps Each Side")){
            exerciseObj.setRepsUnitText("Reps side 1");
            exerciseObj.setHeaderIndex(""+p);
            lstExerciseRepeat.add(exerciseObj);
            SessionOverViewModel.Exercise side2Exercise=null;
            try {
                side2Exercise=(SessionOverViewModel.Exercise) exerciseObj.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            side2Exercise.setRepsUnitText("Reps side 2");
            side2Exercise.setHeaderIndex(""+p);
            lstExerciseRepeat.add(side2Exercise);
            for(int j=1;j<=exerciseObj.getSetCount();j++){
                for(int k=0;k<lstExerciseRepeat.size();k++){
                    lstExerciseAdd.add(lstExerciseRepeat.get(k));
                }
            }
            lstExerciseRepeat.clear();
            handled=true;
        }else if(exerciseObj.getRepsUnitText().equals("Seconds Each Side")){
            exerciseObj.setRepsUnitText("Secs side 1");
            exerciseObj.setHeaderIndex(""+p);
            lstExerciseRepeat.add(exerciseObj);
            SessionOverViewModel.Exercise side2Exercise=null;
            try {
                side2Exercise=(SessionOverViewModel.Exercise) exerciseObj.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            side2Exercise.setRepsUnitText("Secs side 2");
            side2Exercise.setHeaderIndex(""+p);
            lstExerciseRepeat.add(side2Exercise);
            for(int j=1;j<=exerciseObj.getSetCount();j++){
                for(int k=0;k<lstExerciseRepeat.size();k++){
                    lstExerciseAdd.add(lstExerciseRepeat.get(k));
                }
            }
            lstExerciseRepeat.clear();
            handled=true;
        }else if(exerciseObj.getRepsUnitText().equals("Reps") || exerciseObj.getRepsUnitText().equals("Seconds")){
            exerciseObj.setHeaderIndex(""+p);
            for(int j=1;j<=exerciseObj.getSetCount();j++){
                lstExerciseAdd.add(exerciseObj);
            }
            handled=true;
        }
        return handled;
    }
    /**
     * Flattens each entry's circuit list in place. Exercises get letter labels "a. ", "b. " and so
     * on, one letter per original exercise, and each-side exercises become two entries. Superset
     * members are replayed as in modifyJsonDataOuter and tagged by group: "f" on the replay's
     * first entry, "e" on its last, "m" on the rest. Non-superset circuit exercises are added
     * once, without set-count repeats.
     */
    private void modifyJsonData(ArrayList<SessionOverViewModel.Exercise> lstData) {
        for(int p=0;p<lstData.size();p++){
            List<SessionOverViewModel.Circuit> flatCircuits=new ArrayList<>();
            List<SessionOverViewModel.Circuit> circutAdd=new ArrayList<>();
            char alphabet = 'a';
            // Entries without a circuit list still get an empty list at the end. After this pass,
            // getCircuitExercises returns a list for every entry.
            if(lstData.get(p).getCircuitExercises()!=null){
                for(int k=0;k<lstData.get(p).getCircuitExercises().size();k++){
                    SessionOverViewModel.Circuit eachCircuit=lstData.get(p).getCircuitExercises().get(k);
                    // Superset members collect in circutAdd and reach flatCircuits only when a
                    // member with position 1 closes the group.
                    if(eachCircuit.getIsSuperSet()>=1){
                        if(eachCircuit.getSuperSetPosition()==-1){
                            if(!modifyRepsEachSide(eachCircuit,circutAdd,alphabet + ". ")){
                                eachCircuit.setIndex(alphabet + ". ");
                                circutAdd.add(eachCircuit);
                            }
                        }else if(eachCircuit.getSuperSetPosition()==0){
                            if(!modifyRepsEachSide(eachCircuit,circutAdd,alphabet + ". ")){
                                eachCircuit.setIndex(alphabet + ". ");
                                circutAdd.add(eachCircuit);
                            }
                        }else if(eachCircuit.getSuperSetPosition()==1){
                            if(!modifyRepsEachSide(eachCircuit,circutAdd,alphabet + ". ")){
                                eachCircuit.setIndex(alphabet + ". ");
                                circutAdd.add(eachCircuit);
                            }
                            for(int f=1;f<=eachCircuit.getSetCount();f++){
                                for(int v=0;v<circutAdd.size();v++){
                                    // Example: buffer A, B with set count 2 gives A(f), B(m),
                                    // A(m), B(e). The first and last are clones, so their tags
                                    // survive the "m" written to the shared instances. With one
                                    // member and set count 1, the single entry gets "e" because
                                    // this test comes first.
                                    if(f==eachCircuit.getSetCount() && v==circutAdd.size()-1){
                                        Log.e("yes match",""+circutAdd.get(v).getGroup()+"?");
                                        SessionOverViewModel.Circuit cir1=null;
                                        try {
                                            cir1=(SessionOverViewModel.Circuit) circutAdd.get(v).clone();
                                        } catch (CloneNotSupportedException e) {
                                            e.printStackTrace();
                                        }
                                        cir1.setGroup("e");
                                        flatCircuits.add(cir1);
                                    }else if(f==1 && v==0){
                                        SessionOverViewModel.Circuit cir1=null;
                                        try {
                                            cir1=(SessionOverViewModel.Circuit) circutAdd.get(v).clone();
                                        } catch (CloneNotSupportedException e) {
                                            e.printStackTrace();
                                        }
                                        cir1.setGroup("f");
                                        flatCircuits.add(cir1);
                                    }else{
                                        circutAdd.get(v).setGroup("m");
                                        flatCircuits.add(circutAdd.get(v));
                                    }
                                }
                            }
                            circutAdd.clear();
                        }
                    }else{
                        if(eachCircuit.getRepsUnitText().equals("Reps Each Side")){
                            eachCircuit.setRepsUnitText("Reps side 1");
                            eachCircuit.setIndex(alphabet + ". ");
                            flatCircuits.add(eachCircuit);
                            SessionOverViewModel.Circuit cir1=null;
                            try {
                                cir1=(SessionOverViewModel.Circuit) eachCircuit.clone();
                            } catch (CloneNotSupportedException e) {
                                e.printStackTrace();
                            }
                            cir1.setRepsUnitText("Reps side 2");
                            cir1.setIndex(alphabet + ". ");
                            flatCircuits.add(cir1);
                        }else if(eachCircuit.getRepsUnitText().equals("Seconds Each Side")){
                            eachCircuit.setRepsUnitText("Secs side 1");
                            eachCircuit.setIndex(alphabet + ". ");
                            flatCircuits.add(eachCircuit);
                            SessionOverViewModel.Circuit cir1=null;
                            try {
                                cir1=(SessionOverViewModel.Circuit) eachCircuit.clone();
                            } catch (CloneNotSupportedException e) {
                                e.printStackTrace();
                            }
                            cir1.setRepsUnitText("Secs side 2");
                            cir1.setIndex(alphabet + ". ");
                            flatCircuits.add(cir1);
                        }else {
                            eachCircuit.setIndex(alphabet + ". ");
                            flatCircuits.add(eachCircuit);
                        }
                    }
                    // The letter advances once per original exercise. The two sides of an
                    // each-side exercise share a letter, and each superset member gets its own.
                    alphabet++;
                }
            }
            lstData.get(p).setCircuitExercises(flatCircuits);
            for(int x=0;x<flatCircuits.size();x++){
                Log.e("print var-->",flatCircuits.get(x).getGroup()+"??");
            }
        }
    }

    /**
     * Binds views, builds the sections and wires the pause and reps controls. It then starts
     * playback at entry 1 with the opening cue, background music, the first station and the
     * session clock.
     */
    private void initView(View vi) {
        rlBackTop=vi.findViewById(R.id.rlBackTop);
        rvSquadDaily=vi.findViewById(R.id.rvSquadDaily);
        vidExercise=vi.findViewById(R.id.vidExercise);
        txtTimerInside=vi.findViewById(R.id.txtTimerInside);
        progressBarRest=vi.findViewById(R.id.progressBarRest);
        txtExerciseName=vi.findViewById(R.id.txtExerciseName);
        txtAfterFinish=vi.findViewById(R.id.txtAfterFinish);
        txtTotalTimerCount=vi.findViewById(R.id.txtTotalTimerCount);
        rlPause=vi.findViewById(R.id.rlPause);
        imgPause=vi.findViewById(R.id.imgPause);
        imgReps=vi.findViewById(R.id.imgReps);
        llProgress=vi.findViewById(R.id.llProgress);
        txtSetCount=vi.findViewById(R.id.txtSetCount);
        txtCircuitName=vi.findViewById(R.id.txtCircuitName);
        nestedScroll=vi.findViewById(R.id.nestedScroll);
        llAfterFinishView=vi.findViewById(R.id.llAfterFinishView);
        rvSquadDaily.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        imgPreview=vi.findViewById(R.id.imgPreview);
        rvSquadDaily.setNestedScrollingEnabled(false);
        sectionAdapter = new SectionedRecyclerViewAdapter();
        // Sections are added in lstData order, so section tags line up with entry indexes.
        loadAdapterTimeMode();
        rlBackTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SessionOverviewFragment sessionOverviewFragment=new SessionOverviewFragment();
                sessionOverviewFragment.setArguments(trainOptionBundle);
                ((MainActivity)getActivity()).loadFragment(sessionOverviewFragment,"sov",null);
            }
        });
        rlPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing removes both handler callbacks. Resuming reposts each once with a
                // one-second delay, so ticks are not doubled; a rep station gets no tick.
                if(!pauseChk){
                    timerHandeler.removeCallbacks(totalTimerThread);
                    mHandler.removeCallbacks(mStatusChecker);
                    imgPause.setImageResource(R.drawable.next);
                    pauseChk=true;
                    pauseVideo();
                    pauseBackgroundMusic();
                }else{
                    timerHandeler.postDelayed(totalTimerThread,1000);
                    // A rep station has no countdown; it waits for the reps button.
                    if(imgReps.getVisibility()!=View.VISIBLE){
                        mHandler.postDelayed(mStatusChecker, mInterval);
                    }
                    imgPause.setImageResource(R.drawable.pause_v);
                    pauseChk=false;
                    resumeVideo();
                    playBackgroundMusic(isShuffleMode);
                }
            }
        });
        // At a rep station the user ends the set here. This goes straight to the next station;
        // mStatusChecker is not running, so there is no rest phase.
        imgReps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkForNextStation();
            }
        });
        // Entry 0 is never played, so its section is removed before playback starts.
        sectionAdapter.removeSection(allTagSection.get(0));
        allTagSection.remove(0);
        sectionAdapter.notifyDataSetChanged();
        // With circuitPlay false and innerIndex 0, a circuit starts at its first exercise, so only
        // a plain entry 1 needs the switch.
        if(!lstData.get(outerIndex).getIsCircuit()){
            circuitPlay=true;
        }else{
            txtCircuitName.setText(lstData.get(outerIndex).getName());
        }
        playAudio("lets_get_started",inBetweenRounds);
        playBackgroundMusic(isShuffleMode);
        startRepeatingTask();
        // post runs the clock at once, so 00:00 shows immediately. It then reposts itself every
        // second.
        timerHandeler.post(totalTimerThread);
    }

    /**
     * Both runnables write to views, so their callbacks must go before the views do (also when
     * the player is kept on the back stack). The bottom menu swap reverses funBottomMenu.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mHandler.removeCallbacks(mStatusChecker);
        timerHandeler.removeCallbacks(totalTimerThread);
        pauseBackgroundMusic();
        getActivity().findViewById(R.id.llBottomMenu).setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.llVideoBottomMenu).setVisibility(View.GONE);
    }

    /**
     * Reuses the host activity's toolbar. Only the right-side back button stays visible, and it
     * returns to the session overview with the original arguments.
     */
    private void funToolBar() {
        Toolbar toolbar = (Toolbar)getActivity().findViewById(R.id.toolbar);
        ImageView imgLogo=(ImageView)toolbar.findViewById(R.id.imgLogo);
        ImageView imgLeftBack=(ImageView)toolbar.findViewById(R.id.imgLeftBack);
        ImageView imgRightBack=(ImageView)toolbar.findViewById(R.id.imgRightBack);
        ImageView imgFilter=(ImageView)toolbar.findViewById(R.id.imgFilter);
        FrameLayout frameNotification=(FrameLayout) toolbar.findViewById(R.id.frameNotification);
        TextView txtPageHeader=(TextView)toolbar.findViewById(R.id.txtPageHeader);
        frameNotification.setVisibility(View.GONE);
        imgFilter.setVisibility(View.GONE);
        imgFilter.setBackgroundResource(R.drawable.filter);
        imgRightBack.setVisibility(View.VISIBLE);
        txtPageHeader.setVisibility(View.GONE);
        imgLeftBack.setVisibility(View.GONE);
        imgRightBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SessionOverviewFragment sessionOverviewFragment=new SessionOverviewFragment();
                sessionOverviewFragment.setArguments(trainOptionBundle);
                ((MainActivity)getActivity()).loadFragment(sessionOverviewFragment,"sov",null);
            }
        });
    }
    /**
     * Swaps the activity's bottom menu for the player menu (onDestroyView swaps it back). It then
     * wires the sound, voice-over, bell, settings and home buttons.
     */
    private void funBottomMenu(){
        getActivity().findViewById(R.id.llBottomMenu).setVisibility(View.GONE);
        getActivity().findViewById(R.id.llVideoBottomMenu).setVisibility(View.VISIBLE);
        imgVO=(ImageView)getActivity().findViewById(R.id.imgVO);
        imgBell=(ImageView)getActivity().findViewById(R.id.imgBell);
        imgSound=(ImageView)getActivity().findViewById(R.id.imgSound);
        rlSound=(RelativeLayout)getActivity().findViewById(R.id.rlSoundNo);
        rlVo=(RelativeLayout)getActivity().findViewById(R.id.rlVo);
        rlBell=(RelativeLayout)getActivity().findViewById(R.id.rlBell);
        rlSettingSound=(RelativeLayout)getActivity().findViewById(R.id.rlSettingSound);
        rlHome=(RelativeLayout)getActivity().findViewById(R.id.rlHome);
        updateBottomBarIcon();
        // An empty saved value counts as on, matching isMusicActive, which treats anything but "0"
        // as on.
        if(new SharedPreference(getActivity()).read("mo","strmo").equals("1") || new SharedPreference(getActivity()).read("mo","strmo").equals("")){
            imgSound.setImageResource(0);
            imgSound.setImageResource(R.drawable.sound);
        }else{
            imgSound.setImageResource(0);
            imgSound.setImageResource(R.drawable.mute);
        }
        if(new SharedPreference(getActivity()).read("vo","strvo").equals("1") || new SharedPreference(getActivity()).read("vo","strvo").equals("")){
            imgVO.setImageResource(0);
            imgVO.setImageResource(R.drawable.sound);
        }else{
            imgVO.setImageResource(0);
            imgVO.setImageResource(R.drawable.mute);
        }
        // The bell counts as on unless the saved value is "off", as in isBellActive.
        if(new SharedPreference(getActivity()).read("buzzer_bell","bell").equals("on") || new SharedPreference(getActivity()).read("buzzer_bell","bell").equals("")){
            imgBell.setImageResource(0);
            imgBell.setImageResource(R.drawable.bell);
        }else{
            imgBell.setImageResource(0);
            imgBell.setImageResource(R.drawable.no_bell);
        }
        rlBell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!isBellActive()){
                    new SharedPreference(getActivity()).write("buzzer_bell","bell","on");
                }else{
                    new SharedPreference(getActivity()).write("buzzer_bell","bell","off");
                }
                updateBottomBarIcon();
                // The two calls toggle pause twice. A running session pauses and at once resumes,
                // so ticks come back after a second and playBackgroundMusic runs under the new
                // settings. A paused session ends up paused again.
                instantMusicFun();
                instantMusicFun();
            }
        });
        rlSettingSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("sett","123");
                // The original JSON and the exercise id go back into the shared bundle, so the
                // settings screen receives them.
                trainOptionBundle.putString("data",dataString);
                trainOptionBundle.putString("exerciseId",exerciseId);
                Fragment settingFragment=new SettingFragment();
                settingFragment.setArguments(trainOptionBundle);
                ((MainActivity)getActivity()).loadFragment(settingFragment,"setting",null);
            }
        });
        rlHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment fragment = new HomeFragment();
                ((MainActivity) getActivity()).loadFragment(fragment, "home", null);
            }
        });
        rlSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Turning music on: if any audio is playing, a togglepause command is broadcast to
                // the music service, and then "1" is saved.
                if(!isMusicActive()){
                    AudioManager mAudioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
                    if (mAudioManager.isMusicActive()) {
                        Intent i = new Intent(SERVICECMD);
                        i.putExtra(CMDNAME, CMDTOGGLEPAUSE);
                        getActivity().sendBroadcast(i);
                    }
                    new SharedPreference(getActivity()).write("mo", "strmo", "1");
                    imgSound.setImageResource(0);
                    imgSound.setImageResource(R.drawable.sound);
                }else{
                    // Turning music off saves "0" and broadcasts a pause command while audio is
                    // playing.
                    new SharedPreference(getActivity()).write("mo","strmo","0");
                    imgSound.setImageResource(0);
                    imgSound.setImageResource(R.drawable.mute);
                    AudioManager mAudioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
                    if (mAudioManager.isMusicActive()) {
                        Intent i = new Intent(SERVICECMD);
                        i.putExtra(CMDNAME, CMDPAUSE);
                        getActivity().sendBroadcast(i);
                    }
                }
                instantMusicFun();
                instantMusicFun();
            }
        });
        rlVo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Turning voice-over on refreshes both icons through updateBottomBarIcon; turning
                // it off only sets the voice-over icon.
                if(!isVoiceOverActive()){
                    new SharedPreference(getActivity()).write("vo","strvo","1");
                    updateBottomBarIcon();
                }else{
                    new SharedPreference(getActivity()).write("vo","strvo","0");
                    imgVO.setImageResource(0);
                    imgVO.setImageResource(R.drawable.mute);
                }


                instantMusicFun();
                instantMusicFun();
            }
        });
    }
    /**
     * Builds one ExerciseListAdapter section per entry, numbered from 1. Each returned tag is kept
     * so sections can be removed in order.
     */
    private void loadAdapterTimeMode() {
        ExerciseListAdapter mySection;
        for(int p=0;p<lstData.size();p++){
            mySection = new ExerciseListAdapter(getActivity(),lstData.get(p).getName(),lstData.get(p).getCircuitExercises(),p+1,lstData);
            allTagSection.add(sectionAdapter.addSection(mySection));
        }
        rvSquadDaily.setAdapter(sectionAdapter);
    }
    /**
     * Plays the exercise video if a file named after the exercise exists in the public
     * Pictures/.Squad folder, and loops it. Otherwise it shows the still preview. In the work
     * phase the file itself is played; otherwise a raw resource of the same name is used.
     */
    private void playVideo(String fileName){
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),".Squad"+File.separator+fileName+".mp4");
        if(file.exists()){
            vidExercise.setVisibility(View.VISIBLE);
            imgPreview.setVisibility(View.GONE);
            Uri video = Uri.parse("android.resource://com.syrafen.squad/raw/"+fileName);
            vidExercise.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    mediaPlayer.setLooping(true);
                }
            });
            if(onTimeMode){
                vidExercise.setVideoPath(file.getAbsolutePath());
            }else{
                vidExercise.setVideoURI(video);
            }
            vidExercise.start();
        }else{
            vidExercise.setVisibility(View.GONE);
            imgPreview.setVisibility(View.VISIBLE);
        }
    }
    private void pauseVideo(){
        vidExercise.pause();
    }
    private void resumeVideo(){
        vidExercise.start();
    }
    private void stopVideo(){
        vidExercise.stopPlayback();
    }
    /**
     * Shows the looping rest clip from the raw resources and labels the station "Rest".
     */
    private void playVideoOffTime(String fileName){
        imgPreview.setVisibility(View.GONE);
        vidExercise.setVisibility(View.VISIBLE);
        txtExerciseName.setText("Rest");
        Uri video = Uri.parse("android.resource://com.syrafen.squad/raw/"+fileName);
        vidExercise.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                mediaPlayer.setLooping(true); //Set looping
            }
        });
        vidExercise.setVideoURI(video);
        vidExercise.start();
    }
    /**
     * One tick per second. A phase ends when currentTime drops below 2: the work phase hands over
     * to rest with currentOffTime and reposts, and the end of rest restores work mode and moves
     * on. Example: a goal of 30 shows 30 down to 2 over 29 ticks, and rest starts on the next
     * tick.
     */
    Runnable mStatusChecker = new Runnable() {
        @Override
        public void run() {
            try {
                if(currentTime<2){
                    if(onTimeMode){
                        stopVideo();
                        playVideoOffTime("recovertime");
                        onTimeMode=false;
                        offTimeAudioPlay = true;
                        // The bar now measures rest, and the rest cue fires with the full rest
                        // length before updateUi shows it and counts down.
                        currentTime=currentOffTime;
                        progressBarRest.setMax(currentTime);
                        handleCountDownEvent(currentOffTime,"OffTime");
                        updateUi();
                        mHandler.postDelayed(mStatusChecker, mInterval);
                    }else{
                        // Set before stopRepeatingTask, so the next station loads its video from
                        // the exercise file and uses the work colour.
                        onTimeMode=true;
                        stopRepeatingTask();
                    }
                }else{
                    updateUi();
                    // Runs after updateUi, so the event sees the value already decremented, for
                    // example 29 on the first tick of a 30-second station. Rest ticks also pass
                    // "OnTime", so the countdown cues can fire during rest too.
                    handleCountDownEvent(currentTime,"OnTime");
                    mHandler.postDelayed(mStatusChecker, mInterval);
                }
            } finally {
                Log.e("print finally-->",currentTime+"?");
            }
        }
    };
    /**
     * Sets up the station: the entry at outerIndex when circuitPlay is true, else the exercise at
     * innerIndex of the current circuit. It loads the name, goal, rest length and side label, then
     * starts either the countdown or the reps button, then the video.
     */
    private void startRepeatingTask() {
        String fileName;
        if(circuitPlay){
            txtExerciseName.setText(lstData.get(outerIndex).getName());
            fileName = lstData.get(outerIndex).getName();
            // Parsed as a whole number. An empty goal keeps the previous value.
            if(!lstData.get(outerIndex).getExerciseRepGoal().equals("")){
                currentTime=Integer.parseInt(lstData.get(outerIndex).getExerciseRepGoal());
            }
            if(!lstData.get(outerIndex).getRestComment().equals("")){
                currentOffTime=Integer.parseInt(lstData.get(outerIndex).getRestComment());
            }
            // Split entries read "Reps side 1" or "Secs side 1".
            if(lstData.get(outerIndex).getRepsUnitText().endsWith("side 1")){
                txtSetCount.setText("Side 1");
            }else if(lstData.get(outerIndex).getRepsUnitText().endsWith("side 2")){
                txtSetCount.setText("Side 2");
            }else{
                txtSetCount.setText("");
            }
        }else{
            txtExerciseName.setText(lstData.get(outerIndex).getCircuitExercises().get(innerIndex).getExerciseName());
            fileName = lstData.get(outerIndex).getCircuitExercises().get(innerIndex).getExerciseName();
            if(!lstData.get(outerIndex).getCircuitExercises().get(innerIndex).getRepGoal().equals("")){
                currentTime=Integer.parseInt(lstData.get(outerIndex).getCircuitExercises().get(innerIndex).getRepGoal());
            }
            if(!lstData.get(outerIndex).getCircuitExercises().get(innerIndex).getRestComment().equals("")){
                currentOffTime=Integer.parseInt(lstData.get(outerIndex).getCircuitExercises().get(innerIndex).getRestComment());
            }
            // Only the "Secs side" labels are set here for circuit exercises; rep sides get their
            // label from isItReps.
            if(lstData.get(outerIndex).getCircuitExercises().get(innerIndex).getRepsUnitText().equals("Secs side 1")){
                txtSetCount.setText("side 1");
            }else if(lstData.get(outerIndex).getCircuitExercises().get(innerIndex).getRepsUnitText().equals("Secs side 2")){
                txtSetCount.setText("side 2");
            }else{
                txtSetCount.setText("");
            }
        }
        // When isItReps returns true it has already switched the screen to the reps button, so the
        // countdown is posted only for timed stations.
        if(!isItReps()){
            imgReps.setVisibility(View.GONE);
            llProgress.setVisibility(View.VISIBLE);
            mHandler.postDelayed(mStatusChecker, mInterval);
            // Called after currentTime is set, because it uses that value as the bar's maximum.
            progressBarUpdate();
        }
        if(circuitPlay){
            // A circuit entry reached with circuitPlay true is not a station itself.
            // stopRepeatingTask cancels the tick and calls checkForNextStation, which enters the
            // circuit at innerIndex 0 and starts its first exercise before the circuit name is set
            // here.
            if(lstData.get(outerIndex).getIsCircuit()){
                stopRepeatingTask();
                txtCircuitName.setText(lstData.get(outerIndex).getName());
            }else{
                stopVideo();
                playVideo(fileName);
            }
        }else{
            stopVideo();
            playVideo(fileName);
        }
    }
    /**
     * Ends the current station: it cancels pending ticks, stops the video and advances.
     */
    void stopRepeatingTask() {
        mHandler.removeCallbacks(mStatusChecker);
        stopVideo();
        checkForNextStation();
    }

    /**
     * Advances playback one step and starts the next station. For a plain entry, outerIndex moves
     * forward and the head section is dropped from the list. Inside a circuit, the finished
     * exercise is removed from the head of its list, so once a circuit has started its current
     * station is always index 0. An emptied circuit moves on to the next entry and starts it. When
     * outerIndex reaches the list size, the completion view is shown.
     */
    private void checkForNextStation() {
        Log.e("outer c->",""+(outerIndex)+"?"+lstData.size());
        if(outerIndex<lstData.size()){
            // A plain entry at outerIndex is the one that just finished.
            if(!lstData.get(outerIndex).getIsCircuit()){
                circuitPlay=true;
                ontimeAudioFlag=true;
                onTimeAudioPlay=true;
                motivationAudioPlay=true;
                circuitMode=false;
                // -1 so that, if the next entry is a circuit, the first increment lands on its
                // index 0.
                innerIndex=-1;
                outerIndex++;
                sectionAdapter.removeSection(allTagSection.get(0));
                allTagSection.remove(0);
                sectionAdapter.notifyDataSetChanged();
                // Past the last entry, the recursion shows the completion view.
                if(outerIndex<lstData.size()){
                    startRepeatingTask();
                }else{
                    checkForNextStation();
                }
            }else{
                circuitPlay=false;
                if(lstData.get(outerIndex).getIsCircuit()){
                    if(lstData.get(outerIndex).getCircuitExercises()!=null && lstData.get(outerIndex).getCircuitExercises().size()>0){
                        if(innerIndex<=lstData.get(outerIndex).getCircuitExercises().size()-1){
                            circuitMode=true;
                            innerIndex++;
                            // On entering a circuit, innerIndex goes from -1 to 0 and nothing is
                            // removed. On later calls it goes from 0 to 1, the head is removed,
                            // and it returns to 0.
                            if(innerIndex>=1 && lstData.get(outerIndex).getCircuitExercises().size()>0){
                                lstData.get(outerIndex).getCircuitExercises().remove(0);
                                sectionAdapter.notifyDataSetChanged();
                                innerIndex--;
                            }
                            if(lstData.get(outerIndex).getCircuitExercises().size()>0){
                                ontimeAudioFlag=true;
                                onTimeAudioPlay=true;
                                motivationAudioPlay=true;
                                startRepeatingTask();
                            }else{
                                // Always true here, since the outer check already keeps outerIndex
                                // below the size.
                                if(outerIndex<=lstData.size()-1){
                                    outerIndex++;
                                    sectionAdapter.removeSection(allTagSection.get(0));
                                    allTagSection.remove(0);
                                    sectionAdapter.notifyDataSetChanged();

                                }
                                // The next entry starts as after a plain entry: a plain one is
                                // played, a circuit is entered at its first exercise (innerIndex
                                // -1), and past the last entry the completion view shows.
                                circuitPlay=true;
                                innerIndex=-1;
                                ontimeAudioFlag=true;
                                onTimeAudioPlay=true;
                                motivationAudioPlay=true;
                                if(outerIndex<lstData.size()){
                                    startRepeatingTask();
                                }else{
                                    checkForNextStation();
                                }
                            }

                        }
                    }else{
                        // A circuit entry with no exercises is passed over: its head section is
                        // removed and the check runs again at the new index.
                        if(outerIndex<=lstData.size()-1){
                            outerIndex++;
                            sectionAdapter.removeSection(allTagSection.get(0));
                            allTagSection.remove(0);
                            sectionAdapter.notifyDataSetChanged();
                        }
                        checkForNextStation();
                    }
                }
            }
        }else{
            Log.e("LASTROW",">>>>>>>>>>>>>>");
            // Voice-over takes priority over the bell for the end cue.
            if(isVoiceOverActive()){
                playAudio("end_of_circuit","");
            }else if(isBellActive()){
                playAudioWithoutVO("circuit_end_buzzer");
            }
            txtTimerInside.setText("Completed");
            timerHandeler.removeCallbacks(totalTimerThread);
            llProgress.setVisibility(View.VISIBLE);
            imgReps.setVisibility(View.GONE);
            // The text joins the formatted session date and the current circuit name label.
            txtAfterFinish.setText(changeDateFormat(SessionDate)+", "+txtCircuitName.getText()+" Completed!!");
            nestedScroll.setVisibility(View.GONE);
            llAfterFinishView.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Resets the bar to the work colour with currentTime as its maximum. updateUi then fills it
     * from 0 toward that maximum as time runs down.
     */
    public void progressBarUpdate() {
        progressBarRest.setBackground(null);
        progressBarRest.setBackground(getResources().getDrawable(R.drawable.circular_progress_pink));
        progressBarRest.setMax(currentTime);
    }
    /**
     * Shows currentTime, sets the bar colour for the phase, sets progress to max minus
     * currentTime, and then counts down by one. Example: with max 30, currentTime 30 shows
     * progress 0, and currentTime 2 shows progress 28.
     */
    private void updateUi(){
        txtTimerInside.setText(""+currentTime);
        int progress = (currentTime * 1000) / 1000;
        if(onTimeMode){
            progressBarRest.setBackground(null);
            progressBarRest.setBackground(getResources().getDrawable(R.drawable.circular_progress_pink));
        }else{
            progressBarRest.setBackground(null);
            progressBarRest.setBackgroundResource(R.drawable.circle_blue_rest);
        }
        progressBarRest.setProgress(progressBarRest.getMax() - progress);
        currentTime--;
    }
    /**
     * Decides whether the current station counts reps rather than seconds, by the units "Reps",
     * "Reps side 1" and "Reps side 2". For these it cancels the tick, hides the timer, shows the
     * reps button and labels it with goal and unit, for example "12 Reps side 1". Any other unit,
     * seconds units included, returns false.
     */
    private boolean isItReps(){
        boolean isReps=false;
        if(circuitPlay){
            if(lstData.get(outerIndex).getRepsUnitText().equals("Reps") || lstData.get(outerIndex).getRepsUnitText().equals("Reps side 1") || lstData.get(outerIndex).getRepsUnitText().equals("Reps side 2")){
                mHandler.removeCallbacks(mStatusChecker);
                llProgress.setVisibility(View.GONE);
                imgReps.setVisibility(View.VISIBLE);
                txtSetCount.setText(currentTime+" "+lstData.get(outerIndex).getRepsUnitText());
                isReps=true;
            }else{
                isReps=false;
            }
        }else{
            // An empty circuit list has no station at innerIndex, so it counts as timed.
            if(lstData.get(outerIndex).getCircuitExercises()!=null && lstData.get(outerIndex).getCircuitExercises().size()>0){
                if(lstData.get(outerIndex).getCircuitExercises().get(innerIndex).getRepsUnitText().equals("Reps") || lstData.get(outerIndex).getCircuitExercises().get(innerIndex).getRepsUnitText().equals("Reps side 1") || lstData.get(outerIndex).getCircuitExercises().get(innerIndex).getRepsUnitText().equals("Reps side 2")){
                    mHandler.removeCallbacks(mStatusChecker);
                    llProgress.setVisibility(View.GONE);
                    imgReps.setVisibility(View.VISIBLE);
                    txtSetCount.setText(currentTime+" "+lstData.get(outerIndex).getCircuitExercises().get(innerIndex).getRepsUnitText());
                    isReps=true;
                }else{
                    isReps=false;
                }
            }else{
                isReps=false;
            }
        }
        return isReps;
    }
    /**
     * The view takes focus so that its key listener gets the back key. Releasing back opens the
     * session overview and consumes the event.
     */
    @Override
    public void onResume() {
        super.onResume();
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if( event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK ) {
                    SessionOverviewFragment sessionOverviewFragment=new SessionOverviewFragment();
                    sessionOverviewFragment.setArguments(trainOptionBundle);
                    ((MainActivity)getActivity()).loadFragment(sessionOverviewFragment,"sov",null);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Elapsed session clock, with minutes in elapsedMinutes and seconds in elapsedSeconds: 00:59 is
     * followed by 01:00. It starts with the first station.
     */
    private Runnable totalTimerThread = new Runnable() {
        @Override
        public void run() {
            // elapsedSeconds is incremented after the text is set. It reaches 60 only between runs
            // and is wrapped before the next display.
            if(elapsedSeconds>=60){
                elapsedSeconds=0;
                elapsedMinutes=elapsedMinutes+1;
            }
            txtTotalTimerCount.setText(String.format("%02d",elapsedMinutes)+":"+String.format("%02d",elapsedSeconds));
            elapsedSeconds++;
            timerHandeler.postDelayed(this, 1000);
        }
    };

    /**
     * Adds an each-side circuit exercise to circutAdd as its two sides and returns true; any other
     * unit text is left to the caller (false).
     */
    public boolean modifyRepsEachSide(SessionOverViewModel.Circuit eachCircuit, List<SessionOverViewModel.Circuit> circutAdd,String s) {
        if(eachCircuit.getRepsUnitText().equals("Reps Each Side")){
            eachCircuit.setRepsUnitText("Reps side 1");
            eachCircuit.setIndex(s);
            circutAdd.add(eachCircuit);
            SessionOverViewModel.Circuit cir1=null;
            try {
                cir1=(SessionOverViewModel.Circuit) eachCircuit.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            cir1.setRepsUnitText("Reps side 2");
            cir1.setIndex(s);
            circutAdd.add(cir1);
        }else if(eachCircuit.getRepsUnitText().equals("Seconds Each Side")){
            eachCircuit.setRepsUnitText("Secs side 1");
            eachCircuit.setIndex(s);
            circutAdd.add(eachCircuit);
            SessionOverViewModel.Circuit cir1=null;
            try {
                cir1=(SessionOverViewModel.Circuit)  eachCircuit.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            cir1.setRepsUnitText("Secs side 2");
            cir1.setIndex(s);
            circutAdd.add(cir1);
        }else{
            return false;
        }
        return true;
    }
    /**
     * Plays cues for one countdown value. For "OnTime", it plays the 10, 5 and 3 second cues (at
     * most one per station through ontimeAudioFlag, each skipped while still in the played list),
     * at most one motivation clip once the count is at or below half the phase, and the horn on
     * the first tick. For "OffTime", the rest cue or buzzer plays once.
     */
    private void handleCountDownEvent(final int countDownTime, final String tag) {
        Log.d("countDownTime", ">>>>>>>>>>" + countDownTime);
        switch (tag) {
            case "preparationTimeCounter":
                if (preparationAudioPlay && getCurrentRoundIndex() == 1) {
                    playAudio("lets_get_started",inBetweenRounds);
                }
                preparationAudioPlay = false;
                switch (countDownTime) {
                    case 5:
                        break;
                }
                break;
            case "OnTime":
                switch (countDownTime) {
                    case 0:
                    case 1:
                    case 2:
                        break;
                    case 3:
                        if (!isOntimeSoundPlayPre("voice_3_2_1") && ontimeAudioFlag) {
                            ontimeAudioFlag=false;
                            playAudio("voice_3_2_1","");
                            updateOntimeSoundFlag("voice_3_2_1");
                        }
                        break;
                    case 5:
                        if (!isOntimeSoundPlayPre("voice_5_4_3_2_1") && ontimeAudioFlag) {
                            ontimeAudioFlag=false;
                            playAudio("voice_5_4_3_2_1","");
                            updateOntimeSoundFlag("voice_5_4_3_2_1");
                        }
                        break;
                    case 10:
                        // The counter rises each time any phase reaches 10, so the cue is offered
                        // only twice in the fragment's life. Those two times also cancel the
                        // pending horn.
                        if(tenSecondVoiceCounter++ < 2) {
                            onTimeAudioPlay = false;
                            if (!isOntimeSoundPlayPre("voice_10_seconds_to_go") && ontimeAudioFlag) {
                                ontimeAudioFlag=false;
                                playAudio("voice_10_seconds_to_go", "");
                                updateOntimeSoundFlag("voice_10_seconds_to_go");
                            }
                        }
                        break;
                    default:
                        if(motivationAudioPlay) {
                            // Half of the station's full time (the bar's max). The division is
                            // integer division, so Math.round gets an already truncated value.
                            // For example, 9 gives 4.
                            int _halfTime= Math.round(progressBarRest.getMax() / 2);
                            if(countDownTime<=_halfTime){
                                int _plusTen = tenSecondVoiceCounter > 2 ? 3 : 0;
                                // spLen is the seconds between now and the ten-second mark, so the
                                // clip ends around it: count 15 gives 5 and count 7 gives 3.
                                // Counts 8, 9, 11 and 12 give less than 3 and play nothing.
                                int spLen = Math.abs(countDownTime-10)+_plusTen;
                                if((countDownTime>5 && spLen>=3)){
                                    String _dynamicAudio=getDynamicAudioFile(spLen,_motivationPlayDuration,_motivationPlayList);
                                    // The form list replaces the playlist when outerIndex times
                                    // the station count, plus innerIndex, equals half of stations
                                    // times rounds (integer division). Example: 3 rounds of 4
                                    // stations give 12 and a midpoint of 6. Plain entries have an
                                    // empty circuit list, so the product is 0 and they use the
                                    // playlist.
                                    if((getTotalRoundCount()*getTotalStationCount())>2){
                                        if(((getCurrentRoundIndex()*getTotalStationCount())+getCurrentStationIndex())==Math.ceil(((getTotalStationCount()*getTotalRoundCount()))/2)){
                                            _dynamicAudio=getDynamicAudioFile(spLen,_motivationFormDuration,_motivationFormList);
                                        }
                                    }
                                    motivationAudioPlay=false;
                                    playAudio(_dynamicAudio,"");
                                }
                            }
                        }
                        break;
                }
                // With voice-over on, the horn plays only if the music service is not playing.
                // With voice-over off, it plays when the bell is on.
                if (onTimeAudioPlay) {
                    if(isVoiceOverActive()){
                        try {
                            if(!mService.isPlaying()){
                                playAudioWithoutVO("car_horn");
                            }
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }else if(!isVoiceOverActive() && isBellActive()){
                        playAudioWithoutVO("car_horn");
                    }
                    onTimeAudioPlay = false;
                }
                break;
            case "OffTime":
                // Voice-over speaks the rest cue using the in-between-rounds music setting;
                // otherwise the bell plays the buzzer.
                if (offTimeAudioPlay) {
                    if(isVoiceOverActive()){
                        playAudio("rest",inBetweenRounds);
                    }else if(!isVoiceOverActive() && isBellActive()){
                        playAudioWithoutVO("buzzer");
                    }
                    offTimeAudioPlay = false;
                }
                switch (countDownTime) {
                    case 5:
                        break;
                }
                break;
        }
    }
    /**
     * Names of countdown cues already played. A listed cue is skipped on later stations until a
     * third name is added and the list is cleared. Example: once the 10 second cue has played, a
     * later station skips it and can play the 5 second cue instead.
     */
    ArrayList<String> arrLstOnTimeSoundPlayFlag=new ArrayList<>();

    private boolean isOntimeSoundPlayPre(String soundFileName){
        return arrLstOnTimeSoundPlayFlag.contains(soundFileName);
    }

    private void updateOntimeSoundFlag(String soundFileName){
        arrLstOnTimeSoundPlayFlag.add(soundFileName);
        if(arrLstOnTimeSoundPlayFlag.size()==3){
            arrLstOnTimeSoundPlayFlag.clear();
        }
    }

    /**
     * Plays a raw-resource voice clip only when voice-over is on, on the notification stream at
     * volume 6. While it plays, music is paused or turned down according to inBetween. On
     * completion the saved music volume returns, the service resumes if music is on, and the
     * player is released. Errors while preparing or starting are dropped.
     */
    private void playAudio(String fileName,String inBetween) {
        try {
            if(isVoiceOverActive()){
                MediaPlayer mp = new MediaPlayer();
                Uri uri = Uri.parse("android.resource://" + getActivity().getPackageName() + "/raw/" + fileName);
                try {
                    mp.setDataSource(getActivity(), uri);
                    mp.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
                    audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, 6, 0);
                    mp.prepare();
                    // The user's music volume is saved before the first clip changes it.
                    if(MainActivity.currentVolume==-1){
                        MainActivity.currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    }
                    if(inBetween.equals("3")){
                        mService.pause();
                    }else if(inBetween.equals("2")){
                        try{
                            // Integer division runs before ceil, so a saved volume of 7 gives 3.
                            int volume = (int)Math.ceil(MainActivity.currentVolume/2);
                            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
                        }catch(Exception exp){
                            exp.printStackTrace();
                        }
                    }else{
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
                    }
                    mp.start();
                    mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            // The saved session-wide volume is restored, not the level from just
                            // before this clip, so clips that overlap all end at that same level.
                            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, MainActivity.currentVolume, 0);
                            try {
                                if(isMusicActive()){
                                    if(!mService.isPlaying()){
                                        mService.play();
                                    }
                                }
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                            mp.release();
                        }
                    });
                } catch (Exception e) {
                }
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }
    /**
     * Any saved value other than "0", including none, means on. Without an attached activity it
     * reports off.
     */
    private boolean isMusicActive(){
        if(getActivity()!=null){
            if(!new SharedPreference(getActivity()).read("mo","strmo").equals("0")){
                return true;
            }else{
                return false;
            }
        }else{
            return false;
        }
    }
    /**
     * Same rule as isMusicActive, on the "vo" setting.
     */
    private boolean isVoiceOverActive(){
        if(getActivity()!=null){
            if(!new SharedPreference(getActivity()).read("vo","strvo").equals("0")){
                return true;
            }else{
                return false;
            }
        }else{
            return false;
        }
    }
    /**
     * The bell is on for any saved value except "off", including none.
     */
    private boolean isBellActive(){
        if(getActivity()!=null){
            if(!new SharedPreference(getActivity()).read("buzzer_bell","bell").equals("off")){
                return true;
            }else{
                return false;
            }
        }else{
            return false;
        }
    }
    /**
     * Picks a random clip whose duration is at most time. t collects the eligible durations in its
     * first c slots, one is drawn at random, and getIndex picks evenly among clips with that same
     * duration, so each eligible clip is equally likely. Example: time 3 on the playlist leaves
     * only durations 2 and 3. With none eligible, c is 0 and nextInt throws; the caller's spLen >=
     * 3 guard prevents that.
     */
    private String getDynamicAudioFile(int time,int[] durations,String[] items){
        int t[]=new int[durations.length];
        int c=0;
        for(Integer i:durations){
            if(i<=time){
                t[c++]=i;
            }
        }
        int r = new Random().nextInt(c);
        int i = getIndex(t, t[r],durations);
        return items[i];
    }
    /**
     * Counts how often r occurs in arr, draws the c1-th occurrence at random and returns its index
     * in durations. Unused slots of arr are 0 and never match, since no duration is 0. The counts
     * agree because arr holds every duration at or below the limit, r included.
     */
    private int getIndex( int arr[], int r,int[] durations ){
        int i=0,c=0;
        for( int a:arr) {
            if(a==r) {
                c++;
            }
        }
        int c1=new Random().nextInt(c);
        c=0;
        int position=0;
        for(Integer b:durations){
            if(b==r) {
                c++;
            }
            position++;
            // The (c1+1)-th match; position has already moved past it.
            if(b==r && c==c1+1){
                i=position-1;
                break;
            }
        }
        return i;
    }
    /**
     * Entry 0 is not played, so it is not counted.
     */
    private int getTotalRoundCount() {
        return lstData.size()-1;
    }
    /**
     * Size of the current entry's circuit list. It shrinks as stations finish and is 0 for plain
     * entries.
     */
    private int getTotalStationCount() {
        return lstData.get(outerIndex).getCircuitExercises().size();
    }
    private int getCurrentStationIndex() {
        return innerIndex;
    }
    /**
     * Plays a raw sound by resource name without checking the voice-over setting. Volume is 0 on
     * the left channel and 1 on the right.
     */
    private void playAudioWithoutVO(String fileName) {
        try{
            int resID=getResources().getIdentifier(fileName, "raw", getActivity().getPackageName());
            MediaPlayer mediaPlayer = MediaPlayer.create(getActivity(), resID);
            mediaPlayer.start();
            mediaPlayer.setVolume(0,1);
        }catch (IllegalStateException e){
            e.printStackTrace();
        }
    }
    private void stopCounter() {
        if(isVoiceOverActive()){
            playAudio("end_of_circuit","");
        }else if(isBellActive()){
            playAudioWithoutVO("circuit_end_buzzer");
        }
        timerHandeler.removeCallbacks(totalTimerThread);
    }
    private void playRoundSound() {
        if(getTotalRoundCount()>1 && getCurrentRoundIndex() == getTotalRoundCount()){
            if(isBellActive()){
                playAudioWithoutVO("round_end_buzzer");
            }
        }else if(getCurrentRoundIndex() == 2){
            if(isBellActive()){
                playAudioWithoutVO("round_end_buzzer");
            }
        }else if(getCurrentRoundIndex() == 3){
            if(isBellActive()){
                playAudioWithoutVO("round_end_buzzer");
            }
        }else if(getCurrentRoundIndex() != 1){
            if(isBellActive()){
                playAudioWithoutVO("round_end_buzzer");
            }
        }
    }
    /**
     * The entry index serves as the round number, starting at 1 for the first played entry.
     */
    private int getCurrentRoundIndex() {
        return outerIndex;
    }

    /**
     * Shows the bell and voice-over states that the player uses.
     */
    private void updateBottomBarIcon(){
        if(isBellActive()){
            imgBell.setImageResource(R.drawable.bell);
        }else{
            imgBell.setImageResource(R.drawable.no_bell);
        }
        if(isVoiceOverActive()){
            imgVO.setImageResource(R.drawable.sound);
        }else{
            imgVO.setImageResource(R.drawable.mute);
        }
    }
    /**
     * Starts the music service when music is on and the service is not already playing. It first
     * restores the saved music volume, saving the current one if none is saved yet. Shuffle mode
     * sets the service's shuffle mode instead of calling play. Any exception is printed and
     * dropped.
     */
    private void playBackgroundMusic(boolean isShuffle){
        try {
            if (isMusicActive()) {
                if(!mService.isPlaying()){
                    if(MainActivity.currentVolume==-1){
                        MainActivity.currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    }
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, MainActivity.currentVolume, 0);

                    if(isShuffle){
                        mService.setShuffleMode(2);
                    }else{
                        mService.play();
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Same toggle as the pause button. The settings handlers call it twice to re-apply music and
     * voice settings without changing the paused state.
     */
    private void instantMusicFun(){
        if(!pauseChk){
            timerHandeler.removeCallbacks(totalTimerThread);
            mHandler.removeCallbacks(mStatusChecker);
            imgPause.setImageResource(R.drawable.next);
            pauseChk=true;
            pauseVideo();
            pauseBackgroundMusic();
        }else{
            timerHandeler.postDelayed(totalTimerThread,1000);
            if(imgReps.getVisibility()!=View.VISIBLE){
                mHandler.postDelayed(mStatusChecker, mInterval);
            }
            imgPause.setImageResource(R.drawable.pause_v);
            pauseChk=false;
            resumeVideo();
            playBackgroundMusic(isShuffleMode);
        }
    }
    /**
     * Pauses the music service only if it is playing. A RemoteException from the service is
     * printed and ignored.
     */
    private void pauseBackgroundMusic(){
        try {
            if(mService.isPlaying()){
                mService.pause();
            }
        }catch (RemoteException e){
            e.printStackTrace();
        }
    }
    /**
     * Parses the yyyy-MM-dd'T'HH:mm:ss form and returns the weekday name and the ordinal day from
     * SquadDailyListAdapter.ordinal, joined by a space.
     */
    private String changeDateFormat(String getDateStr){
        Date getDate=null;
        SimpleDateFormat simpleDateFormatGet = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        SimpleDateFormat simpleDateFormatReq = new SimpleDateFormat("EEEE-dd");
        try {
            getDate = simpleDateFormatGet.parse(getDateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Weekday and day are formatted with "-" between them and split apart again. spDate[1] is
        // the two-digit day, for example "03", which parses to 3.
        String[] spDate = simpleDateFormatReq.format(getDate).split("-");
        String dayWk=spDate[0];
        String dayNo=spDate[1];
        String dayNoOrdinal= SquadDailyListAdapter.ordinal(Integer.parseInt(dayNo));
        return dayWk+" "+dayNoOrdinal;
    }
}
