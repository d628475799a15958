/*
 * Builds the filter dialog's view, fills two multi-choice spinners from string arrays, and keeps
 * the selection arrays they report. On Apply it turns the text field, ticked items and radio
 * choice into one JSON object and passes it straight to the target fragment's onActivityResult
 * before dismissing. Whoever shows the dialog must set the target fragment and request code, since
 * Apply reads both.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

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
 * The exercise library's advanced filter. Like FilterFragmentDialogForSession it returns its
 * whole request body as one JSON string to the target fragment under the extra "ADVANCEJSON":
 * SearchText (name or tag), Tags and Equipments (any of the ticked ones) and EquipmentRequired.
 * A filter that is left open adds no key.
 */
public class FilterFragmentDilog extends DialogFragment {

    RelativeLayout rlBack;
    Button btnApply;
    EditText edtExerciseName;
    MultiSpinner spTags, spEquipments;
    RadioGroup radiogrpEquipment;
    List<String> arrTags, arrEquipments;
    /**
     * Both arrays start all false with one slot per item. Each spinner callback replaces its array
     * with the one the spinner reports.
     */
    boolean[] selectedTags, selectedEquipments;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent, so layout parameters on its root element are
        // not applied.
        View viewAdvanceSearch = inflater.inflate(R.layout.fragmentdialog_exercise_advance_search, null);

        rlBack = (RelativeLayout) viewAdvanceSearch.findViewById(R.id.rlBack);
        btnApply = (Button) viewAdvanceSearch.findViewById(R.id.btnApply);
        edtExerciseName = (EditText) viewAdvanceSearch.findViewById(R.id.edtExerciseName);
        spTags = (MultiSpinner) viewAdvanceSearch.findViewById(R.id.spTags);
        spEquipments = (MultiSpinner) viewAdvanceSearch.findViewById(R.id.spEquipments);
        radiogrpEquipment = (RadioGroup) viewAdvanceSearch.findViewById(R.id.radiogrpEquipment);

        arrTags = Arrays.asList(getResources().getStringArray(R.array.exercise_filter_tags));
        arrEquipments = Arrays.asList(getResources().getStringArray(R.array.exercise_filter_equipments));
        selectedTags = new boolean[arrTags.size()];
        selectedEquipments = new boolean[arrEquipments.size()];

        spTags.setItems(arrTags, "Search By Tags", new MultiSpinner.MultiSpinnerListener() {
            @Override
            public void onItemsSelected(boolean[] selected) {
                selectedTags = selected;
            }
        }, new ArrayList<String>());

        spEquipments.setItems(arrEquipments, "Search By Equipment", new MultiSpinner.MultiSpinnerListener() {
            @Override
            public void onItemsSelected(boolean[] selected) {
                selectedEquipments = selected;
            }
        }, new ArrayList<String>());

        rlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeDilog();
            }
        });

        btnApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JSONObject json = new JSONObject();
                try {
                    // SearchText is always sent, trimmed, and is an empty string when the field is
                    // blank.
                    json.put("SearchText", edtExerciseName.getText().toString().trim());
                    json.put("Key", Util.KEY_ABBBC);
                    // Every body carries the key and the session id read from preferences,
                    // whatever the filters.
                    json.put("UserSessionID", new SharedPreference(getActivity()).read("ABBBCOnlineUserSessionId", ""));
                    JSONArray tags = checked(arrTags, selectedTags);
                    if (tags.length() > 0) {
                        json.put("Tags", tags);
                    }
                    JSONArray equipments = checked(arrEquipments, selectedEquipments);
                    if (equipments.length() > 0) {
                        json.put("Equipments", equipments);
                    }
                    // Buttons in order: any, equipment needed, body weight only.
                    int idx = radiogrpEquipment.indexOfChild(
                            radiogrpEquipment.findViewById(radiogrpEquipment.getCheckedRadioButtonId()));
                    // With no button checked, the found index matches neither 1 nor 2, so
                    // EquipmentRequired is left out, the same as with the first button.
                    if (idx == 1) {
                        json.put("EquipmentRequired", true);
                    } else if (idx == 2) {
                        json.put("EquipmentRequired", false);
                    }

                    Intent intent = new Intent();
                    intent.putExtra("ADVANCEJSON", json.toString());
                    // The result goes directly to the target fragment rather than through the
                    // activity, so MainActivity's request-code forwarding plays no part.
                    getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                closeDilog();
            }
        });

        return viewAdvanceSearch;
    }

    /**
     * Collects the labels whose flag is set, keeping array order. Items [A, B, C] with flags
     * [false, true, true] give ["B", "C"]. selected must be at least as long as items.
     */
    private JSONArray checked(List<String> items, boolean[] selected) {
        JSONArray arr = new JSONArray();
        for (int i = 0; i < items.size(); i++) {
            if (selected[i]) {
                arr.put(items.get(i));
            }
        }
        return arr;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // requestFeature has to run before the dialog's content is set, which is why it is done
        // here while the dialog is created.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().getAttributes().windowAnimations = R.style.FilterDialogAnimation;
        return dialog;
    }

    public void closeDilog() {
        // Checking isShowing avoids dismissing a dialog that is already hidden.
        if (getDialog().isShowing()) {
            getDialog().dismiss();
        }
    }
}
