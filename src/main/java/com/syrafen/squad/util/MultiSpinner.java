package com.syrafen.squad.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

/**
 * A Spinner that opens a multi-choice dialog instead of a drop-down. The spinner shows the chosen
 * items joined with commas, or allText when none is chosen. The listener gets one flag per item,
 * in the order of the items given to setItems.
 */
public class MultiSpinner extends Spinner implements DialogInterface.OnMultiChoiceClickListener,
        DialogInterface.OnCancelListener {

    private List<String> items;
    private boolean[] selected;
    private String allText;
    private MultiSpinnerListener listener;

    public MultiSpinner(Context context) {
        super(context);
    }

    public MultiSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        selected[which] = isChecked;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Closing the dialog in any way keeps the ticks made in it.
        StringBuilder spinnerText = new StringBuilder();
        for (int i = 0; i < items.size(); i++) {
            if (selected[i]) {
                if (spinnerText.length() > 0) {
                    spinnerText.append(", ");
                }
                spinnerText.append(items.get(i));
            }
        }
        showText(spinnerText.length() > 0 ? spinnerText.toString() : allText);
        listener.onItemsSelected(selected);
    }

    @Override
    public boolean performClick() {
        if (items == null) {
            return super.performClick();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMultiChoiceItems(items.toArray(new CharSequence[items.size()]), selected, this);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.setOnCancelListener(this);
        builder.show();
        return true;
    }

    /**
     * items: the choices; allText: shown while nothing is chosen; preselected: the items ticked
     * when the dialog first opens.
     */
    public void setItems(List<String> items, String allText, MultiSpinnerListener listener,
                         ArrayList<String> preselected) {
        this.items = items;
        this.allText = allText;
        this.listener = listener;
        selected = new boolean[items.size()];
        for (int i = 0; i < items.size(); i++) {
            selected[i] = preselected != null && preselected.contains(items.get(i));
        }
        showText(allText);
    }

    private void showText(String text) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(),
                android.R.layout.simple_spinner_item, new String[]{text});
        setAdapter(adapter);
    }

    public interface MultiSpinnerListener {
        void onItemsSelected(boolean[] selected);
    }
}
