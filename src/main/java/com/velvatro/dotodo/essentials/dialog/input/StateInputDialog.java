/*
 * List-picking dialog for states that writes only an abbreviation back to the form.
 */
package com.velvatro.dotodo.essentials.dialog.input;

import android.content.Context;

import com.velvatro.dotodo.essentials.R;

import java.util.List;

public class StateInputDialog extends SimpleListInputDialog {

    public StateInputDialog(Context context, List<String> stringList) {
        super(context, stringList);
    }

    @Override
    public String getTitle() {
        return getContext().getResources().getString(R.string.select_state);
    }

    @Override
    protected void input(String inputString) {
        // Keeps the last space-separated token, so "New York NY" becomes "NY"; text without spaces
        // is written whole.
        String[] split = inputString.split(" ");
        String abbrevation = split[split.length - 1];
        editForm.setText(abbrevation);
    }
}
