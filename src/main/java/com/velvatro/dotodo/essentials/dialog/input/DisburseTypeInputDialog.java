/*
 * List-picking dialog for payment options; it hands the given strings to the list dialog base and
 * returns the payment-options string resource from getTitle.
 */
package com.velvatro.dotodo.essentials.dialog.input;

import android.content.Context;

import com.velvatro.dotodo.essentials.R;

import java.util.List;

public class DisburseTypeInputDialog extends SimpleListInputDialog {

    @Override
    public String getTitle() {
        return getContext().getResources().getString(R.string.payment_options);
    }

    public DisburseTypeInputDialog(Context context, List<String> stringList) {
        super(context, stringList);
    }


}
