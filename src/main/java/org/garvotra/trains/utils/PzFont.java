package org.garvotra.trains.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class PzFont {

    /**
     * Each asset font is loaded once and then shared.
     */
    private static final Map<String, Typeface> FONTS = new HashMap<>();

    /**
     * Sets the font from the assets folder on a TextView, which buttons and fields are too; other
     * views are left as they are.
     */
    public static void setCustomFontFromAsset(Context context, View view, String asset) {
        if (view instanceof TextView) {
            Typeface typeface = FONTS.get(asset);
            if (typeface == null) {
                typeface = Typeface.createFromAsset(context.getAssets(), asset);
                FONTS.put(asset, typeface);
            }
            ((TextView) view).setTypeface(typeface);
        }
    }
}
