/*
 * A TextView that renders text in fonts bundled under the app's assets folder. Every constructor
 * applies the light Roboto font. Later calls to changeTextTypeTo switch to another bundled font
 * only when passed one of the path constants below.
 */
package com.velvatro.dotodo.essentials.view.text;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class FontView extends TextView {
    public static final String PACIFIC = "fonts/pacifico.ttf";
    public static final String BOLD = "fonts/robotobold.ttf";
    public static final String LIGHT = "fonts/robotolight.ttf";
    public static final String MEDIUM = "fonts/robotomedium.ttf";
    public static final String THIN = "fonts/robotothin.ttf";
    public static final String REGULAR = "fonts/robotoregular.ttf";
    public static final String CONDENSED_BOLD = "fonts/robotocondensedbold.ttf";
    public static final String SWISS_ROUNDED_BOLD = "fonts/swiss721_rounded_bold.ttf";

    /**
     * The font paths changeTextTypeTo accepts; a string outside this list is ignored.
     */
    private static final String[] FONT_TYPES = new String[]{
            PACIFIC,
            BOLD,
            LIGHT,
            MEDIUM,
            THIN,
            REGULAR,
            CONDENSED_BOLD,
            SWISS_ROUNDED_BOLD
    };

    public FontView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public FontView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FontView(Context context) {
        super(context);
        initView();
    }

    /**
     * Compares the argument with each listed path using equals. For example, BOLD matches the
     * second entry, so fonts/robotobold.ttf is loaded and applied. A null or unknown string
     * matches nothing, so the current typeface stays. The font is read from assets on every call
     * and is not cached.
     */
    public void changeTextTypeTo(String type) {
        for (String fontType : FONT_TYPES) {
            if (fontType.equals(type)) {
                try {
                    Typeface myTypeface = Typeface.createFromAsset(getContext()
                            .getAssets(), fontType);
                    setTypeface(myTypeface);
                    return;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    private void initView() {
        changeTextTypeTo(LIGHT);
    }
}
