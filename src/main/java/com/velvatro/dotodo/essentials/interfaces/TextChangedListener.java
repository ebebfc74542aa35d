package com.velvatro.dotodo.essentials.interfaces;

import com.velvatro.dotodo.essentials.view.edit.EditForm;

/**
 * Holds the callback for text changes in an EditForm.
 */
public class TextChangedListener {

    public interface TextChangedCallback {
        /**
         * Passes the EditForm along with its text, so one callback can serve several forms.
         */
        void handleTextChanged(String textChanged, EditForm editForm);
    }
}
