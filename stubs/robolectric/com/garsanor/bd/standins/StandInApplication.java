// Stand-in for the device around the app under Robolectric: the application that
// robolectric.properties names (application=) for every run. The app has no Application class of
// its own, so this one only adds what a device provides and Robolectric does not: the media
// store provider (authority "media") and the document picker's provider.
package com.garsanor.bd.standins;

import android.app.Application;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

public class StandInApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // Each test's application registers a new provider, so item ids restart at 1.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        Robolectric.setupContentProvider(DocumentPickerProvider.class, DocumentPickerProvider.AUTHORITY);
    }
}
