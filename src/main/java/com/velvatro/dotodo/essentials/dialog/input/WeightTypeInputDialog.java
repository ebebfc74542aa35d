/*
 * List-picking dialog for vehicle weight units; it passes the given strings to the list dialog
 * base and returns the weight-unit-type string resource from getTitle.
 */
package com.velvatro.dotodo.essentials.dialog.input;

import android.content.Context;

import com.velvatro.dotodo.essentials.R;

import java.util.List;

public class WeightTypeInputDialog extends SimpleListInputDialog {

    public WeightTypeInputDialog(Context context, List<String> stringList) {
        super(context, stringList);
    }

    @Override
    public String getTitle() {
        return getContext().getResources().getString(R.string.vehicle_weight_unit_type);
    }
}
