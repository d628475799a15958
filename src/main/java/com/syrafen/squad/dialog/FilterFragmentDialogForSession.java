/*
 * Shows an advanced-search dialog for sessions and turns the user's choices into a JSON filter for
 * the fragment that opened it. onCreateView binds the views, fills the duration spinner and both
 * tag pickers, and wires the listeners. The two tag-picker listeners keep includeTagsText and
 * excludeTagsText up to date, and the Apply handler reads them later. Apply also adds the stored
 * user id, session id and key, then passes the JSON string to the target fragment's
 * onActivityResult with RESULT_OK and dismisses the dialog. A target fragment must be set before
 * Apply is pressed, because the result is delivered only through it.
 */
package com.syrafen.squad.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.syrafen.squad.R;
import com.syrafen.squad.util.MultiSpinner;
import com.syrafen.squad.util.SharedPreference;
import com.syrafen.squad.util.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * View fields are bound in onCreateView, so the listeners and closeDilog depend on that method
 * having run first.
 */
public class FilterFragmentDialogForSession extends DialogFragment {

    RelativeLayout rlBack;
    Button btnApply;
    MultiSpinner spIncludeTags, spExcludeTags;
    EditText edtExerciseName;
    RadioGroup  radiogrpSessionFilter,radiogrpFilter;
    Spinner spDuration;
    CheckBox chkCore, chkFullBody, chkUpperBody, chkLowerBody,chkHiit,
            chkCardio,chkPilates, chkWeights,chkYoga;
    ArrayList<String> arrIncludeTags, arrExcludeTags, arrIncludeSelected,
            arrExcludeSelected, arrDuration;
    ArrayAdapter<String> adapterDuration;
    int checkedIndex = -1, sessionCategory;
    /**
     * Each holds the selected tags joined by commas, with no spaces added; an empty string means
     * none are selected. The picker callbacks rewrite them, and Apply splits them on commas.
     */
    String includeTagsText = "", excludeTagsText = "";
    /**
     * A JSON array literal that is parsed once into each tag list. Its order fixes which tag each
     * index of a picker's selected array refers to.
     */
    String jsonTags = "[\"abductor\",\"adductor\",\"adductors\",\"advanced\",\"arm circles\",\"back\",\"back extension\",\"balance\",\"ballistic\",\"bar\",\"barbell\",\"battle ropes\",\"bear walks\",\"bench\",\"bench press\",\"bent over row\",\"bicep\",\"biceps\",\"bike\",\"box jumps\",\"boxing\",\"burn\",\"burpee\",\"butt extension\",\"butt raise\",\"cable\",\"cable machine\",\"cables\",\"calf raise\",\"can cans\",\"cardio\",\"chest\",\"chest press\",\"chin ups\",\"clams\",\"core\",\"cross over\",\"crossfit\",\"crunch\",\"deadlift\",\"deltoids\",\"dip\",\"dips\",\"dumbbell\",\"dumbbell press\",\"dumbbells\",\"dumbells\",\"dynamic warm up\",\"endurance\",\"explosive\",\"farmers walk\",\"fitball\",\"foam roller\",\"form\",\"functional\",\"functional fitness\",\"ghr\",\"glute bridge\",\"glutes\",\"hamstrings\",\"high knees\",\"hold\",\"how to\",\"hussles\",\"incline press\",\"instruction\",\"isometric\",\"jogging\",\"jumping\",\"kettle bell\",\"kettlebells\",\"lat pull down\",\"lat pulldown\",\"lateral hops\",\"lateral raise\",\"lats\",\"leg extension\",\"leg press\",\"leg raise\",\"lunge\",\"medicine ball\",\"mountain climbers\",\"obliques\",\"pec\",\"pec fly\",\"pilates\",\"pilates ring\",\"plank\",\"posterior chain\",\"posterior delt\",\"posteriorchain\",\"pulse\",\"pulsing\",\"push up\",\"quads\",\"recovery\",\"rehab\",\"rest\",\"reverse lunge\",\"romanian\",\"row\",\"rower\",\"seated row\",\"shoulders\",\"shuffle jumps\",\"shuttles\",\"single arm\",\"single leg\",\"sit up\",\"skipping\",\"sleds\",\"smith machine\",\"smithmachine\",\"split squat\",\"squat\",\"squat jump\",\"star jump\",\"star jumps\",\"step up\",\"step ups\",\"stretch\",\"superman\",\"suspension training\",\"swing\",\"torsonator\",\"total hip\",\"treadmills\",\"tricep\",\"triceps\",\"tuck jumps\",\"turkish get up\",\"walk\",\"wide\",\"wide grip\",\"wide leg\",\"yoga\"]";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the root element's layout_* attributes are not
        // applied.
        View viewAdvanceSearch = inflater.inflate(R.layout.fragmentdialog_session_advance_search, null);

        rlBack = (RelativeLayout) viewAdvanceSearch.findViewById(R.id.rlBack);
        btnApply = (Button) viewAdvanceSearch.findViewById(R.id.btnApply);
        spIncludeTags = (MultiSpinner) viewAdvanceSearch.findViewById(R.id.spIncludeTags);
        spExcludeTags = (MultiSpinner) viewAdvanceSearch.findViewById(R.id.spExcludeTags);
        edtExerciseName = (EditText) viewAdvanceSearch.findViewById(R.id.edtExerciseName);
        radiogrpFilter = (RadioGroup) viewAdvanceSearch.findViewById(R.id.radiogrpFilter);
        radiogrpSessionFilter = (RadioGroup) viewAdvanceSearch.findViewById(R.id.radiogrpSessionFilter);
        spDuration = (Spinner) viewAdvanceSearch.findViewById(R.id.spDuration);
        chkCore = (CheckBox) viewAdvanceSearch.findViewById(R.id.chkCore);
        chkFullBody = (CheckBox) viewAdvanceSearch.findViewById(R.id.chkFullBody);
        chkUpperBody = (CheckBox) viewAdvanceSearch.findViewById(R.id.chkUpperBody);
        chkLowerBody = (CheckBox) viewAdvanceSearch.findViewById(R.id.chkLowerBody);
        chkHiit = (CheckBox) viewAdvanceSearch.findViewById(R.id.chkHiit);
        chkCardio = (CheckBox) viewAdvanceSearch.findViewById(R.id.chkCardio);
        chkPilates = (CheckBox) viewAdvanceSearch.findViewById(R.id.chkPilates);
        chkWeights = (CheckBox) viewAdvanceSearch.findViewById(R.id.chkWeights);
        chkYoga = (CheckBox) viewAdvanceSearch.findViewById(R.id.chkYoga);

        // The lists are rebuilt on every view creation, but includeTagsText and excludeTagsText
        // are not reset here, so they keep the values from any earlier view of this instance.
        arrIncludeTags = new ArrayList<>();
        arrExcludeTags = new ArrayList<>();
        arrIncludeSelected = new ArrayList<>();
        arrExcludeSelected = new ArrayList<>();
        arrDuration = new ArrayList<>();

        // The position of each entry is what Apply reads, so the order must match its Duration
        // mapping.
        arrDuration.add("--ALL--");
        arrDuration.add("30mins max");
        arrDuration.add("60mins max");
        arrDuration.add("more than 60mins");

        adapterDuration = new ArrayAdapter<>(getActivity(),
                android.R.layout.simple_spinner_dropdown_item, arrDuration);
        spDuration.setAdapter(adapterDuration);

        // On a JSONException the error is only printed, which can leave the include list partly
        // filled or empty.
        try {
            JSONArray jsonArray = new JSONArray(jsonTags);
            for (int i = 0; i < jsonArray.length(); i++) {
                arrIncludeTags.add(jsonArray.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A separate copy of the same tags, so the exclude picker has its own list with identical
        // order and indices.
        try {
            JSONArray jsonArray = new JSONArray(jsonTags);
            for (int i = 0; i < jsonArray.length(); i++) {
                arrExcludeTags.add(jsonArray.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        rlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeDilog();
            }
        });

        btnApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only checked boxes add a key; an unchecked box leaves the key absent instead of
                // sending false.
                JSONObject json = new JSONObject();
                try {
                    // Both ids fall back to empty strings when nothing is stored.
                    json.put("UserId", new SharedPreference(getActivity()).read("ABBBCOnlineUserId", ""));
                    json.put("Key", Util.KEY_ABBBC);
                    json.put("UserSessionID", new SharedPreference(getActivity()).read("ABBBCOnlineUserSessionId", ""));
                    if (chkCore.isChecked()) {
                        json.put("Core", true);
                    }
                    if (chkFullBody.isChecked()) {
                        json.put("Fullbody", true);
                    }
                    if (chkUpperBody.isChecked()) {
                        json.put("Upperbody", true);
                    }
                    if (chkLowerBody.isChecked()) {
                        json.put("Lowerbody", true);
                    }
                    // Only an empty field is skipped; text made only of spaces is still sent.
                    if (!edtExerciseName.getText().toString().equals("")) {
                        json.put("ExerciseName", edtExerciseName.getText().toString());
                    }
                    int radioButtonID;
                    View radioButton;
                    int idx;

                    // If no button is checked, the id is -1, findViewById returns null and
                    // indexOfChild returns -1, so no branch below runs. The index counts direct
                    // children of the group, so it depends on the layout order.
                    radioButtonID = radiogrpFilter.getCheckedRadioButtonId();
                    radioButton = radiogrpFilter.findViewById(radioButtonID);
                    idx = radiogrpFilter.indexOfChild(radioButton);

                    // With org.json, putting null removes the key. The first option therefore
                    // gives the same result as no selection: no EquipmentRequired key.
                    if (idx == 0) {
                        json.put("EquipmentRequired", null);
                    } else if (idx == 1) {
                        json.put("EquipmentRequired", true);
                    } else if (idx == 2) {
                        json.put("EquipmentRequired", false);
                    }

                    // For example, "back,core" splits into ["back","core"]. None of the tags
                    // contains a comma, so splitting gives back exactly the selected tags.
                    JSONArray includeTagsJson = new JSONArray();
                    if (!includeTagsText.equals("")) {
                        List<String> list = Arrays.asList(includeTagsText.split(","));
                        for (int i = 0; i < list.size(); i++) {
                            includeTagsJson.put(list.get(i));
                        }
                        json.put("IncludeExerciseTags", includeTagsJson);
                    }

                    JSONArray excludeTagsJson = new JSONArray();
                    if (!excludeTagsText.equals("")) {
                        List<String> list = Arrays.asList(excludeTagsText.split(","));
                        for (int i = 0; i < list.size(); i++) {
                            excludeTagsJson.put(list.get(i));
                        }
                        json.put("ExcludeExerciseTags", excludeTagsJson);
                    }

                    // Positions match the labels in arrDuration: 0 "--ALL--" sends -1, 1 sends 30,
                    // 2 sends 60, and 3 "more than 60mins" sends 61.
                    if (spDuration.getSelectedItemPosition() == 0) {
                        json.put("Duration", -1);
                    } else if (spDuration.getSelectedItemPosition() == 1) {
                        json.put("Duration", 30);
                    } else if (spDuration.getSelectedItemPosition() == 2) {
                        json.put("Duration", 60);
                    } else if (spDuration.getSelectedItemPosition() == 3) {
                        json.put("Duration", 61);
                    }

                    if (chkHiit.isChecked()) {
                        json.put("SessionType_HIIT", true);
                    }
                    if (chkCardio.isChecked()) {
                        json.put("SessionType_Cardio", true);
                    }
                    if (chkPilates.isChecked()) {
                        json.put("SessionType_Pilates", true);
                    }
                    if (chkWeights.isChecked()) {
                        json.put("SessionType_Weights", true);
                    }
                    if (chkYoga.isChecked()) {
                        json.put("SessionType_Yoga", true);
                    }

                    // Putting null removes the key, so SessionName never appears in the output.
                    json.put("SessionName", null);

                    radioButtonID = radiogrpSessionFilter.getCheckedRadioButtonId();
                    radioButton = radiogrpSessionFilter.findViewById(radioButtonID);
                    idx = radiogrpSessionFilter.indexOfChild(radioButton);

                    // Index 0 removes Category, the same as having no selection; indices 1 and 2
                    // send 1 and 4.
                    if (idx == 0) {
                        json.put("Category", null);
                    } else if (idx == 1) {
                        json.put("Category", 1);
                    } else if (idx == 2) {
                        json.put("Category", 4);
                    }

                    if (json != null) {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        // The filter goes out as a string under "ADVANCEJSON", and the receiver
                        // has to parse it again.
                        bundle.putString("ADVANCEJSON", json.toString());
                        intent.putExtras(bundle);
                        // The result is delivered by calling the target fragment directly and
                        // synchronously, before the dialog is dismissed.
                        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
                    }

                    // Hides the keyboard using the Apply button's window token, since the name
                    // field may still have focus.
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

                } catch (JSONException e) {
                    // If a JSONException occurs, no result is delivered and the keyboard is not
                    // hidden, but the dialog still closes below.
                    e.printStackTrace();
                }

                closeDilog();
            }
        });

        // The listener receives one flag per item, indexed like arrIncludeTags.
        spIncludeTags.setItems(arrIncludeTags, "Search By Tags", new MultiSpinner.MultiSpinnerListener() {
            @Override
            public void onItemsSelected(boolean[] selected) {

                // The text is rebuilt from scratch on each callback. For example, flags at 0 and 2
                // give "abductor,adductors", and a comma is added only before tags after the first
                // one.
                includeTagsText = "";

                for (int i = 0; i < selected.length; i++) {
                    if (selected[i]) {
                        if (!includeTagsText.equals("")) {
                            includeTagsText += ",";
                            includeTagsText += arrIncludeTags.get(i);

                        } else {
                            includeTagsText = arrIncludeTags.get(i);
                        }
                    }
                }

            }
        }, arrIncludeSelected);

        // Same scheme for the exclude list. The two pickers are independent, so the same tag can
        // be both included and excluded.
        spExcludeTags.setItems(arrExcludeTags, "Search By Tags", new MultiSpinner.MultiSpinnerListener() {
            @Override
            public void onItemsSelected(boolean[] selected) {

                excludeTagsText = "";

                for (int i = 0; i < selected.length; i++) {
                    if (selected[i]) {
                        if (!excludeTagsText.equals("")) {
                            excludeTagsText += ",";
                            excludeTagsText += arrExcludeTags.get(i);

                        } else {
                            excludeTagsText = arrExcludeTags.get(i);
                        }
                    }
                }

            }
        }, arrExcludeSelected);

        return viewAdvanceSearch;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // requestFeature has to run before the dialog's content is set, and DialogFragment sets it
        // later, so removing the title here is early enough.
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Sets the window's enter and exit animations from a style resource.
        dialog.getWindow().getAttributes().windowAnimations = R.style.FilterDialogAnimation;
        return dialog;
    }

    /**
     * Dismisses only while the dialog is showing, so calling it a second time does nothing.
     */
    public void closeDilog() {
        if (getDialog().isShowing()) {
            getDialog().dismiss();
        }
    }

}
