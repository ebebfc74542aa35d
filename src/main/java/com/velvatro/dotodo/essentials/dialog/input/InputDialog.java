/*
 * Base for pickers that write their result into an EditForm; subclasses call input() with the
 * chosen text.
 */
package com.velvatro.dotodo.essentials.dialog.input;

import android.app.Dialog;
import android.content.Context;

import com.velvatro.dotodo.essentials.view.edit.EditForm;

public abstract class InputDialog extends Dialog {

    protected EditForm editForm;

    public InputDialog(Context context) {
        super(context);
    }

    public void setEditForm(EditForm editForm) {
        this.editForm = editForm;
    }

    /**
     * setEditForm must run first: with no form attached, editForm is null and this call throws.
     */
    protected void input(String inputString){
        editForm.setText(inputString);
    }

}
