/*
 * List-picking dialog for countries; it passes the given strings to the list dialog base and
 * returns the select-country string resource from getTitle.
 */
package com.velvatro.dotodo.essentials.dialog.input;

import android.content.Context;

import com.velvatro.dotodo.essentials.R;

import java.util.List;

public class CountryInputDialog extends SimpleListInputDialog {

    @Override
    public String getTitle() {
        return getContext().getResources().getString(R.string.select_country);
    }

    public CountryInputDialog(Context context, List<String> stringList) {
        super(context, stringList);
    }


}
