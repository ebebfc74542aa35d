// Stand-in for material-dialogs: MaterialDialog and its Builder over a platform AlertDialog.
package com.afollestad.materialdialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * Wraps a platform AlertDialog instead of being a Dialog itself, as the real MaterialDialog is.
 */
public class MaterialDialog {

    private final AlertDialog alertDialog;

    private MaterialDialog(AlertDialog alertDialog) {
        this.alertDialog = alertDialog;
    }

    public void dismiss() {
        alertDialog.dismiss();
    }

    // Replaces the AlertDialog's own listener, which would always dismiss.
    private void setButtonCallback(int which, final DialogAction action, final SingleButtonCallback callback,
                                   final boolean autoDismiss) {
        alertDialog.getButton(which).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onClick(MaterialDialog.this, action);
                }
                if (autoDismiss) {
                    dismiss();
                }
            }
        });
    }

    public interface SingleButtonCallback {
        void onClick(MaterialDialog dialog, DialogAction which);
    }

    public static class Builder {

        private final Context context;
        private CharSequence title;
        private CharSequence content;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private SingleButtonCallback onPositive;
        private SingleButtonCallback onNegative;
        private boolean autoDismiss = true;
        private View customView;
        private boolean wrapInScrollView;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder content(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder positiveText(CharSequence positiveText) {
            this.positiveText = positiveText;
            return this;
        }

        public Builder positiveText(int positiveRes) {
            return positiveText(context.getText(positiveRes));
        }

        public Builder negativeText(CharSequence negativeText) {
            this.negativeText = negativeText;
            return this;
        }

        public Builder negativeText(int negativeRes) {
            return negativeText(context.getText(negativeRes));
        }

        public Builder onPositive(SingleButtonCallback callback) {
            onPositive = callback;
            return this;
        }

        public Builder onNegative(SingleButtonCallback callback) {
            onNegative = callback;
            return this;
        }

        public Builder autoDismiss(boolean autoDismiss) {
            this.autoDismiss = autoDismiss;
            return this;
        }

        public Builder customView(View view, boolean wrapInScrollView) {
            customView = view;
            this.wrapInScrollView = wrapInScrollView;
            return this;
        }

        /**
         * Only a title, message, custom view and the positive and negative buttons are passed on;
         * no neutral button is ever added.
         */
        public MaterialDialog show() {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            if (title != null) {
                builder.setTitle(title);
            }
            if (content != null) {
                builder.setMessage(content);
            }
            if (customView != null) {
                // A view reused by a second show() still sits in the first dialog.
                if (customView.getParent() != null) {
                    ((ViewGroup) customView.getParent()).removeView(customView);
                }
                View view = customView;
                if (wrapInScrollView) {
                    ScrollView scrollView = new ScrollView(context);
                    scrollView.addView(customView);
                    view = scrollView;
                }
                builder.setView(view);
            }
            if (positiveText != null) {
                builder.setPositiveButton(positiveText, null);
            }
            if (negativeText != null) {
                builder.setNegativeButton(negativeText, null);
            }
            MaterialDialog dialog = new MaterialDialog(builder.show());
            if (positiveText != null) {
                dialog.setButtonCallback(AlertDialog.BUTTON_POSITIVE, DialogAction.POSITIVE, onPositive, autoDismiss);
            }
            if (negativeText != null) {
                dialog.setButtonCallback(AlertDialog.BUTTON_NEGATIVE, DialogAction.NEGATIVE, onNegative, autoDismiss);
            }
            return dialog;
        }
    }
}
