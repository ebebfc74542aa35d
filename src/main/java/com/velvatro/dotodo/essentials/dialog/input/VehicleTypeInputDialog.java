/*
 * List-picking dialog for vehicle types that adds only getTitle; the item-click handling it
 * declares must come from the list dialog base.
 */
package com.velvatro.dotodo.essentials.dialog.input;

import android.content.Context;
import android.widget.AdapterView;

import com.velvatro.dotodo.essentials.R;

import java.util.List;

public class VehicleTypeInputDialog extends SimpleListInputDialog implements AdapterView.OnItemClickListener {

    public VehicleTypeInputDialog(Context context, List<String> stringList) {
        super(context, stringList);
    }

    @Override
    public String getTitle() {
        return getContext().getResources().getString(R.string.vehicle_type);
    }
}
