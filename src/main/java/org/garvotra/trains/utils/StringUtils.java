package org.garvotra.trains.utils;

import java.text.Normalizer;

public class StringUtils {

    /**
     * Upper-cases the first character only, so "paris est" gives "Paris est".
     */
    public static String capitalizeFirstLetter(String text) {
        if (text == null || text.isEmpty()) {
            return text;
        }
        return text.substring(0, 1).toUpperCase() + text.substring(1);
    }

    /**
     * Plain analytics name: accents dropped and each run of other characters made one hyphen, so
     * "Problème technique !" gives "Probleme-technique". The case is kept.
     */
    public static String toAnalyticsString(String text) {
        String plain = Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
        return plain.replaceAll("[^A-Za-z0-9]+", "-").replaceAll("^-|-$", "");
    }
}
