/*
 * Builds the input row for one field from the requied_field_item layout and later reads what was
 * entered. createView must run before any getter, because the input views exist only after it. The
 * layout's text box serves text fields and is hidden when check boxes, radio buttons or a
 * drop-down take its place.
 */
package com.syledor.tapatalkpro.ics.slidingMenu.login;

import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.syledor.tapatalkadslgate.activity.R;

import java.util.ArrayList;

/**
 * One custom register field of the forum: its name and description and an input of its type (text,
 * check boxes, radio buttons or a drop-down list of its options).
 */
public final class RegisterFieldView {
    private final FragmentActivity activity;
    private final CustomRegisterField field;
    private EditText edit;
    private Spinner drop;
    /**
     * The check boxes or radio buttons in option order; it stays empty for text and drop-down
     * fields.
     */
    private final ArrayList<CompoundButton> choices = new ArrayList<>();

    public RegisterFieldView(FragmentActivity activity, CustomRegisterField field) {
        this.activity = activity;
        this.field = field;
    }

    public CustomRegisterField getField() {
        return field;
    }

    public View createView(ViewGroup parent) {
        ViewGroup view = (ViewGroup) activity.getLayoutInflater().inflate(R.layout.requied_field_item, parent, false);
        ((TextView) view.findViewById(R.id.required_field_item_name_tv)).setText(field.name);
        TextView description = view.findViewById(R.id.required_field_item_description_tv);
        description.setText(field.description);
        // A field without a description shows no empty line under its name.
        description.setVisibility(TextUtils.isEmpty(field.description) ? View.GONE : View.VISIBLE);
        edit = view.findViewById(R.id.required_field_item_value_et);
        if (field.isTextAreaType()) {
            // A text area is the same text box, given room for three lines.
            edit.setMinLines(3);
        }
        if (field.isCheckBoxType() || field.isRadioType()) {
            // Radio buttons go into their own RadioGroup so that checking one unchecks the others;
            // check boxes go straight into the row.
            ViewGroup group = field.isRadioType() ? new RadioGroup(activity) : view;
            for (String option : field.options) {
                CompoundButton button = field.isRadioType() ? new RadioButton(activity) : new CheckBox(activity);
                button.setText(option);
                choices.add(button);
                group.addView(button);
            }
            // Only a newly made RadioGroup still has to be added; check boxes are already in the
            // row.
            if (group != view) {
                view.addView(group);
            }
        } else if (field.isDropType()) {
            drop = new Spinner(activity);
            drop.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, field.options));
            view.addView(drop);
        }
        // The text box shows only when no buttons and no drop-down were made, so a check-box or
        // radio field with no options falls back to the text box.
        edit.setVisibility(choices.isEmpty() && drop == null ? View.VISIBLE : View.GONE);
        return view;
    }

    /** The entered text, or the chosen options ("" when none). */
    public String getValue() {
        if (field.isCheckBoxType()) {
            // Checked options are joined in display order: "a" and "c" checked gives "a,c"; none
            // checked gives "".
            return TextUtils.join(",", getCheckboxValue());
        }
        if (field.isRadioType() || field.isDropType()) {
            Object selected = getSelectedValue();
            return selected == null ? "" : selected.toString();
        }
        // Text and text-area fields, and any type not matched above, read the text box.
        return edit.getText().toString();
    }

    /** The checked options. */
    public ArrayList<String> getCheckboxValue() {
        ArrayList<String> checked = new ArrayList<>();
        for (CompoundButton button : choices) {
            if (button.isChecked()) {
                checked.add(button.getText().toString());
            }
        }
        return checked;
    }

    /** The chosen option, or null. */
    public Object getSelectedValue() {
        if (drop != null) {
            // The spinner's current item, which is null only when it has no items.
            return drop.getSelectedItem();
        }
        ArrayList<String> checked = getCheckboxValue();
        // For radio buttons the group allows one checked button, so this is it; for check boxes it
        // is the first checked one.
        return checked.isEmpty() ? null : checked.get(0);
    }
}
