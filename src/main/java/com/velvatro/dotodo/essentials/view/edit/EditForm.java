/*
 * Single-line text field whose value is usually chosen elsewhere. A click goes either to a
 * registered callback or to an attached input dialog, and null-tolerant helpers set and read the
 * text.
 */
package com.velvatro.dotodo.essentials.view.edit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import com.velvatro.dotodo.essentials.dialog.input.InputDialog;
import com.velvatro.dotodo.essentials.entity.enums.DirectionType;

public class EditForm extends EditText implements View.OnClickListener {
    private InputDialog inputDialog;
    private OnClickCallback onClickCallback;
    private DirectionType directionType;
    /**
     * Turning focus off keeps the field from being typed into, so a click is the way to change it.
     * The direction value is handed back unchanged on each click.
     */
    public void setOnClickCallback(OnClickCallback onClickCallback,DirectionType directionType){
        this.setFocusable(false);
        setOnClickListener(this);
        this.onClickCallback = onClickCallback;
        this.directionType = directionType;
    }
    public void input(Object object){
        if(object!=null) {
            setText(object.toString());
        }else{
            setText("");
        }
    }


    public void setInputDialog(InputDialog inputDialog){
        this.setFocusable(false);
        this.inputDialog = inputDialog;
        // Links the dialog back to this field before the click listener is installed.
        this.inputDialog.setEditForm(this);
        setOnClickListener(this);
    }
    public EditForm(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
    }

    public void clear() {
        setText("");
    }

    public void setNullableText(Object obj) {
        if(obj!=null) {
            setText(obj.toString());
        }else{
            setText("");
        }
    }

    @Override
    public void onClick(View v) {
        // A set callback takes precedence, so the dialog is not shown even when both are set.
        if(onClickCallback==null) {
            if (inputDialog != null) {
                inputDialog.show();
            }
        }else{
            onClickCallback.handleEditFormClicked(this,directionType);
        }
    }

    /**
     * Emptiness is judged on the raw text, so whitespace-only input counts as not empty.
     */
    public boolean isNotEmptyInput() {
        return !getInput().equals("");
    }
    public boolean isEmptyInput() {
        return getInput().equals("");
    }

    public String getInput(){
        return getText().toString();
    }

    public interface OnClickCallback{
        void handleEditFormClicked( EditForm editForm,DirectionType directionType);
    }
}
