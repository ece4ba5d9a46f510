/*
 * Joins response errors, each via its toString, into one newline-separated string.
 */
package org.garvotra.trains.utils;

import android.text.TextUtils;

import java.util.List;

import org.garvotra.trains.network.responses.ResponseError;

public class Utils {
    public static String getErrorsString(List<ResponseError> errors) {
        return TextUtils.join("\n", errors);
    }
}
