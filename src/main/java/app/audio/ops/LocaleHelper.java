/*
 * Groups the drawer's app actions around one LocaleManager and Android intents. The language
 * actions only save a preference through that manager. The store, share and legal actions each
 * build an intent and start it, on the given context or activity. Nothing is shared between calls
 * except the manager field.
 */
package app.audio.ops;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.garsanor.bd.R;

import app.convert.LocaleManager;

/**
 * The drawer's app actions: the app language, the store page, sharing and the legal pages.
 */
public class LocaleHelper {
    /**
     * Both language actions use this manager. It is created with the helper, so each LocaleHelper
     * has its own.
     */
    public LocaleManager localeManager = new LocaleManager();

    /**
     * Saves the preserved device language as the app language. MainActivity applies it when it is
     * created again.
     */
    public void restoreLanguage(Context context) {
        localeManager.saveLanguagePreference(context, localeManager.getPreservedLanguage(context), localeManager.getPreservedCountry(context));
    }

    /**
     * Saves "en" with an empty country code, through the same save call that restoreLanguage uses.
     */
    public void setDefaultLanguage(Context context) {
        localeManager.saveLanguagePreference(context, "en", "");
    }

    public void rateApp(Context context) {
        // The market: URI carries only this app's package name, so the listing it opens is always
        // this app's own.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        context.startActivity(intent);
    }

    public void shareApp(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + context.getPackageName());
        // Wrapping the intent in a chooser titled with the share string makes the user pick the
        // target app on each share.
        Intent chooser = Intent.createChooser(intent, context.getResources().getString(R.string.share));
        context.startActivity(chooser);
    }

    public void showPrivacyPolicy(Context context, Activity activity) {
        // The URL comes from a string resource, so it can differ per locale without code changes.
        // The context only supplies resources; the activity starts the intent.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(context.getResources().getString(R.string.privacy_policy_url)));
        activity.startActivity(intent);
    }

    public void showTerms(Context context, Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(context.getResources().getString(R.string.terms_url)));
        activity.startActivity(intent);
    }
}
