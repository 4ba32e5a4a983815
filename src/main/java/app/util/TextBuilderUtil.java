/*
 * Static helpers shared across the app. Several names are aliases that call one builder or append
 * method, and the rest log exceptions with a prefix or colour views from resources. Builder
 * helpers change and return the caller's StringBuilder, so a builder reused after a call keeps
 * what was appended.
 */
package app.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;

import androidx.core.content.res.ResourcesCompat;

/**
 * Small shared helpers to build message texts from strings and resources, log errors and colour
 * views. Every builder helper appends to the StringBuilder it is given.
 */
public final class TextBuilderUtil {

    /**
     * Private, so the class is used only through its static methods.
     */
    private TextBuilderUtil() {
    }

    /**
     * newBuilder, startBuilder and builderOf all give a new builder holding the text. A null text
     * is appended as "null".
     */
    public static StringBuilder newBuilder(String text) {
        return new StringBuilder().append(text);
    }

    public static StringBuilder startBuilder(String text) {
        return newBuilder(text);
    }

    public static StringBuilder builderOf(String text) {
        return newBuilder(text);
    }

    /**
     * The text followed by the separator, e.g. "name" and "\n" give "name\n".
     */
    public static StringBuilder pairBuilder(String text, String separator) {
        return new StringBuilder().append(text).append(separator);
    }

    /**
     * Appends the resource string and then the separator; the builder is returned for chaining.
     */
    public static StringBuilder appendString(Context context, int resId, StringBuilder builder, String separator) {
        return builder.append(context.getResources().getString(resId)).append(separator);
    }

    /**
     * Alias of the four-argument appendString.
     */
    public static StringBuilder appendResource(Context context, int resId, StringBuilder builder, String separator) {
        return appendString(context, resId, builder, separator);
    }

    /**
     * Appends the resource string and returns the whole text, e.g. "0 " gives "0 <resource>".
     */
    public static String appendString(Context context, int resId, StringBuilder builder) {
        return builder.append(context.getResources().getString(resId)).toString();
    }

    /**
     * appendStringAndBuild, appendResourceText and buildString are all aliases of the
     * three-argument appendString.
     */
    public static String appendStringAndBuild(Context context, int resId, StringBuilder builder) {
        return appendString(context, resId, builder);
    }

    public static String appendResourceText(Context context, int resId, StringBuilder builder) {
        return appendString(context, resId, builder);
    }

    public static String buildString(Context context, int resId, StringBuilder builder) {
        return appendString(context, resId, builder);
    }

    /**
     * Appends both texts in order and returns the whole text, e.g. "song" and ".wav" give
     * "song.wav".
     */
    public static String appendAndBuild(StringBuilder builder, String first, String second) {
        return builder.append(first).append(second).toString();
    }

    /**
     * Alias of appendAndBuild.
     */
    public static String concat(StringBuilder builder, String first, String second) {
        return appendAndBuild(builder, first, second);
    }

    /**
     * For example, "Music", "/" and "Books" on an empty builder give "Music/Books". Unlike join,
     * this also leaves that text in the builder.
     */
    public static String buildPath(StringBuilder builder, String first, String separator, String last) {
        return builder.append(first).append(separator).append(last).toString();
    }

    /**
     * Plain concatenation with no builder; a null part becomes "null".
     */
    public static String join(String first, String separator, String last) {
        return first + separator + last;
    }

    /**
     * Logs the message in the builder followed by the exception text.
     */
    public static void logError(Exception e, StringBuilder message, String tag) {
        // The exception text is appended to message itself, so a builder passed in more than once
        // keeps growing.
        Log.e(tag, message.append(e.toString()).toString());
    }

    /**
     * Same as logError, but logged at warning level.
     */
    public static void logWarning(Exception e, StringBuilder message, String tag) {
        Log.w(tag, message.append(e.toString()).toString());
    }

    /**
     * Sets the colour resource as the view's background colour; transparent clears a highlight.
     */
    public static void applyColor(Context context, int colorResId, Resources.Theme theme, View view) {
        // The theme goes to ResourcesCompat for theme-dependent colours; with null, the colour is
        // looked up without a theme.
        view.setBackgroundColor(ResourcesCompat.getColor(context.getResources(), colorResId, theme));
    }

    /**
     * Sets the drawable (or colour) resource as the view's background.
     */
    public static void applyStyle(Context context, int resId, Resources.Theme theme, View view) {
        view.setBackground(context.getResources().getDrawable(resId, theme));
    }

    /**
     * Replaces the check mark's tint with one colour for every state, looked up without a theme.
     */
    public static void applyTint(Context context, int colorResId, CompoundButton button) {
        button.setButtonTintList(ColorStateList.valueOf(ResourcesCompat
                .getColor(context.getResources(), colorResId, null)));
    }
}
