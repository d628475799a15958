/*
 * Shows a settings screen with three sections of rows (music, sound and discoverability), built
 * from label lists and filled in from values stored through SharedPreference. Tapping a row either
 * loads another fragment through MainActivity, or opens a full-screen picker dialog whose Set
 * button writes the chosen option back to storage and to the row. The discoverability row builds a
 * POST task, and its success listener records the new flag and starts or stops LocationApiService.
 * On resume, playing music is paused by broadcast, and the back key and toolbar button both return
 * to the home screen or the video player, depending on the arguments. The fragment's arguments,
 * the onOffChk flag, the current dialog d and the static picker text size are shared across these
 * steps.
 */
package com.syrafen.squad.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.android.music.IMediaPlaybackService;
import com.syrafen.squad.R;
import com.syrafen.squad.Service.LocationApiService;
import com.syrafen.squad.activity.MainActivity;
import com.syrafen.squad.util.GenericAsynTask;
import com.syrafen.squad.util.SharedPreference;
import com.syrafen.squad.util.Util;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements NumberPicker.OnValueChangeListener only so that each picker can register this
 * fragment. The chosen value is read when Set is tapped, not on each change.
 */
public class SettingFragment extends Fragment implements NumberPicker.OnValueChangeListener {

    /**
     * Row labels for the three sections. Each populate method inflates one row per entry, in list
     * order.
     */
    private ArrayList<String> arrCatsMusic = new ArrayList<>();
    private ArrayList<String> arrCatsSound = new ArrayList<>();
    private ArrayList<String> arrCatsFriend = new ArrayList<>();
    /**
     * The picker dialog most recently opened by showPicker. Its close and Set handlers read this
     * field when tapped, so they act on whichever dialog was created last.
     */
    Dialog d;
    String[] val = {"2", "2", "00:05", "DEFAULT", "00:05", "00:05"};
    private LinearLayout llMusic, llSound, llFriend;
    /**
     * Static and shared by all instances. showPicker sets it before calling
     * setNumberPickerTextColor, which reads it as the wheel text size.
     */
    private static float pickerTextSize = 50;
    /**
     * This is the same Bundle object as getArguments(), not a copy. Writes made to it later also
     * change the fragment's own arguments.
     */
    Bundle videoPlayerBundle;
    /**
     * True means the next tap on the discoverable row asks to enable it. It is false until
     * populateDiscoverable reads a stored "false".
     */
    private boolean onOffChk = false;
    /**
     * Command names carried in the CMDNAME extra of a SERVICECMD broadcast. onResume sends
     * CMDPAUSE.
     */
    public final static String CMDSTOP = "stop";
    public final static String CMDPAUSE = "pause";
    public final static String CMDNEXT = "next";
    public final static String CMDPREVIOUS = "previous";
    public final static String CMDTOGGLEPAUSE = "togglepause";
    /**
     * Action string for the music service command broadcast. Any receiver registered for this
     * action gets the command named in the extra.
     */
    public final static String SERVICECMD = "com.android.music.musicservicecommand";
    public final static String CMDNAME = "command";

    /**
     * Playback service handle taken from MainActivity when the view is created.
     */
    private IMediaPlaybackService mService;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The view is inflated without being attached, and the fragment manager adds it to the
        // container later.
        View vi = inflater.inflate(R.layout.fragment_setting_circuit, container,
                false);

        // The cast requires this fragment to be hosted by MainActivity. Any other host throws
        // ClassCastException here.
        mService = ((MainActivity) getActivity()).getMediaServiceInstance();


        // List position is the row index: it becomes the row's tag, and the click handlers and
        // icon setup branch on it. Reordering these entries changes which action each row runs.
        // A view rebuilt from the back stack starts the lists again.
        arrCatsMusic.clear(); arrCatsSound.clear(); arrCatsFriend.clear();
        arrCatsMusic.add("Playlist");
        arrCatsMusic.add("Spotify");
        arrCatsMusic.add("Shuffle");
        arrCatsMusic.add("Inbetween Rounds");

        arrCatsSound.add("Voice Over");
        arrCatsSound.add("Music Sound");
        arrCatsSound.add("Bell");
        arrCatsSound.add("FAQ");

        arrCatsFriend.add("Discoverable");

        // Both the back key and the toolbar button call containsKey on this, so the fragment must
        // be created with arguments set.
        videoPlayerBundle = getArguments();


        // initView runs before funToolBar. The rows need the list contents filled in above, and
        // the toolbar setup only touches activity views.
        initView(vi);
        funToolBar();


        return vi;
    }

    @Override
    public void onResume() {
        super.onResume();

        // check if music is playing then pause if not then continue
        AudioManager mAudioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        // The pause is requested only when the audio system reports music playing. The broadcast
        // goes to whatever player listens for SERVICECMD.
        if (mAudioManager.isMusicActive()) {
            Intent i = new Intent(SERVICECMD);
            i.putExtra(CMDNAME, CMDPAUSE);
            getActivity().sendBroadcast(i);

        }

        // The root view must be focusable and focused, or it never receives key events and the
        // back key falls through to the activity.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Acts only on the release of BACK, so the press and the release do not each
                // trigger a navigation. Returning true consumes the event.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {

                    // "FROMPAGE" present sends the user to the home screen. Otherwise the video
                    // player is rebuilt with these same arguments.
                    if (videoPlayerBundle.containsKey("FROMPAGE")) {
                        ((MainActivity) getActivity()).loadFragment(new HomeFragment(), "Home", null);
                    } else {
                        String dataString = "", exerciseId = "";
                        if (getArguments().containsKey("data")) {
                            dataString = getArguments().getString("data");
                        }
                        if (getArguments().containsKey("exerciseId")) {
                            exerciseId = getArguments().getString("exerciseId");
                        }
                        // Because videoPlayerBundle and getArguments() are one Bundle, this writes
                        // back the values just read. Its only effect is to store "" for a missing
                        // "data" or "exerciseId" key.
                        videoPlayerBundle.putString("data", dataString);
                        videoPlayerBundle.putString("exerciseId", exerciseId);
                        VideoPlayerFragment videoPlayerFragment = new VideoPlayerFragment();
                        videoPlayerFragment.setArguments(videoPlayerBundle);
                        ((MainActivity) getActivity()).loadFragment(videoPlayerFragment, "videx", null);
                    }
                    return true;
                }

                return false;
            }
        });

    }

    /**
     * The row containers must be found before the populate methods run, since each of them appends
     * rows to one of these layouts.
     */
    private void initView(View vi) {

        llMusic = (LinearLayout) vi.findViewById(R.id.llMusic);
        llSound = (LinearLayout) vi.findViewById(R.id.llSound);
        llFriend = (LinearLayout) vi.findViewById(R.id.llFriend);
        populateMusic();

        populateSound();

        populateDiscoverable();


    }

    /**
     * Builds the single discoverable row. Its on/off icon comes from the stored "discover" flag,
     * and tapping it calls discoverApi with the requested new state.
     */
    private void populateDiscoverable() {
        for (int i = 0; i < arrCatsFriend.size(); i++) {
            View vi = getActivity().getLayoutInflater().inflate(
                    R.layout.layout_settings, null);
            TextView txtTitle = vi.findViewById(R.id.txtTitle);
            ImageView imgIcon = vi.findViewById(R.id.imgIcon);
            final View viewSep = vi.findViewById(R.id.viewSep);
            TextView txtSubTitle = vi.findViewById(R.id.txtSubTitle);
            final ImageView imgNavigate = vi.findViewById(R.id.imgNavigate);
            LinearLayout llRoot = vi.findViewById(R.id.llRoot);


            // This row gets no tag, because the list has one entry and the handler does not branch
            // on position.
            llRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // From Android M, a stored "locPer" value of exactly "true" is required before
                    // any request is made. Otherwise an alert is shown. Older versions skip this
                    // check.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (new SharedPreference(getActivity()).read("locPer", "")
                                .equals("true")) {

                            // Each tap sends the opposite of the shown state: onOffChk starts from
                            // the stored discover flag and flips with each successful request.
                            if (!onOffChk) {
                                discoverApi(imgNavigate, false);
                            } else {
                                discoverApi(imgNavigate, true);
                            }
                        } else {
                            new Util().showDialog(getActivity(), "Alert", "Please enable location service from settings", false);
                        }
                    } else {
                        if (!onOffChk) {
                            discoverApi(imgNavigate, false);
                        } else {
                            discoverApi(imgNavigate, true);
                        }
                    }
                }
            });

            // Only index 0 gets an icon and state. The separator is hidden because this is the
            // last row in its section.
            if (i == 0) {
                imgIcon.setImageResource(R.drawable.ic_place_black_24dp);
                viewSep.setVisibility(View.INVISIBLE);
                txtSubTitle.setVisibility(View.GONE);
                imgNavigate.setImageResource(0);


                // Only an exact "false" shows the cancel icon. Any other stored value shows the
                // check icon and leaves onOffChk false, so the first tap asks to disable.
                if (new SharedPreference(getActivity()).read("discover", "strdiscover").equals("false")) {
                    imgNavigate.setImageResource(R.drawable.ic_cancel_black_24dp);
                    // Shown off, so the first tap switches it on.
                    onOffChk = true;
                } else {
                    imgNavigate.setImageResource(R.drawable.ic_check_black_new);
                }


            }
            txtTitle.setText(arrCatsFriend.get(i));

            // Rows are appended in loop order, so list index equals position in the section.
            llFriend.addView(vi);
        }
    }

    /**
     * Builds the four sound rows. Rows 0 to 2 show ON/OFF from storage and open a two-choice
     * picker; row 3 opens the FAQ page.
     */
    private void populateSound() {
        for (int i = 0; i < arrCatsSound.size(); i++) {
            View vi = getActivity().getLayoutInflater().inflate(
                    R.layout.layout_settings, null);
            TextView txtTitle = vi.findViewById(R.id.txtTitle);
            ImageView imgIcon = vi.findViewById(R.id.imgIcon);
            final View viewSep = vi.findViewById(R.id.viewSep);
            TextView txtSubTitle = vi.findViewById(R.id.txtSubTitle);
            LinearLayout llRoot = vi.findViewById(R.id.llRoot);
            // The tag carries the list index to the shared click handler, which reads it back as
            // an Integer.
            llRoot.setTag(i);

            llRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Index 0, 1 and 2 map to picker origins 3, 4 and 5. showPicker uses the
                    // origin to choose the preference key it writes.
                    int id = (Integer) view.getTag();
                    if (id == 0) {
                        String[] val = new String[]{"ON", "OFF"};
                        // The picker preselects the label matching the row's current subtitle, so
                        // the subtitle text must be exactly "ON" or "OFF".
                        showPicker("VOICE OVER", txtSubTitle, val, 3);
                    }
                    if (id == 1) {
                        String[] val = new String[]{"ON", "OFF"};
                        showPicker("Music Sound", txtSubTitle, val, 4);
                    }
                    if (id == 2) {
                        String[] val = new String[]{"ON", "OFF"};
                        showPicker("Bell", txtSubTitle, val, 5);
                    }
                    // FAQ passes only a title to WebviewFragment. The subtitle stays visible but
                    // is never given text.
                    if (id == 3) {
                        // start webview
                        Bundle bundle = new Bundle();
                        bundle.putString("title", "FAQ");
                        WebviewFragment webviewFragment = new WebviewFragment();
                        webviewFragment.setArguments(bundle);
                        ((MainActivity) getActivity()).loadFragment(webviewFragment, "webview", null);


                    }
                }
            });
            // The microphone icon set first stays only on row 0. Rows 1 and 2 replace it, and row
            // 3 hides the icon.
            if (i == 0 || i == 1 || i == 2 || i == 3) {

                imgIcon.setImageResource(R.drawable.ic_mic_none_black_24dp);

                if (i == 0) {
                    txtSubTitle.setVisibility(View.VISIBLE);
                    // Voice over is shown OFF only for a stored "0", the value the picker writes
                    // for OFF. Any other value, such as "1", shows ON.
                    if (new SharedPreference(getActivity()).read("vo", "strvo").equals("0")) {
                        txtSubTitle.setText("OFF");
                    } else {
                        txtSubTitle.setText("ON");
                    }
                    viewSep.setVisibility(View.VISIBLE);
                }
                if (i == 1) {
                    imgIcon.setImageResource(R.drawable.music_player);
                    txtSubTitle.setVisibility(View.VISIBLE);
                    if (new SharedPreference(getActivity()).read("mo", "strmo").equals("0")) {
                        txtSubTitle.setText("OFF");
                    } else {
                        txtSubTitle.setText("ON");
                    }
                    viewSep.setVisibility(View.VISIBLE);
                }
                if (i == 2) {
                    imgIcon.setImageResource(R.drawable.bell);
                    txtSubTitle.setVisibility(View.VISIBLE);
                    // The bell uses words rather than digits: "off" shows OFF, and any other
                    // stored value shows ON.
                    if (new SharedPreference(getActivity()).read("buzzer_bell", "bell").equals("off")) {
                        txtSubTitle.setText("OFF");
                    } else {
                        txtSubTitle.setText("ON");
                    }
                    viewSep.setVisibility(View.VISIBLE);
                }
                if (i == 3) {
                    imgIcon.setVisibility(View.GONE);
                    txtSubTitle.setVisibility(View.VISIBLE);
                    viewSep.setVisibility(View.INVISIBLE);
                }
            }
            txtTitle.setText(arrCatsSound.get(i));

            llSound.addView(vi);
        }
    }

    /**
     * Looks up one row of external audio media by id, using the columns in mCursorCols. The cursor
     * is moved to its first row before being returned, and the caller must close it.
     */
    private Cursor getCursorForId(long lid) {
        String id = String.valueOf(lid);

        // The id is a long turned into digits, so the selection string holds only a number, e.g.
        // 42 gives "_id=42".
        Cursor c = getActivity().getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, mCursorCols, "_id=" + id,
                null, null);
        // The query may return null, for example when the provider is unavailable. In that case
        // null is passed back unchanged.
        if (c != null) {
            c.moveToFirst();
        }
        return c;
    }

    /**
     * Projection for getCursorForId. The first column is aliased so the result exposes it as _id,
     * the name Cursor consumers expect.
     */
    String[] mCursorCols = new String[]{"audio._id AS _id", MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.TITLE,
            MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.MIME_TYPE,
            MediaStore.Audio.Media.ALBUM_ID, MediaStore.Audio.Media.ARTIST_ID,
            MediaStore.Audio.Media.IS_PODCAST,
            MediaStore.Audio.Media.BOOKMARK};


    /**
     * Builds the four music rows. Rows 0 and 1 open other fragments; rows 2 and 3 show a stored
     * choice and open a picker.
     */
    private void populateMusic() {
        for (int i = 0; i < arrCatsMusic.size(); i++) {
            View vi = getActivity().getLayoutInflater().inflate(
                    R.layout.layout_settings, null);
            TextView txtTitle = vi.findViewById(R.id.txtTitle);
            ImageView imgIcon = vi.findViewById(R.id.imgIcon);
            TextView txtSubTitle = vi.findViewById(R.id.txtSubTitle);
            final View viewSep = vi.findViewById(R.id.viewSep);

            LinearLayout llRoot = vi.findViewById(R.id.llRoot);

            // The tag carries the list index into the shared click handler below.
            llRoot.setTag(i);

            llRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int id = (Integer) view.getTag();
                    // Index 0 opens the playlist screen, 1 opens the Spotify sign-in, and 2 and 3
                    // open pickers for origins 1 and 2.
                    if (id == 0) {
                        ((MainActivity) getActivity()).loadFragment(new PlayListFragmentCircuit(), "playlistciruit", null);

                    }
                    if (id == 1) {
                        ((MainActivity) getActivity()).loadFragment(new SpotifyFragment(), "spotify", null);

                    }
                    if (id == 2) {
                        String[] val = new String[]{"ON", "OFF"};
                        showPicker("Shuffle", txtSubTitle, val, 1);
                    }
                    if (id == 3) {
                        String[] val = new String[]{"KEEP PLAYING", "PLAY SOFTER", "STOP PLAYING"};
                        showPicker("Inbetween Rounds", txtSubTitle, val, 2);
                    }
                }
            });

            // Both navigation rows use the music icon. Only the playlist row shows a subtitle,
            // holding the stored playlist name.
            if (i == 0 || i == 1) {
                imgIcon.setImageResource(R.drawable.music_player);

                if (i == 0) {
                    txtSubTitle.setText(new SharedPreference(getActivity()).read("playnameStr", "playname"));
                    txtSubTitle.setVisibility(View.VISIBLE);
                } else {
                    txtSubTitle.setVisibility(View.GONE);
                }
            } else if (i == 2) {
                imgIcon.setImageResource(R.drawable.shuffle_arrows);
                txtSubTitle.setVisibility(View.VISIBLE);

                // Matched without regard to case, so "on" written by the picker and "ON" both show
                // ON. Any other value shows OFF.
                if (new SharedPreference(getActivity()).read("shuffle", "strshuffle").equalsIgnoreCase("on")) {
                    txtSubTitle.setText("ON");

                } else {
                    txtSubTitle.setText("OFF");
                }


            } else if (i == 3) {
                txtSubTitle.setVisibility(View.VISIBLE);
                imgIcon.setImageResource(R.drawable.headphone_symbol);
                viewSep.setVisibility(View.INVISIBLE);
                // Stored "inb" values "" and "1" both show KEEP PLAYING, "2" shows PLAY SOFTER and
                // "3" shows STOP PLAYING. Any other value leaves the subtitle as the layout
                // defines it.
                if (new SharedPreference(getActivity()).read("inb", "stinb").equals("")) {
                    txtSubTitle.setText("KEEP PLAYING");
                } else if (new SharedPreference(getActivity()).read("inb", "stinb").equals("1")) {
                    txtSubTitle.setText("KEEP PLAYING");
                } else if (new SharedPreference(getActivity()).read("inb", "stinb").equals("2")) {
                    txtSubTitle.setText("PLAY SOFTER");
                } else if (new SharedPreference(getActivity()).read("inb", "stinb").equals("3")) {
                    txtSubTitle.setText("STOP PLAYING");
                }
            }
            txtTitle.setText(arrCatsMusic.get(i));


            llMusic.addView(vi);
        }
    }

    /**
     * Reconfigures the activity's shared toolbar for this screen. It hides the notification,
     * filter, header and left button, and leaves only the right back button.
     */
    private void funToolBar() {
        Toolbar toolbar = getActivity().findViewById(R.id.toolbar);

        ImageView logoView = toolbar.findViewById(R.id.imgLogo);
        ImageView imgLeftBack = toolbar.findViewById(R.id.imgLeftBack);
        ImageView imgRightBack = toolbar.findViewById(R.id.imgRightBack);
        ImageView imgFilter = toolbar.findViewById(R.id.imgFilter);
        FrameLayout frameNotification = toolbar.findViewById(R.id.frameNotification);
        TextView txtPageHeader = toolbar.findViewById(R.id.txtPageHeader);

        frameNotification.setVisibility(View.GONE);
        imgFilter.setVisibility(View.GONE);
        imgFilter.setBackgroundResource(R.drawable.filter);

        imgRightBack.setVisibility(View.VISIBLE);
        txtPageHeader.setVisibility(View.GONE);
        imgLeftBack.setVisibility(View.GONE);

        // Runs the same navigation as the back key in onResume, so the two paths must be kept in
        // step.
        imgRightBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (videoPlayerBundle.containsKey("FROMPAGE")) {
                    ((MainActivity) getActivity()).loadFragment(new HomeFragment(), "Home", null);
                } else {
                    String dataString = "", exerciseId = "";
                    if (getArguments().containsKey("data")) {
                        dataString = getArguments().getString("data");
                    }
                    if (getArguments().containsKey("exerciseId")) {
                        exerciseId = getArguments().getString("exerciseId");
                    }
                    videoPlayerBundle.putString("data", dataString);
                    videoPlayerBundle.putString("exerciseId", exerciseId);
                    VideoPlayerFragment videoPlayerFragment = new VideoPlayerFragment();
                    videoPlayerFragment.setArguments(videoPlayerBundle);
                    ((MainActivity) getActivity()).loadFragment(videoPlayerFragment, "videx", null);
                }
            }
        });
    }

    private void funToolbarSetUp() {
    }

    /**
     * Opens a full-screen dialog with one NumberPicker whose entries are labels. Set copies the
     * chosen label into txtTypeCount and stores a value chosen by origin: 1 shuffle, 2 in-between
     * rounds, 3 voice over, 4 music sound, 5 bell.
     */
    public void showPicker(String type, final TextView txtTypeCount, final String labels[], final int origin) {

        d = new Dialog(getActivity(), R.style.FullScreen);
        d.setTitle("NumberPicker");
        d.setContentView(R.layout.dialog_numberpicker);
        // The window is stretched to full size with a transparent background, so the dialog layout
        // draws everything the user sees.
        d.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        final NumberPicker np = (NumberPicker) d.findViewById(R.id.np);
        ImageView ivClose = (ImageView) d.findViewById(R.id.ivClose);
        TextView tvHeader = (TextView) d.findViewById(R.id.tvHeader);

        tvHeader.setText(type);

        ivClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                d.dismiss();
            }
        });

        final TextView txtSet = (TextView) d.findViewById(R.id.txtSet);

        // Finds the current subtitle among the labels. If it matches none of them, indexOf returns
        // -1 and that value goes to setValue below.
        final int selected = Arrays.asList(labels).indexOf(txtTypeCount.getText());

        txtSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker value is an index into labels, so the chosen label is copied back to
                // the row. Each origin below turns that index into its stored value.
                txtTypeCount.setText(labels[np.getValue()]);
                // Origins 3 and 4 store "1" for the first label and "0" for any other. These are
                // the values populateSound compares with "0".
                if (origin == 3) {
                    if (np.getValue() == 0) {
                        // 1 is the on
                        new SharedPreference(getActivity()).write("vo", "strvo", "1");
                    } else {
                        // 0 is the off
                        new SharedPreference(getActivity()).write("vo", "strvo", "0");
                    }
                }

                if (origin == 4) {
                    if (np.getValue() == 0) {
                        // 1 is the on
                        new SharedPreference(getActivity()).write("mo", "strmo", "1");
                    } else {
                        // 0 is the off
                        new SharedPreference(getActivity()).write("mo", "strmo", "0");
                    }
                }

                // Three labels map to stored "1", "2" and "3". For example, choosing PLAY SOFTER
                // (index 1) stores "2", and populateMusic later shows PLAY SOFTER for it.
                if (origin == 2) {
                    if (np.getValue() == 0) {
                        // keep playing
                        new SharedPreference(getActivity()).write("inb", "stinb", "1");
                    } else if (np.getValue() == 1) {
                        // play softer
                        new SharedPreference(getActivity()).write("inb", "stinb", "2");
                    } else {
                        // stop playing
                        new SharedPreference(getActivity()).write("inb", "stinb", "3");
                    }

                } else if (origin == 1) {
                    // Only indexes 0 and 1 are written. The labels passed for origins 1 and 5 have
                    // exactly two entries, so the else-if covers every choice.
                    if (np.getValue() == 0) {
                        // shuffle on
                        new SharedPreference(getActivity()).write("shuffle", "strshuffle", "on");
                    } else if (np.getValue() == 1) {
                        // shuffle off
                        new SharedPreference(getActivity()).write("shuffle", "strshuffle", "off");
                    }
                } else if (origin == 5) {
                    if (np.getValue() == 0) {
                        // bell on
                        new SharedPreference(getActivity()).write("buzzer_bell", "bell", "on");
                    } else if (np.getValue() == 1) {
                        // bell off
                        new SharedPreference(getActivity()).write("buzzer_bell", "bell", "off");
                    }
                }


                // The dialog closes only after the row text and the stored value are both updated.
                d.dismiss();
            }
        });

        // Divider and text colours are changed through reflection on private NumberPicker fields.
        // If a field is missing, that styling is skipped.
        np.setDividerPadding(10);
        setDividerColor(np, Color.WHITE);

        // pickerTextSize must be set before setNumberPickerTextColor, which applies it to the
        // wheel paint.
        if (!type.equals("3")) {
            pickerTextSize = 20;
        } else {
            pickerTextSize = 26;
        }

        setNumberPickerTextColor(np, Color.WHITE);

        // The maximum is set before setDisplayedValues because the displayed array must cover the
        // whole min..max range; with min 0 this makes the range exactly labels.length entries, e.g.
        // 3 entries give 0..2.
        np.setMaxValue(labels.length - 1);
        np.setMinValue(0);
        np.setWrapSelectorWheel(false);
        np.setDisplayedValues(labels);
        np.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        np.setWrapSelectorWheel(false);
        // This fragment's onValueChange does nothing, so values are taken only when Set is tapped.
        np.setOnValueChangedListener(this);

        // last selected number
        np.setValue(selected);

        // The dialog is shown only after all setup, so it opens with the preselected value.
        d.show();

    }

    /**
     * Replaces the private selection divider drawable of NumberPicker with a solid colour
     * drawable. If no field has that name, the loop ends and the picker keeps its own divider.
     */
    private void setDividerColor(NumberPicker picker, int color) {
        java.lang.reflect.Field[] pickerFields = NumberPicker.class
                .getDeclaredFields();
        for (java.lang.reflect.Field pf : pickerFields) {
            if (pf.getName().equals("mSelectionDivider")) {
                pf.setAccessible(true);
                try {
                    ColorDrawable colorDrawable = new ColorDrawable(color);
                    pf.set(picker, colorDrawable);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                // Stops after the first field with that name, whether setting it worked or not.
                break;
            }
        }
    }

    /**
     * Looks for the EditText child of the picker, then sets the colour on it and the colour and
     * pickerTextSize on the private wheel Paint. Returns true on the first success, or false if
     * there is no EditText child or each attempt threw.
     */
    public static boolean setNumberPickerTextColor(NumberPicker numberPicker,
                                                   int color) {
        final int count = numberPicker.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = numberPicker.getChildAt(i);
            // Only an EditText child leads to a reflection attempt. Other children are skipped.
            if (child instanceof EditText) {
                try {
                    java.lang.reflect.Field selectorWheelPaintField = numberPicker
                            .getClass().getDeclaredField("mSelectorWheelPaint");
                    selectorWheelPaintField.setAccessible(true);
                    ((Paint) selectorWheelPaintField.get(numberPicker))
                            .setColor(color);
                    ((Paint) selectorWheelPaintField.get(numberPicker))
                            .setTextSize(pickerTextSize);
                    // set EdiText text color too
                    ((EditText) child).setTextColor(color);

                    numberPicker.invalidate();
                    // invalidate is called before returning so the wheel redraws with the new
                    // paint.
                    return true;
                } catch (NoSuchFieldException e) {
                    Log.w("NumberPickerTextColor", e);
                } catch (IllegalAccessException e) {
                    Log.w("NumberPickerTextColor", e);
                } catch (IllegalArgumentException e) {
                    Log.w("NumberPickerTextColor", e);
                }
            }
        }
        return false;
    }

    @Override
    public void onValueChange(NumberPicker numberPicker, int

            oldValue, int newValue) {

    }

    /**
     * Builds a JSON body with the requested flag, the stored session and user ids and Util.KEY for
     * Util.DISCOVERABLEAPI. The listener added here applies the result to storage, the icon and
     * LocationApiService.
     */
    private void discoverApi(final ImageView imgNavigate, final boolean enable) {
        JSONObject rootJson = new JSONObject();
        try {
            rootJson.put("Discoverable", enable);
            rootJson.put("UserSessionID", new SharedPreference(getActivity()).read("UserSessionID", ""));
            rootJson.put("UserID", new SharedPreference(getActivity()).read("UserID", ""));
            rootJson.put("Key", Util.KEY);
            // The first argument is the text GenericAsynTask receives as its wait message. The
            // method is "POST" and the body is rootJson.
            GenericAsynTask genTask = new GenericAsynTask("Please wait....", getActivity(),
                    Util.DISCOVERABLEAPI, "POST", rootJson, "", "");

            genTask.setOnTaskListener(new GenericAsynTask.TaskListener() {
                @Override
                public void onSuccess(String success) {
                    try {
                        JSONObject responseObj = new JSONObject(success);
                        if (responseObj != null) {
                            // A response with no "Success" key changes nothing and shows no
                            // message. Only an explicit false shows the error toast.
                            if (responseObj.has("Success")) {
                                boolean successRes = responseObj.getBoolean("Success");
                                if (successRes) {
                                    // The icon is cleared before the new one is set, so it always
                                    // matches the state just stored.
                                    imgNavigate.setImageResource(0);
                                    if (enable) {
                                        new SharedPreference(getActivity()).write("discover", "strdiscover", "true");
                                        imgNavigate.setImageResource(R.drawable.ic_check_black_new);
                                        // Enabling starts LocationApiService and disabling stops
                                        // it, in step with the stored "discover" value that
                                        // populateDiscoverable reads.
                                        getActivity().startService(new Intent(getActivity(), LocationApiService.class));
                                    } else {
                                        new SharedPreference(getActivity()).write("discover", "strdiscover", "false");
                                        imgNavigate.setImageResource(R.drawable.ic_cancel_black_24dp);
                                        getActivity().stopService(new Intent(getActivity(), LocationApiService.class));
                                    }
                                    // After a success the next tap requests the opposite state.
                                    // Enabling makes this false, so the next tap sends disable.
                                    onOffChk = !enable;
                                } else {
                                    Util.showToast(getActivity(), "An error occurred");
                                }
                            }
                        } else {
                            Util.showToast(getActivity(), "An error occurred");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(String error) {
                    // Any transport failure shows the same toast. The stored flag and icon stay as
                    // they were.
                    Util.showToast(getActivity(), "An error occurred");
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
