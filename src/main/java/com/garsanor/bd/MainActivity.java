/*
 * Turns typed text, a picked plain-text file or pages extracted from a picked PDF into WAV audio
 * with the platform TextToSpeech engine, and shows and opens the latest result. onCreate applies
 * the saved locale, binds the views and creates the engine. The add action opens a picker, and
 * onActivityResult either loads the picked text into textArea or starts a PDF extraction thread.
 * startConvertProcess chooses plain, merge or list mode and calls startConversion, which queues
 * one utterance per text or per 3500-character piece; its listener counts finished utterances in
 * shared fields to decide when AudioMerger joins pieces and when moveFiles copies results to
 * external storage. Those steps end in loadCreatedFile, which updates the UI, and cleanupFiles,
 * which resets the mode flags and counters and empties the temporary folders, so the flags must be
 * set before startConversion and read before cleanup.
 */
package com.garsanor.bd;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.text.InputFilter;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import app.convert.OpenAudioListener;
import app.convert.OpenAudioFallbackListener;
import app.convert.PlaceholderListener;
import app.convert.PdfListFragment;
import app.convert.LocaleManager;
import app.convert.ErrorDialogRunnable;
import app.convert.HintRefreshTask;
import app.convert.TextFilter;
import app.convert.ConversionDoneTask;
import app.audio.ops.LocaleHelper;
import app.convert.DrawerMenuListener;
import app.convert.PdfExtractActivity;
import app.convert.BackClickListener;
import app.convert.PdfExtractTask;
import app.convert.core.PdfViewClickListener;
import app.convert.OpenTtsSettingsAlertListener;
import app.convert.TtsEngineMissingDialog;
import app.convert.DismissListener;
import app.convert.PlayListClickListener;
import app.convert.NavigationItemListener;
import app.convert.TtsInitListener;
import app.convert.UpdateProgressRunnable;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.navigation.NavigationView;
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.io.SequenceInputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

/**
 * Most state is kept in public fields so the helper listeners and tasks built with this activity
 * can read and change it; the counters and mode flags are written both by UI actions and by the
 * engine's utterance callbacks.
 */
public class MainActivity extends AppCompatActivity {
    public static final int DEFAULT_MODE = 0;
    public LocaleManager languageManager = new LocaleManager();
    public PdfExtractActivity pdfConverter = new PdfExtractActivity();
    public PdfListFragment pdfListFragment = new PdfListFragment();
    public LocaleHelper localeHelper = new LocaleHelper();
    /**
     * Not assigned in this class; startConvertProcess reads its names, checked and selectAll in
     * PDF mode, so it has to be set before a PDF conversion starts.
     */
    public PdfListFragment.PdfListAdapter pdfListAdapter;

    public FragmentManager fragmentManager;
    public Toolbar toolbar;
    public TextView currentLangView;
    public View fragmentContainer;
    public DrawerLayout drawerLayout;
    public NavigationView navigationView;
    public ActionBarDrawerToggle drawerToggle;
    public String localLang;
    public EditText textArea, titleField;
    public TextView recentFileView, outputView, pdfTextView, convertBarMessage;
    public ImageButton playButton;
    public ProgressBar progressBar;
    public Button convertButton;
    public AdView adView;
    public Uri selectedUri;
    /**
     * Set when a picked file is not plain text; it sends startConvertProcess and updateProgress
     * down their PDF branches and is cleared again by cleanupFiles.
     */
    public boolean isPdfMode = false;
    /**
     * baseFileName names the result of a single conversion, listItemName names the page being
     * queued in list mode, and currentOutputPath is the file the next unsplit utterance is written
     * to; startConvertProcess sets all three before each startConversion call.
     */
    public String fileDisplayName, baseFileName, currentOutputPath, listItemName;
    public String mimeType = null;
    public Cursor queryCursor;
    public TextToSpeech tts;
    /**
     * Used for every synthesized and merged file name and as the suffix that mergeFiles and the
     * list branch of onDone match on; AudioMerger reads and rewrites RIFF WAV headers, so the
     * files must be in that format.
     */
    public String audioExtension = ".wav";
    /**
     * onCreate and mergeFiles use audioDirName for single results, while moveFiles writes them
     * under audioBooksDirName, so the two must hold the same name for the latest file to be found
     * after a restart.
     */
    public String audioDirName = "AudioBooks";
    public String audioBooksDirName = "AudioBooks";
    public String arrayAudiosDirName = "ArrayAudios";
    public String pdfsDirName = "pdfs";
    public String convertedFilesDirName = "convertedFiles";
    /**
     * startConvertProcess writes the merged page text to a literal out1.txt and reads it back
     * through this name, and cleanupFiles deletes it by this name, so the value has to stay
     * out1.txt.
     */
    public String mergedTextFileName = "out1.txt";
    public String colonSeparator = ":";
    /**
     * Read from the device locale when the activity object is built, before onCreate replaces the
     * default locale with the saved one.
     */
    public String defaultLanguage = Locale.getDefault().getLanguage();
    public String defaultCountry = Locale.getDefault().getCountry();
    /**
     * isMergeMode and isListMode decide which branch onDone, updateProgress, moveFiles and
     * mergeFiles take; startConvertProcess sets them before each conversion and cleanupFiles
     * clears them.
     */
    public boolean isMergeMode;
    public boolean isListMode = false;
    /**
     * Suffix counters for default list and file names. As instance fields they restart at zero
     * with each new activity, so a default name can repeat; moveFiles and startConvertProcess
     * handle an existing name by adding an elapsed-time suffix.
     */
    public int listCounter;
    public int fileCounter = 0;
    /**
     * Page files ticked for a PDF conversion; startConvertProcess drops blank pages from it and,
     * when it is empty, fills it with every extracted page.
     */
    public ArrayList<File> selectedFiles = new ArrayList<>();
    /**
     * While true, the add action does not open the picker and back shows the leave dialog instead
     * of leaving.
     */
    public boolean isConverting = false;
    public boolean isMergeOption;
    public boolean isListOption;
    /**
     * In list mode the number of pages, which updateProgress uses as the bar maximum; it is 0
     * outside list mode.
     */
    public int totalChunks;
    /**
     * Pages still to go: it is decremented for each finished utterance in list mode and shown
     * minus one in the progress text.
     */
    public int pendingChunks;
    /**
     * Utterances finished in the current conversion. onDone compares it with the piece count or,
     * in list mode, with the page count plus extraListChunks, and every finishing branch sets it
     * back to 0.
     */
    public int completedChunks;
    /**
     * Utterances beyond one a page that the long pages of a list add: each of their pieces is
     * one utterance, and the list is finished once all of them are done.
     */
    public int extraListChunks;
    public String listTitle;
    /**
     * Number of files counted in a target folder just after utterances are queued; updateProgress
     * uses it as the bar maximum in plain-text and merge modes.
     */
    public AtomicInteger fileCount = new AtomicInteger(0);
    /**
     * Built with this activity at field initialization and installed on titleField in onCreate.
     */
    public final InputFilter titleFilter = new TextFilter(this);

    //Create System Dirs
    public static void createDirectories(@NonNull MainActivity mainActivity) {
        //External dir
        StringBuilder internalDirPath = new StringBuilder();
        // getExternalFilesDir creates the app-specific AudioBooks folder when it is missing, so
        // the mkdirs below mostly finds the folder already there.
        internalDirPath.append(mainActivity.getApplicationContext().getExternalFilesDir(mainActivity.audioDirName).getAbsolutePath());
        File internalDir = new File(internalDirPath.toString());
        //Create Internal dir
        if (!internalDir.exists()){
            boolean wasInternalDirCreated = internalDir.mkdirs();
            if (wasInternalDirCreated) {
                Log.i("##","Internal Audiobooks dir created.");
            }
        }

        //Create array of items to convert and to merge
        File arrayAudiosDir = new File(mainActivity.getApplicationContext().getFilesDir(), mainActivity.arrayAudiosDirName);
        // Internal folder where the pieces of a split text are synthesized before mergeFiles joins
        // them.
        if (!arrayAudiosDir.exists()){
            boolean wasArrayAudiosDirCreated = arrayAudiosDir.mkdirs();
            if (wasArrayAudiosDirCreated) {
                Log.i("##","ArrayAudios dir created.");
            }
        }
        //dir to move single converted file
        File convertedFilesDir = new File(mainActivity.getApplicationContext().getFilesDir(), mainActivity.convertedFilesDirName);
        // Internal folder that receives unsplit results and merged list pages before moveFiles
        // copies them to external storage.
        if (!convertedFilesDir.exists()){
            boolean wasConvertedFilesDirCreated = convertedFilesDir.mkdirs();
            if (wasConvertedFilesDirCreated) {
                Log.i("##","Files converted dir created.");
            }
        }

        //Create pdf temp dir
        File pdfTempDir = new File(mainActivity.getApplicationContext().getFilesDir(), mainActivity.pdfsDirName);
        // Internal folder for the extracted PDF page text files; its file count is part of the
        // idle check in onOptionsItemSelected and onBackPressed.
        if (!pdfTempDir.exists()){
            boolean wasTempDirCreated = pdfTempDir.mkdirs();
            if (wasTempDirCreated) {
                Log.i("##","Pdf temp dir created.");
            }
        }
    }

    /**
     * Puts the screen into one of two TTS failure states; both keep the input views visible but
     * stop them from taking focus or clicks, and both hide the progress bar.
     */
    public class TtsErrorUi {
        /**
         * Reference to the enclosing activity, reachable from any object this instance is passed
         * to.
         */
        public final MainActivity outer = MainActivity.this;

        /**
         * The convert button becomes a troubleshoot button that opens a dialog, the toolbar and
         * its language view stop taking clicks, and the hint turns red; the same dialog text is
         * also shown once right away.
         */
        public void showTtsNotFound() {
            String ttsNotFoundMessage = getResources().getString(R.string.tts_not_found);
            String callOut = getResources().getString(R.string.TTS_not_found_TextAreaMess);

            textArea.setVisibility(View.VISIBLE);
            titleField.setVisibility(View.VISIBLE);
            convertButton.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
            outputView.setVisibility(View.VISIBLE);
            convertButton.setText(R.string.troubleshoot);
            convertButton.setClickable(true);
            // The width switches to wrap_content with 20-pixel padding so the button sizes to its
            // new label.
            ConstraintLayout.LayoutParams convertButtonLayoutParams = (ConstraintLayout.LayoutParams) convertButton.getLayoutParams();
            convertButtonLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            convertButton.setLayoutParams(convertButtonLayoutParams);
            convertButton.setPadding(20, 20, 20, 20);

            toolbar.setClickable(false);
            toolbar.findViewById(R.id.current_lang).setClickable(false);
            textArea.setFocusable(false);
            textArea.setClickable(false);
            titleField.setClickable(false);
            titleField.setFocusable(false);

            textArea.setTextColor(Color.RED);
            textArea.setHint(callOut);
            textArea.setHintTextColor(getResources().getColor(R.color.holo_red));

            // The button can reopen the message through TtsEngineMissingDialog after the immediate
            // dialog below is closed.
            convertButton.setOnClickListener(new TtsEngineMissingDialog(this, ttsNotFoundMessage));
            //alertDialog
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(MainActivity.this, R.style.modalWindow);
            dialogBuilder.setTitle(R.string.ttsEngineNotFound);
            dialogBuilder.setMessage(ttsNotFoundMessage);
            dialogBuilder.setCancelable(true);
            // Cancel only dismisses; the positive button hands this object to
            // OpenTtsSettingsAlertListener.
            dialogBuilder.setNegativeButton(getResources().getString(R.string.alertCancel), DismissListener.INSTANCE);
            dialogBuilder.setPositiveButton(getResources().getString(R.string.goToSettings), new OpenTtsSettingsAlertListener(this));
            AlertDialog alertDialog = dialogBuilder.create();
            alertDialog.show();
        }

        /**
         * Shows the language-error toast, then gives the button an error label with no click
         * handling, and writes the language-error message into the text of textArea rather than
         * its hint.
         */
        public void showTtsLangError() {
            Toast.makeText(MainActivity.this, getResources().getString(R.string.tts_lang_err_toast), Toast.LENGTH_LONG).show();
            String layoutMess = getResources().getString(R.string.tts_lang_error);
            textArea.setVisibility(View.VISIBLE);
            titleField.setVisibility(View.VISIBLE);
            convertButton.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
            outputView.setVisibility(View.VISIBLE);
            convertButton.setText(R.string.error);
            ConstraintLayout.LayoutParams convertButtonLayoutParams = (ConstraintLayout.LayoutParams) convertButton.getLayoutParams();
            convertButtonLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            convertButton.setLayoutParams(convertButtonLayoutParams);
            convertButton.setPadding(20, 20, 20, 20);
            convertButton.setClickable(false);

            textArea.setFocusable(false);
            textArea.setClickable(false);
            titleField.setClickable(false);
            titleField.setFocusable(false);

            textArea.setTextColor(Color.RED);
            textArea.setText(layoutMess);
        }
    }

    //Close pdf fragment automatic
    public void closeVisibleFragment() {
        // The transaction is committed even when nothing was removed; an empty transaction changes
        // nothing.
        fragmentManager = getSupportFragmentManager();
        androidx.fragment.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment fragmentCurrent = fragmentManager.findFragmentById(R.id.fragmentContainer);

        if (fragmentCurrent != null) {
            // Only a fragment that is currently shown is removed
            if (fragmentCurrent.isVisible()) {
                fragmentTransaction.remove(fragmentCurrent);
            }
        }
        fragmentTransaction.commit();
        Log.i("fragment"," automatic close");
    }

    /**
     * Returns the activity to its idle state. It stops the engine and clears the mode flags,
     * counters and page selection, then deletes the temporary page files, the merged text file and
     * the contents of arrayAudios and convertedFiles. Steps that still need a mode flag or a
     * temporary file, such as moveFiles and loadCreatedFile, must run before it.
     */
    public void cleanupFiles() {
        File convertedFilesDir = new File(getApplicationContext().getFilesDir(), convertedFilesDirName);
        File pdfTempDir = new File(getApplicationContext().getFilesDir(), pdfsDirName);
        File arrayAudiosDir = new File(getApplicationContext().getFilesDir(), arrayAudiosDirName);
        File mergedTextFile = new File(getApplicationContext().getFilesDir(), mergedTextFileName);
        // pdfConverter.cancelled is set to true in onActivityResult when an extraction thread
        // starts; while it is set, cancelProcess is called unless the reader's document is already
        // closed.
        if (isPdfMode && pdfConverter.cancelled.get()) {
            if (pdfConverter.reader == null || !pdfConverter.reader.getDocument().isClosed()) {
                pdfConverter.cancelProcess();
            }
        }
        // stop also drops any utterances still queued, so cleaning up in the middle of a
        // conversion abandons the remaining pieces; the resets below happen only once the engine
        // object exists.
        if (tts != null) {
            //Set to initial state
            tts.stop();
            isPdfMode = false;
            isConverting = false;
            isMergeMode = false;
            isListMode = false;
            pendingChunks = 0;
            totalChunks = 0;
            completedChunks = 0;
            extraListChunks = 0;
            fileCount.set(0);
            selectedFiles = new ArrayList<>();
        }
        //delete files if exist pdfsDir
        if (pdfTempDir.exists()) {
            // Removing the extracted page files lets the idle checks in onBackPressed and
            // onOptionsItemSelected see an empty folder again.
            String[] fileNames = pdfTempDir.list();
            if (fileNames != null) {
                boolean deletedFiles = true;
                for (String fileName : fileNames) {
                    if (deletedFiles) {
                        deletedFiles = new File(pdfTempDir, fileName).delete();
                        Log.i("##","pdf extracted files deleted");
                    }
                }
            }
        }
        //delete files if exist mergeFile
        if (mergedTextFile.exists()) {
            boolean deletedFile = mergedTextFile.delete();
            if (deletedFile) {
                Log.i("##", "pdf extracted and merge file deleted");
            }
        }
        //delete files if exist arrayAudios
        if (arrayAudiosDir.length() > 0) {
            String[] fileNames = arrayAudiosDir.list();
            if (fileNames != null) {
                boolean deleted = false;
                for (String fileName : fileNames) {
                    deleted = new File(arrayAudiosDir, fileName).delete();
                }
                if (deleted) {
                    Log.i("##", " Garbage files deleted");
                }
            }
        }
        //delete files if exist conversionFilesDir
        if (convertedFilesDir.length() > 0) {
            String[] fileNames = convertedFilesDir.list();
            if (fileNames != null) {
                boolean deleted = false;
                for (String fileName : fileNames) {
                    deleted = new File(convertedFilesDir, fileName).delete();
                }
                if (deleted) {
                    Log.i("##", " Garbage files deleted");
                }
            }
        }
    }

    /**
     * Asks before leaving the current work. OK passes itemId to DrawerMenuListener, where
     * onBackPressed passes 1 and the add action passes R.id.add; Cancel just dismisses.
     */
    public void showLeaveDialog(int itemId) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this, R.style.modalWindowErase);
        alert.setTitle(getResources().getString(R.string.notice));
        alert.setMessage(getResources().getString(R.string.leaveMessage));
        alert.setPositiveButton(getResources().getString(R.string.alertOk), new DrawerMenuListener(this,itemId));
        // No button
        alert.setNegativeButton(getResources().getString(R.string.alertCancel), DismissListener.INSTANCE);
        // Showing Alert Message
        alert.create().show();
    }

    /**
     * Restores the idle layout: both fields visible and empty, the convert button clickable, the
     * latest-file row and the play button shown, and the progress bar hidden and determinate.
     */
    public void resetUi() {
        titleField.setVisibility(View.VISIBLE);
        titleField.getText().clear();
        textArea.setVisibility(View.VISIBLE);
        textArea.getText().clear();
        convertButton.setVisibility(View.VISIBLE);
        convertButton.setClickable(true);
        convertButton.setBackground(getResources().getDrawable(R.drawable.convert_button_background, null));
        recentFileView.setVisibility(View.VISIBLE);
        recentFileView.setText(getResources().getString(R.string.latest_file));
        outputView.setVisibility(View.VISIBLE);
        outputView.setTextSize(18);
        outputView.setTextColor(getResources().getColor(R.color.text_file_color));
        playButton.setVisibility(View.VISIBLE);
        convertBarMessage.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.INVISIBLE);
        progressBar.setIndeterminate(false);
        progressBar.setProgress(50);
        progressBar.setMax(100);
    }

    /**
     * The saved locale is applied before setContentView so the layout and its strings are inflated
     * in that language; the views are bound before anything below uses them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //force language
        SharedPreferences langPrefs = this.getSharedPreferences("langAndCountry", Context.MODE_PRIVATE);
        SharedPreferences savedLocalePrefs = this.getSharedPreferences("preserveLocale", Context.MODE_PRIVATE);

        String lang = langPrefs.getString("language", "");
        String country = langPrefs.getString("country", "");
        String preserveLocaleLang = savedLocalePrefs.getString("preserveLang", "");
        String preserveLocaleCountry = savedLocalePrefs.getString("preserveCountry", "");

        boolean areEmptyLangsPrefs = lang.isEmpty() && country.isEmpty();
        boolean arePreserveLocaleEmpty = preserveLocaleLang.isEmpty() && preserveLocaleCountry.isEmpty();

        // If either preference pair is still empty, as on first launch, saveLocale is called with
        // the device language and country before the saved preference is read.
        if (areEmptyLangsPrefs || arePreserveLocaleEmpty) {
            languageManager.saveLocale(this, defaultLanguage, defaultCountry);
        }

        // Only the language part is applied, with no country. Locale.setDefault also changes the
        // default used by the display names below, and updateConfiguration makes getResources
        // return strings for that language.
        String savedLanguagePreference = languageManager.getSavedLanguagePreference(this);

        if (!savedLanguagePreference.isEmpty()) {
            localLang = languageManager.getSavedLanguagePreference(this);
            String currentLanguage = localeHelper.localeManager.getSavedLanguagePreference(this);
            Locale appLocale = new Locale(currentLanguage);
            Locale.setDefault(appLocale);

            Configuration config = new Configuration();
            config.setLocale(appLocale);

            this.getResources().updateConfiguration(config, this.getResources().getDisplayMetrics());
        }
        setContentView(R.layout.activity_main);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        //Views
        fragmentManager = getSupportFragmentManager();
        fragmentContainer = findViewById(R.id.fragmentContainer);
        toolbar = findViewById(R.id.toolbar);
        drawerLayout = findViewById(R.id.menu_drawer);
        navigationView = findViewById(R.id.navigationView);
        currentLangView = toolbar.findViewById(R.id.current_lang);
        adView = findViewById(R.id.adView);
        recentFileView = findViewById(R.id.recent_file);
        playButton = findViewById(R.id.play);
        progressBar = findViewById(R.id.progressBar);
        textArea = findViewById(R.id.textArea);
        convertBarMessage = findViewById(R.id.convertBarMessage);
        pdfTextView = findViewById(R.id.pdf_textView);
        outputView = findViewById(R.id.output);
        titleField = findViewById(R.id.title);
        titleField.setFilters(new InputFilter[]{titleFilter});
        convertButton = findViewById(R.id.convertir);
        playButton.setVisibility(View.INVISIBLE);

        // Toolbar
        setSupportActionBar(toolbar);
        toolbar.findViewById(R.id.current_lang).setVisibility(View.VISIBLE);

        if (getSupportActionBar() != null) {
//            We kill the app name from Toolbar
            getSupportActionBar().setDisplayShowTitleEnabled(false);
//           Set current language upon the app init
            SharedPreferences currentLangPrefs = getSharedPreferences("langAndCountry", Context.MODE_PRIVATE);
            String currentLang = currentLangPrefs.getString("language", "");
            String currentCountry = currentLangPrefs.getString("country", "");
            Locale currentLocale = new Locale(currentLang, currentCountry);
            // With language es and country MX saved and Spanish as the default locale, this reads
            // "español (México)"; with both preferences empty it reads " ()".
            currentLangView.setText(currentLocale.getDisplayLanguage() + " (" + currentLocale.getDisplayCountry() + ")");
            toolbar.findViewById(R.id.current_lang).setOnClickListener(new BackClickListener(this));
        }

        //Add lateral menu button toolbar
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.nav_app_bar_open_drawer_description,
                R.string.nav_app_bar_navigate_up_description);
        drawerLayout.addDrawerListener(drawerToggle);
        // Sync the toggle indicator with the current drawer state
        drawerToggle.syncState();

//        Show the local language item for Spanish and Indonesian
        localLang = languageManager.getSavedLanguagePreference(MainActivity.this);
        boolean shouldShowItem = languageManager.getPreservedLanguage(this).equals("es")
                || languageManager.getPreservedLanguage(this).equals("in");

        if (shouldShowItem) {
            navigationView.getMenu().findItem(R.id.drawer_group_lang_title).setVisible(true);
            MenuItem localLangItem = navigationView.getMenu().findItem(R.id.drawer_localLang);
            String displayLanguage;

            // With a saved language, the item title comes from the saved_lang_preference store
            // (keys lang_pref and preserveCountry); otherwise it comes from the preserved display
            // language. A period is appended in both cases.
            if (!localLang.isEmpty()) {
                SharedPreferences savedLangPrefs = getSharedPreferences("saved_lang_preference", Context.MODE_PRIVATE);
                languageManager.locale = new Locale(savedLangPrefs.getString("lang_pref", ""),
                        savedLangPrefs.getString("preserveCountry", ""));
                displayLanguage = languageManager.locale.getDisplayLanguage();
            } else {
                displayLanguage = languageManager.getPreservedDisplayLanguage(this);
            }
            localLangItem.setTitle(displayLanguage + ".");
        }

// Set navigation item listener
        navigationView.setNavigationItemSelectedListener(new NavigationItemListener(this));

        // Initializing and setting a TTS
        tts = new TextToSpeech(this, new TtsInitListener(this));

//        Show the latest converted file on TextView
        String latestFileName = languageManager.getLatestFileName(this);
        // The saved name is either a list folder directly under the external files root or a file
        // in AudioBooks; e.g. "Book" matching the folder files/Book leads to that folder, while
        // "Notes.wav" resolves to files/AudioBooks/Notes.wav.
        File externalFilesRoot = new File(getApplicationContext().
                getExternalFilesDir(null).
                getAbsolutePath());
        File[] foldersDirs = externalFilesRoot.listFiles(File::isDirectory);

        boolean isDir = false;
        String sourceFilePath;

        // Latest conversion is a list directory
        if (foldersDirs != null) {
            for (File f : foldersDirs) {
                if (latestFileName.equals(f.getName())) {
                    isDir = true;
                }
            }
        }

        if (isDir) {
            sourceFilePath = getApplicationContext().
                    getExternalFilesDir(latestFileName).
                    getAbsolutePath();
        } else {
            sourceFilePath = getApplicationContext().getExternalFilesDir(audioDirName) + "/" + latestFileName;
        }

        File latestFile = new File(sourceFilePath);

        if (!latestFile.isDirectory()) {
            // Other apps receive a content URI from FileProvider rather than a file path; the URI
            // is built before the existence check and is used only when the file is there.
            Uri fileUri = FileProvider.getUriForFile(MainActivity.this, "com.garsanor.bd.provider", latestFile);
            if (!latestFile.exists() || latestFileName.isEmpty()) {
                outputView.setText(R.string.no_files);
                outputView.setTextSize(16);
                outputView.setTextColor(getResources().getColor(R.color.holo_red));
                playButton.setVisibility(View.INVISIBLE);
            } else {
                outputView.setText(latestFileName);
                playButton.setVisibility(View.VISIBLE);
                playButton.setOnClickListener(new OpenAudioListener(this, fileUri));
                outputView.setOnClickListener(new OpenAudioFallbackListener(this, fileUri));
            }
        // Open the list directory of the latest conversion
        } else {
            // A list result has no single file to play, so the play button stays hidden and the
            // folder path goes to PlayListClickListener.
            outputView.setText(latestFileName);
            playButton.setVisibility(View.INVISIBLE);
            outputView.setOnClickListener(new PlayListClickListener(this, latestFile.getAbsolutePath()));
        }

        //El SDK debe inicializarse antes de cargar cualquier anuncio.
        PlaceholderListener initListener = new PlaceholderListener(this);
        MobileAds.initialize(this, initListener);

//      Setting bottom AdBar
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    /**
     * Queues the text for synthesis and installs the listener that finishes the conversion.
     * totalChunks is the page count in list mode and 0 otherwise; audioDir receives the pieces of
     * a split text and conversionFilesDir the unsplit results. In list mode this runs once per
     * page and each call replaces the engine's single listener, but the list branch of onDone uses
     * only values that every call shares, so the last listener installed finishes the whole list.
     */
    public void startConversion(int totalChunks, File audioDir, File conversionFilesDir, String text, int textLength, final int charLimit) {
       Log.i("##", " Conversion start");
        // Each call gets its own merger, piece list and merging flag, which the listener below
        // captures.
        final AudioMerger merger = new AudioMerger();
        final ArrayList<String> chunks = new ArrayList<>();
        final AtomicBoolean isMerging = new AtomicBoolean(false);

        // The listener is set before the pieces are queued, so no callback can come before it.
        tts.setOnUtteranceProgressListener(new ProgressTracker() {
            // Utterance callbacks can arrive on threads other than the UI thread, so the progress
            // update is posted through runOnUiThread.
            @Override
            public void onStart(String utteranceId) {
                // Update progress based on the current status
                runOnUiThread(new UpdateProgressRunnable(this));
            }

            @Override
            public void onDone(String utteranceId) {
                // Counts every finished utterance, pieces included.
                completedChunks++;
                // If list mode
                if (isListMode) {
                    pendingChunks--;

                     // Unqualified totalChunks here is the method parameter, captured at call
                     // time: the number of pages. Each piece of a long page is one more
                     // utterance. The field is reset through MainActivity.this.
                     if (totalChunks + extraListChunks == completedChunks) {
                        // Each long page's pieces, "<listItemName>_0" on, become its file in
                        // conversionFilesDir. moveFiles must run before cleanupFiles, which
                        // empties conversionFilesDir.
                        for (File firstPiece : audioDir.listFiles((dir, name) -> name.endsWith("_0" + audioExtension))) {
                            try {
                                // Example: three pages where the second has 8000 characters give 3
                                // + 2 = 5 utterances. On the fifth, "Book - p2_0.wav" is found,
                                // its prefix up to the last underscore, "Book - p2", is merged
                                // into convertedFiles, and moveFiles then copies the two short
                                // pages and the merged page into the list folder.
                                merger.mergeFiles(firstPiece.getName().substring(0, firstPiece.getName().lastIndexOf("_")), audioExtension);
                            } catch (IOException e) {
                                Log.e("-->", "Error: " + e.toString());
                            }
                        }
                        moveFiles(conversionFilesDir);
                        isMerging.set(false);
                        completedChunks = 0;
                        pendingChunks = 0;
                        MainActivity.this.totalChunks = 0;
                        cleanupFiles();
                    }
                // Individual mode
                } else {
                    // Outside list mode a split text sets isMerging, and the merge waits until
                    // every piece is done; e.g. 8000 characters make three pieces, the first two
                    // callbacks do nothing and the third merges them under baseFileName.
                    // mergeFiles then calls loadCreatedFile and cleanupFiles itself.
                    if (isMerging.get()) {
                        if (chunks.size() == completedChunks) {
                            //Merge audio function call working individual mode and set current dir
                            try {
                                merger.mergeFiles(baseFileName, audioExtension);
                                isMerging.set(false);
                                completedChunks = 0;
                                pendingChunks = 0;
                                MainActivity.this.totalChunks = 0;
                            } catch (Exception e) {
                                Log.e("-->", "Error: " + e.toString());
                                // utteranceId is the output path passed to synthesizeToFile, so
                                // this deletes the file of the piece that just finished.
                                boolean isFilesDeleted = new File(utteranceId).delete();
                                if(isFilesDeleted) {
                                    Log.e("##", " files deleted");
                                }
                            }
                        }
                    } else {
                        // An unsplit text is a single utterance: moveFiles copies its file out of
                        // conversionFilesDir, and only after that does cleanupFiles empty the
                        // folder.
                        moveFiles(conversionFilesDir);
                        isMerging.set(false);
                        completedChunks = 0;
                        pendingChunks = 0;
                        MainActivity.this.totalChunks = 0;
                        cleanupFiles();
                    }
                }
            }

            @Override
            public void onError(String utteranceId) {
                Log.e("--->", " Error during conversion (onError UtteranceProgressListener)");
                // The dialog is posted only for the error that brings errorCount to 1; every error
                // resets the counters and the merge flag.
                errorCount ++;
                if (errorCount == 1) {
                    runOnUiThread(new ErrorDialogRunnable(this));
                }
                isMerging.set(false);
                completedChunks = 0;
                pendingChunks = 0;
                MainActivity.this.totalChunks = 0;
            }
        });

        // If text length exceeds char limit
        if (textLength >= charLimit) {
            // A text exactly charLimit long also takes this path; it becomes one piece that still
            // goes through mergeFiles.
            isMerging.set(true);

            // With textLength 8000 and charLimit 3500 the pieces are [0,3500), [3500,7000) and
            // [7000,8000). They are written as baseFileName_0 to baseFileName_2 in audioDir, or
            // in list mode as listItemName_0 to listItemName_2.
            for (int chunkStart = 0; chunkStart < textLength; chunkStart += charLimit) {
                int chunkEnd = Math.min(textLength, chunkStart + charLimit);
                chunks.add(text.substring(chunkStart, chunkEnd));
            }
            // Counted before they are queued, so the list cannot finish early.
            if (isListMode) {
                extraListChunks += chunks.size() - 1;
            }

            for (int i = 0; i < chunks.size(); i++) {
                currentOutputPath = audioDir.getAbsolutePath() + "/" + (isListMode ? listItemName : baseFileName) + "_" + i + audioExtension;
                // The output path doubles as the utterance id, so the callbacks can tell which
                // file they refer to.
                tts.synthesizeToFile(chunks.get(i), null, new File(currentOutputPath), currentOutputPath);
            }
            // If list mode
            if (isListMode) {
                //Section variables to compare conversion progress
                fileCount.set(Objects.requireNonNull(conversionFilesDir.listFiles()).length);
                // In list mode the bar maximum comes from the files already present in
                // conversionFilesDir.
                updateProgress(completedChunks, fileCount.get(), this.totalChunks, pendingChunks);
            }

            // Counts what audioDir holds right after queuing; this runs in every split case and
            // overwrites the list-mode count above before the final updateProgress.
            fileCount.set(Objects.requireNonNull(audioDir.listFiles()).length);
        } else {
            // If list mode
            if (isListMode) {
                // Each short page call writes the same page count into both the total and the
                // pending field.
                pendingChunks = totalChunks;
                this.totalChunks = totalChunks;
                fileCount.set(Objects.requireNonNull(conversionFilesDir.listFiles()).length);
                updateProgress(completedChunks, fileCount.get(), this.totalChunks, pendingChunks);
            }
            isMerging.set(false);
            // A short text is one utterance written straight to currentOutputPath, which the
            // caller points into convertedFiles.
            tts.synthesizeToFile(text, null, new File(currentOutputPath), currentOutputPath);

        }

        // Runs on every path, so a split list page updates the progress twice.
        updateProgress(completedChunks, fileCount.get(), this.totalChunks, pendingChunks);
    }

    /**
     * Counts utterance errors; it is incremented only by the listener installed in
     * startConversion.
     */
    public int errorCount;

    // Load pdf extracted files or plain text into the views before converting
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the picker started by the add action; request code 2 only recreates
        // the activity, which runs onCreate and its locale setup again.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                selectedUri = data.getData();
                ContentResolver contentResolver = getContentResolver();
                StringBuilder newText = new StringBuilder();
                BufferedReader buffer = null;
                //Cursor to get query columns
                queryCursor = contentResolver.query(selectedUri, null, null, null, null, null);
                // Only the first row of the query is read; it supplies the MIME type and the
                // display name.
                queryCursor.moveToFirst();
                //Get mime type file
                mimeType = queryCursor.getString(queryCursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE));
                //Get name of file
                fileDisplayName = queryCursor.getString(queryCursor.getColumnIndex(MediaStore.Files.FileColumns.DISPLAY_NAME));
                // Only a dot after the first character counts as an extension: "notes.txt" becomes
                // "notes", "a.b.pdf" becomes "a.b", and ".hidden" stays as it is.
                if (fileDisplayName.indexOf(".") > 0) {
                    fileDisplayName = fileDisplayName.substring(0, fileDisplayName.lastIndexOf("."));
                }
                //Close automatic open dialog-fragment
                closeVisibleFragment();
                //PDF FILE CASE
                if (!mimeType.endsWith("text/plain")) {
                    // The picker asks for PDF and plain text only, so any type that does not end
                    // in text/plain takes the PDF path.
                    isPdfMode = true;
                    titleField.setText(fileDisplayName);

                    // The extractor is given the document, the views it writes to and the fragment
                    // manager before its thread starts.
                    pdfConverter.uri = selectedUri;
                    pdfConverter.context = this;
                    pdfConverter.textArea = textArea;
                    pdfConverter.pdfTextView = pdfTextView;
                    pdfConverter.titleField = titleField;
                    pdfConverter.fileName = queryCursor.getString(queryCursor.getColumnIndex(MediaStore.Files.FileColumns.DISPLAY_NAME));
                    pdfConverter.fragmentManager = fragmentManager;
                    pdfConverter.pdfsDirName = pdfsDirName;
                    pdfConverter.finished.set(false);
                    // Remove files left from a previous pdf
                    pdfConverter.pdfTempDir = new File(pdfConverter.context.getApplicationContext().getFilesDir(), pdfConverter.pdfsDirName);
                    pdfConverter.tempFileNames = pdfConverter.pdfTempDir.list();
                    if (pdfConverter.tempFileNames.length > 0 && pdfConverter.pdfTempDir.exists()) {
                        boolean deletedFiles = true;
                        for (String tempFileName : pdfConverter.tempFileNames) {
                            if (deletedFiles) {
                                deletedFiles = new File(pdfConverter.pdfTempDir, tempFileName).delete();
                            }
                        }
                    }
                    // From here the flag is true: the add action shows the notice dialog, back
                    // shows the leave dialog, and cleanupFiles calls cancelProcess.
                    pdfConverter.cancelled.set(true);
                    pdfConverter.pdfTextView.setVisibility(View.VISIBLE);
                    pdfConverter.textArea.setVisibility(View.INVISIBLE);
                    String pdfFileName = pdfConverter.fileName;
                    if (pdfFileName.indexOf(".") > 0) {
                        pdfConverter.titleField.setText(pdfFileName.substring(0, pdfFileName.lastIndexOf(".")));
                    }
                    pdfConverter.pdfTextView.setClickable(true);
                    pdfConverter.pdfTextView.setOnClickListener(new PdfViewClickListener(pdfConverter));
                    ((MainActivity) pdfConverter.context).convertButton.setClickable(false);
                    // The convert button stops taking clicks just before this, and extraction runs
                    // on its own thread, so reading the PDF does not block the UI thread.
                    pdfConverter.extractThread = new Thread(new PdfExtractTask(pdfConverter));
                    pdfConverter.extractThread.start();
                    Toast.makeText(this, getResources().getString(R.string.file_added), Toast.LENGTH_SHORT).show();

                    //TEXT FILE CASE
                } else {
                    isPdfMode = false;
                    isMergeOption = false;
                    isListOption = false;
                    try {
                        String line;
                        // readLine drops line breaks, so each is added back.
                        buffer = new BufferedReader(new InputStreamReader(contentResolver.openInputStream(selectedUri)));

                        while ((line = buffer.readLine()) != null) {
                            newText.append(line).append("\n");
                        }
                    } catch (IOException e) {
                        Log.e("##", " Error onActivityResult: text extraction " + e.toString());
                    } finally {
                        // The views are filled whenever the stream was opened, so after a read
                        // error the part of the text read so far still appears.
                        try {
                            if (buffer != null) {
                                titleField.setText(fileDisplayName);
                                textArea.setText(newText.toString());
                                buffer.close();
                                Toast.makeText(this, getResources().getString(R.string.file_added), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e){
                            Log.e("##","Error onActivityResult finally: text extraction" + e.toString());
                        }
                    }
                }
                // Closed after both branches; the PDF branch has already copied the name it needs
                // from the cursor.
                queryCursor.close();
            }
        //Filter result from other intents
        } else if (requestCode == 2) {
            recreate();
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        File pdfTempFilesDir = new File(getApplicationContext().getFilesDir().getAbsolutePath(), pdfsDirName);
        int textLength = textArea.getText().length();
        String[] tempFiles = pdfTempFilesDir.list();
        int tempFilesCount = tempFiles != null ? tempFiles.length : 0;
        // The picker opens only when the activity is idle: no text typed, no extracted page files,
        // no conversion running and no extraction flag set. An extraction in progress gets the
        // notice dialog, and any other unfinished work gets the leave dialog with this item's id.
        if (item.getItemId() == R.id.add) {
            if (textLength <= 0 && tempFilesCount <= 0 && !isConverting && !pdfConverter.cancelled.get()) {
//                Use some way to select file
                Intent selectFileIntent = new Intent(Intent.ACTION_GET_CONTENT);
                selectFileIntent.setType("*/*");
                String[] mimeTypes = {"application/pdf", "text/plain"};
                selectFileIntent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
                startActivityForResult(selectFileIntent, 1);
            } else if (pdfConverter.cancelled.get()) {
                pdfConverter.showNoticeDialog();
            }

            else {
//                Show the leaving msg to continue
                showLeaveDialog(item.getItemId());
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        File pdfTempFilesDir = new File(getApplicationContext().getFilesDir().getAbsolutePath(), pdfsDirName);
        int textLength = textArea.getText().length();
        String[] tempFiles = pdfTempFilesDir.list();
        int tempFilesCount = tempFiles != null ? tempFiles.length : 0;

        // Uses the same idle test as the add action; unfinished work leads to the leave dialog
        // with id 1, and otherwise back closes an open drawer before it leaves the activity.
        if (pdfConverter.cancelled.get() || isConverting || textLength > 0 || tempFilesCount > 0) {
//            Show the leaving msg to continue
            showLeaveDialog(1);
        } else if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    // Verify permissions
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Request code 0 is the storage permission request; choosing to be asked again requests it
        // again with code 0, so the answer comes back to this method.
        if (requestCode == 0) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, getResources().getString(R.string.permGranted), Toast.LENGTH_LONG).show();
//                If perms denied
            } else {
                AlertDialog.Builder alert = new AlertDialog.Builder(this, R.style.modalWindow);
                alert.setTitle(getResources().getString(R.string.permTitle));
                alert.setMessage(getResources().getString(R.string.permMessage));
                // No button
                alert.setNegativeButton(getResources().getString(R.string.alertCancel), null);
                // Yes button
                alert.setPositiveButton(getResources().getString(R.string.permShowAgain), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);

                    }
                });
                // Showing Alert Message
                alert.create().show();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Store the application context and its assets only once
        PDFBoxResourceLoader.init(getApplicationContext());
    }

    /**
     * Update progress according to conversion case
     * */
    @SuppressLint("DefaultLocale")
    public void updateProgress(int completedChunks, int fileCount, int totalChunks, int pendingChunks) {
        // currentFile is the 1-based number of the utterance now running; e.g. with 2 of 3
        // finished it is 3, and the bar switches to the indeterminate processing state. The
        // parameters hide the fields of the same names.
        int currentFile = completedChunks + 1;
        int pendingLeft = pendingChunks - 1;
        //Hide views on start conversion to update the UI.
        titleField.setClickable(false);
        // Every call hides and clears the input views, so the first call also switches the screen
        // into the converting layout.
        pdfTextView.setVisibility(View.GONE);
        pdfTextView.setText("");
        titleField.setVisibility(View.INVISIBLE);
        convertButton.setVisibility(View.INVISIBLE);
        textArea.getText().clear();
        textArea.setVisibility(View.GONE);
        textArea.setVisibility(View.GONE);
        outputView.setVisibility(View.INVISIBLE);
        recentFileView.setVisibility(View.INVISIBLE);
        playButton.setVisibility(View.INVISIBLE);

        // If pdf mode is selected...
        if (isPdfMode) {
            // A PDF conversion with neither mode flag set changes nothing beyond the hidden views.
            if (isMergeMode) {
                convertBarMessage.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                convertBarMessage.setText(getResources().getString(R.string.Converting));
                progressBar.setIndeterminate(false);
                progressBar.setMax(fileCount);
                progressBar.setProgress(currentFile);

                // The bar counts up to fileCount; once the last file is running it becomes
                // indeterminate and shows the processing text.
                if (fileCount != currentFile) {
                    return;
                }

                progressBar.setIndeterminate(true);
                convertBarMessage.setText(getResources().getString(R.string.processing));
//                List conversion method
            } else if (isListMode) {
                progressBar.setIndeterminate(false);
                progressBar.setVisibility(View.VISIBLE);
                convertBarMessage.setVisibility(View.VISIBLE);
                progressBar.setMax(totalChunks);
                progressBar.setProgress(currentFile);
                // With 5 pages and pendingChunks 5, this shows 5 pages and 4 left, the pages
                // remaining after the current one.
                String message =
                        getResources().getString(R.string.processingEach)
                                + " " + totalChunks
                                + " " + getResources().getString(R.string.pages)
                                + " / \n"
                                + getResources().getString(R.string.processingEachLeft)
                                + " " + pendingLeft + ".";

                convertBarMessage.setText(message);

                if (currentFile != totalChunks) {
                    return;
                }

                progressBar.setIndeterminate(true);
                convertBarMessage.setText(getResources().getString(R.string.ConvertingEach));
            }
//          If plain text mode selected...
        } else {

            // With no count yet, as for an unsplit text, the bar spins indeterminately with the
            // converting text.
            if (fileCount <= 0) {
                convertBarMessage.setVisibility(View.VISIBLE);
                convertBarMessage.setText(getResources().getString(R.string.Converting));
                progressBar.setIndeterminate(true);
                progressBar.setVisibility(View.VISIBLE);
                return;
            }

            convertBarMessage.setVisibility(View.VISIBLE);
            progressBar.setMax(fileCount);
            progressBar.setIndeterminate(false);
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(currentFile);
            convertBarMessage.setText(getResources().getString(R.string.Converting));

            // The bar stays determinate until the last piece is running; on that piece it turns
            // indeterminate with the processing text.
            if (currentFile != fileCount) {
                convertBarMessage.setText(getResources().getString(R.string.Converting));
                progressBar.setIndeterminate(false);
                return;
            }

            progressBar.setIndeterminate(true);
            convertBarMessage.setText(getResources().getString(R.string.processing));
        }

    }

    //moveFile method
    @SuppressLint("SdCardPath")
    public void moveFiles(File filesDir) {
        // Copies, rather than moves, every file in filesDir to the result folder; the source files
        // are deleted later by cleanupFiles.
        File sourceDir = new File(filesDir.getAbsolutePath());
        FileOutputStream outputStream = null;
        // The folder list is taken before getExternalFilesDir(listTitle) below, which creates that
        // folder, so the check sees only folders that existed beforehand.
        File[] foldersOnDirsList = new File(getApplicationContext().
                getExternalFilesDir(null).
                getAbsolutePath()).
                listFiles(File::isDirectory);
        File[] folderFiles = sourceDir.listFiles();
        ArrayList<File> existingFiles = new ArrayList<>();
        if (foldersOnDirsList != null) {
            existingFiles = new ArrayList<>(Arrays.asList(foldersOnDirsList));
        }
        File destFolder;

        //List conversion case
        if (isListMode) {
            //Compare with the existing dirs if path already in use
            destFolder = new File(getApplicationContext().
                    getExternalFilesDir(listTitle).
                    getAbsolutePath());

            // A list title already in use gets an elapsed-time suffix, e.g. "Book" becomes
            // "Book_123456", so an earlier list is not overwritten.
            if (existingFiles.contains(destFolder)) {
                destFolder = new File(getApplicationContext().
                        getExternalFilesDir(listTitle + "_" + SystemClock.elapsedRealtime()).
                        getAbsolutePath());
            }
        } else {
//              Move Converted files to 'external/audioBooks' dir
            destFolder = new File(getApplicationContext().
                    getExternalFilesDir(audioBooksDirName).
                    getAbsolutePath());
        }

        if (folderFiles != null) {
            FileInputStream inputStream = null;
            int movedFiles = 0;
            for (File content : folderFiles) {
                File sourceFile = new File(content.getAbsolutePath());
                File destinationFile = new File(destFolder, content.getName());
                try {
                    //Copy file to dest dir
                    inputStream = new FileInputStream(sourceFile);
                    outputStream = new FileOutputStream(destinationFile);
                    byte[] buffer = new byte[1024];
                    int length;
                    while ((length = inputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, length);
                    }
                    movedFiles++;

                } catch (IOException e) {
                    Log.e("###", " Error on filesMove(): " + e.toString());
                } finally {
                    if (inputStream != null && outputStream != null) {
                        try {
                            inputStream.close();
                            outputStream.flush();
                            outputStream.close();
                            // Once the last file is copied, loadCreatedFile gets the list folder
                            // or, for a single result, that file; e.g. with three files it runs
                            // once, in the third file's finally block.
                            if (movedFiles == folderFiles.length) {
                                //Load the created file once all files are moved
                                loadCreatedFile(isListMode ? destFolder.toString() : destinationFile.toString());
                                movedFiles = 0;
                            }
                        } catch (Exception e) {
                            Log.e("###", " Error on finally filesMove(): " + e.toString());
                        }
                    }
                }
            }
        }
    }

    //Write file after relocation
    public void loadCreatedFile(String filePath) {
        Log.i("##", " Conversion end. Loading created file");
        //load play button to last converted file
        File audioFile = new File(filePath);

        // As in onCreate, the name counts as a list folder when a direct subfolder of the external
        // files root has it; the name saved below is what onCreate reads next time to show the
        // latest result.
        File filesDir =  new File(getApplicationContext().getExternalFilesDir(null).getAbsolutePath());
        File[] folders = filesDir.listFiles(File::isDirectory);
        String fileName = audioFile.getName();
        AtomicBoolean isListFolder = new AtomicBoolean(false);

        if (folders != null) {
            for (File f : folders) {
                if (fileName.equals(f.getName())) {
                  isListFolder.set(true);
                }
            }
        }

//        Write file name to preferences to load last converted file
        languageManager.saveLatestFileName(this, fileName);
//        Use fileProvider as a content uri case audio path
        Uri audioUri = FileProvider.getUriForFile(MainActivity.this, "com.garsanor.bd.provider", audioFile);
        Animation fadeIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);

        // A new Timer posts HintRefreshTask on the UI thread 5000 ms after ConversionDoneTask is
        // posted.
        Timer timer = new Timer();
        TimerTask hintTimerTask = new HintTimerTask() {
            @Override
            public void run() {
                runOnUiThread(new HintRefreshTask(this));
            }
        };

        // ConversionDoneTask receives the fade-in animation, the name, the list-folder flag, the
        // content URI and the path; it is posted to the UI thread because this method is reached
        // from the utterance callbacks.
        runOnUiThread(new ConversionDoneTask(this, fadeIn, fileName, isListFolder, audioUri, filePath));

        timer.schedule(hintTimerTask, 5000);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes temporary files and stops and shuts down the engine when the activity goes away.
        cleanupFiles();
        // cleanupFiles calls tts.stop, so it runs before shutdown releases the engine.
        tts.shutdown();
    }

    // Reads the text to convert and starts the conversion for the selected mode
    public void startConvertProcess() {
        Log.i("##", " Start convert process");
        Log.i("##", " Extracting data process");
        // Pieces of split texts go to arrayAudios, unsplit results to convertedFiles, and audioDir
        // is only checked here for an existing name.
        File audioDir = new File(getApplicationContext().getExternalFilesDir(audioDirName).getAbsolutePath());
        File arrayAudiosDir = new File(getApplicationContext().getFilesDir(), arrayAudiosDirName);
        File pdfTempDir = new File(getApplicationContext().getFilesDir(), pdfsDirName);
        File convertedFilesDir = new File(getApplicationContext().getFilesDir(), convertedFilesDirName);
        ArrayList<String> listTexts = new ArrayList<>();
        int textLength = textArea.getText().length();
        String text = textArea.getText().toString();
        baseFileName = titleField.getText().toString();
        // An empty title becomes the file string followed by _0, then _1 on the next conversion.
        if (baseFileName.length() == 0) {
            baseFileName = getResources().getString(R.string.file) + "_" + fileCounter++;
        }
        // A title already used in AudioBooks gets " _" and the elapsed time appended, e.g. "Notes"
        // becomes "Notes _123456".
        if (new File(audioDir, "/" + baseFileName + audioExtension).exists()) {
            baseFileName = baseFileName + " _" + SystemClock.elapsedRealtime();
        }
        // Default target for an unsplit text; list mode overwrites it for each page.
        currentOutputPath = convertedFilesDir.getAbsolutePath() + "/" + baseFileName + audioExtension;
        String message;
        if (isPdfMode) {
            Log.i("##", " PDF Option mode");
            File[] files = pdfTempDir.listFiles();
            if (files == null || selectedFiles == null) {
                Log.e("##", "Error no files to convert");
                return;
            }
            // In the order of the rows: with no page ticked, all are ticked again below
            Arrays.sort(files, (first, second) -> pdfListAdapter.names.indexOf(first.getName()) - pdfListAdapter.names.indexOf(second.getName()));
            // Blank pages are dropped; i is stepped back after each removal, so the element that
            // shifts into slot i is checked too.
            for (int i = 0; i < selectedFiles.size(); i++) {
                if (selectedFiles.get(i).getName().contains("blank.txt")) {
                    selectedFiles.remove(i);
                    i--;
                }
            }
            // The conversion counts as running, and the page list fragment closes, only when at
            // least one page is left.
            if (!selectedFiles.isEmpty()) {
                isConverting = true;
                closeVisibleFragment();
            }
            if (isMergeOption) {
                if (!selectedFiles.isEmpty()) {
                    isMergeMode = true;
                    isListMode = false;
                    Log.i("-->", "op1");
                    // Merge the selected pages into one text file
                    ArrayList<FileInputStream> inputStreams = new ArrayList<>();
                    File mergedOutFile = new File(getApplicationContext().getFilesDir() + "/out1.txt");
                    if (!mergedOutFile.exists()) {
                        try {
                            if (mergedOutFile.createNewFile()) {
                                Log.i("-->", "out file created");
                            }
                        } catch (IOException e) {
                            Log.e("error", "on out1.txt creation " + e.toString());
                        }
                    }
                    pdfListAdapter.selectAll = false;
                    pdfListAdapter.notifyItemRangeChanged(0, pdfListAdapter.names.size());
                    SequenceInputStream sequenceStream = null;
                    FileOutputStream mergedOutStream = null;
                    try {
                        // Pages are joined in selectedFiles order with nothing inserted between
                        // them; e.g. p1.txt then p2.txt give an out1.txt that holds the bytes of
                        // p1 followed by those of p2.
                        for (int i = 0; i < selectedFiles.size(); i++) {
                            inputStreams.add(new FileInputStream(selectedFiles.get(i)));
                        }
                        Enumeration<FileInputStream> enumeration = Collections.enumeration(inputStreams);
                        sequenceStream = new SequenceInputStream(enumeration);
                        mergedOutStream = new FileOutputStream(mergedOutFile);
                        byte[] buffer = new byte[1024];
                        int read;
                        while ((read = sequenceStream.read(buffer)) != -1) {
                            mergedOutStream.write(buffer, 0, read);
                        }
                    } catch (IOException e) {
                        Log.e("## ERROR ", "ON fileMerge inputStream " + e.toString());
                    } finally {
                        if (sequenceStream != null && mergedOutStream != null) {
                            try {
                                // isMerged is set only when both streams were opened, and the
                                // merged text is read back only then.
                                pdfListFragment.isMerged = true;
                                sequenceStream.close();
                                mergedOutStream.flush();
                                mergedOutStream.close();
                            } catch (IOException e) {
                                Log.i("##", "Error on fileMerge (finally)" + e.toString());
                            }
                        }
                    }
                    if (pdfListFragment.isMerged) {
                        File mergedFile = new File(getApplicationContext().getFilesDir(), File.separator + mergedTextFileName);
                        BufferedReader reader = null;
                        StringBuilder builder = null;
                        try {
                            reader = new BufferedReader(new FileReader(mergedFile));
                            builder = new StringBuilder();
                            String line;
                            while ((line = reader.readLine()) != null) {
                                // readLine drops line breaks, so each is added back.
                                builder.append(line).append("\n");
                            }
                        } catch (IOException e) {
                            Log.e("==>", " Error on op1 pdf: " + e.toString());
                        } finally {
                            if (reader != null && builder != null) {
                                try {
                                    String mergedText = builder.toString();
                                    reader.close();
                                    // The merged text runs as a non-list conversion with a total
                                    // of 0, so onDone takes its individual branch.
                                    startConversion(0, arrayAudiosDir, convertedFilesDir, mergedText, mergedText.length(), 3500);
                                } catch (Exception e) {
                                    Log.e("==>", " Error on op1 pdf_ finally: " + e.toString());
                                }
                            }
                        }
                    }
                    return;
                }
                Log.e(">>>", " choose one");
                // With nothing ticked, every extracted page is selected and ticked; files is
                // already in row order, so index i of selectedFiles is row i. The user is then
                // shown no_choose_item and has to press convert again.
                selectedFiles.addAll(Arrays.asList(files));
                pdfListAdapter.selectAll = true;
                for (int i = 0; i < selectedFiles.size(); i++) {
                    pdfListAdapter.checked.set(i, Boolean.TRUE);
                    pdfListAdapter.notifyItemChanged(i);
                }
            } else {
                // With neither option chosen, nothing happens.
                if (!isListOption) {
                    return;
                }
                if (!selectedFiles.isEmpty()) {
                    isMergeMode = false;
                    isListMode = true;
                    Log.i("-->", "op2");
                    // The list title names the result folder in moveFiles; an empty title becomes
                    // the list string plus a counter.
                    listTitle = titleField.getText().toString();
                    if (listTitle.isEmpty()) {
                        listTitle = getResources().getString(R.string.list) + "_" + listCounter++;
                    }
                    BufferedReader reader = null;
                    StringBuilder builder = null;
                    try {
                        // All page texts are read first, one per selected file, so listTexts lines
                        // up with selectedFiles by index.
                        for (File selectedFile : selectedFiles) {
                            reader = new BufferedReader(new FileReader(selectedFile));
                            builder = new StringBuilder();
                            String line;
                            while ((line = reader.readLine()) != null) {
                                builder.append(line).append("\n");
                            }
                            listTexts.add(builder.toString());
                            reader.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        if (reader != null && builder != null) {
                            try {
                                reader.close();
                                // Convert each selected page into its own audio file
                                for (int i = 0; i < listTexts.size(); i++) {
                                    String name = selectedFiles.get(i).getName();
                                    int itemLength = listTexts.get(i).length();
                                    String itemText = listTexts.get(i);
                                    if (name.indexOf(".") > 0) {
                                        name = name.substring(0, name.lastIndexOf("."));
                                    }
                                    String itemPrefix;
                                    if (titleField.getText().length() == 0) {
                                        itemPrefix = getResources().getString(R.string.file);
                                    } else {
                                        itemPrefix = titleField.getText().toString();
                                    }
                                    // e.g. the title "Book" and the page file "p3.txt" give "Book
                                    // - p3", written to convertedFiles as "Book - p3.wav".
                                    listItemName = itemPrefix + " - " + name;
                                    currentOutputPath = convertedFilesDir.getAbsolutePath() + "/" + listItemName + audioExtension;
                                    // Each page starts its own conversion, and all of them pass
                                    // selectedFiles.size() as totalChunks; onDone waits for that
                                    // many utterances plus the extra pieces of long pages.
                                    // listItemName and currentOutputPath are overwritten for each
                                    // page before its call.
                                    startConversion(selectedFiles.size(), arrayAudiosDir, convertedFilesDir, itemText, itemLength, 3500);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    return;
                }
                // As in merge mode, nothing ticked means every page is selected and ticked, then
                // the no_choose_item toast is shown.
                selectedFiles.addAll(Arrays.asList(files));
                pdfListAdapter.selectAll = true;
                for (int i = 0; i < selectedFiles.size(); i++) {
                    pdfListAdapter.checked.set(i, Boolean.TRUE);
                    pdfListAdapter.notifyItemChanged(i);
                }
            }
            pdfListAdapter.notifyItemRangeChanged(0, pdfListAdapter.names.size());
            message = getResources().getString(R.string.no_choose_item);
        } else {
            Log.i("##", " Plain text mode");
            // Typed or loaded text runs as a single non-list conversion; with an empty text area
            // only the no-data toast is shown.
            if (textLength > 0) {
                isConverting = true;
                isMergeMode = false;
                isListMode = false;
                startConversion(0, arrayAudiosDir, convertedFilesDir, text, textLength, 3500);
                return;
            }
            message = getResources().getString(R.string.noData);
        }
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    // Ignores clicks repeated within the minimum interval
    public abstract static class DebouncedClickListener implements View.OnClickListener {
        public long lastClickTime = 0L;
        public int minClickInterval = 1000;

        @Override
        public void onClick(View view) {
            // Clicks less than minClickInterval milliseconds after the last accepted one are
            // dropped; e.g. after a click accepted at 5000, one at 5600 is ignored and one at 6100
            // goes through, since only accepted clicks move lastClickTime. elapsedRealtime is not
            // affected by wall-clock changes.
            if (SystemClock.elapsedRealtime() - lastClickTime < minClickInterval) {
                return;
            }
            lastClickTime = SystemClock.elapsedRealtime();
            onDebouncedClick(view);
        }

        public abstract void onDebouncedClick(View view);
    }

    // Convert button listener: starts the conversion of the activity the button belongs to
    public static class ThrottledClickListener extends DebouncedClickListener {

        /**
         * The view's context is cast to MainActivity, so this listener works only on views whose
         * context is that activity.
         */
        @Override
        public void onDebouncedClick(View view) {
            ((MainActivity) view.getContext()).startConvertProcess();
        }
    }

    // Utterance listener of startConversion; its runnables reach the activity through outer
    public abstract class ProgressTracker extends UtteranceProgressListener {
        public final MainActivity outer = MainActivity.this;
    }

    // Timer task of loadCreatedFile that brings the input hint back
    public abstract class HintTimerTask extends TimerTask {
        public final MainActivity activity = MainActivity.this;
    }

    /**
     * Joins WAV files of one format by keeping the first file's header, appending the sample bytes
     * of the others, and then rewriting the two size fields.
     */
    public class AudioMerger {

        /**
         * dataSizeOffset is the byte offset of the data chunk's size field and dataStart is where
         * the samples begin; stream is left positioned at dataStart.
         */
        public class WavHeader {
            public FileInputStream stream;
            public int dataStart;
            public int dataSizeOffset;
        }

        /**
         * Reads the fixed 20-byte start (RIFF tag, size, WAVE tag, "fmt " tag, fmt length), skips
         * the fmt body and reads the next tag. For a plain 16-byte fmt chunk, the data size field
         * is at 20 + 16 + 4 = 40 and the samples start at 44. When the next tag is "fmt " again,
         * one more chunk is skipped and both offsets grow by its length plus 8.
         */
        public final WavHeader readWavHeader(File input) throws IOException {

            FileInputStream in = new FileInputStream(input);
            byte[] intBuffer = new byte[4];
            byte[] buffer = new byte[2048];
            WavHeader header = new WavHeader();
            int pos = 0;

            in.read(intBuffer); // RIFF header
            in.read(intBuffer); // Overall file size
            in.read(intBuffer); // WAVE header
            in.read(intBuffer); // fmt header
            in.read(intBuffer); // fmt length

            int readLength = readLittleEndianInt(intBuffer);

            in.read(buffer, 0, readLength); // Audio format

            in.read(intBuffer); // "data" section header or successive parameters

            pos += 4 + 4 + 4 + 4 + 4 + readLength + 4;

            if (intBuffer[0] == 'f' && intBuffer[1] == 'm'
                    && intBuffer[2] == 't' && intBuffer[3] == ' ') {

                in.read(intBuffer); // Bytes in the fmt chunk

                readLength = readLittleEndianInt(intBuffer);

                in.read(buffer, 0, readLength); // fmt chunk stuff

                // Section "data"
                in.read(intBuffer); // "data" actual size

                pos += 4 + readLength + 4;
            }

            in.read(intBuffer); // size of the actual data

            header.dataSizeOffset = pos;
            header.dataStart = pos + 4;
            header.stream = in;
            return header;
        }

        /**
         * WAV stores integers little-endian; e.g. the bytes 10 00 00 00 read as 16.
         */
        public final int readLittleEndianInt(byte[] array) {
            return ByteBuffer.wrap(array).order(ByteOrder.LITTLE_ENDIAN).getInt();
        }

        /**
         * The reverse of readLittleEndianInt; e.g. 1636 becomes its four bytes, lowest first.
         */
        public final byte[] toLittleEndianBytes(int number) {
            return ByteBuffer.allocate(4)
                    .order(ByteOrder.LITTLE_ENDIAN)
                    .putInt(number)
                    .array();
        }

//        Merge audio files converted with plain text
        public void mergeFiles(String textTitle, String audioExtension) throws IOException {
//            Start merging files
            Log.i("-->", "Start merge process");
            // Every file in arrayAudios is merged, so this directory must hold only the chunks of
            // the current conversion; in list mode only the pieces of the page textTitle.
            // cleanupFiles empties it afterwards.
            String internalDir = getApplicationContext().getFilesDir() + File.separator + arrayAudiosDirName;
            // Outside list mode every file in arrayAudios is taken; in list mode only names of the
            // form title_digits.wav are taken, with the title quoted so characters such as "(" or
            // "." match literally. Sorting by length and then by name puts Book_2, Book_10 and
            // Book_1 in the order Book_1, Book_2, Book_10.
            File arrayAudiosDir = new File(internalDir);
            //get file list to array to be mapped.
            File[] files = arrayAudiosDir.listFiles((dir, name) -> !isListMode || name.matches(Pattern.quote(textTitle) + "_\\d+" + Pattern.quote(audioExtension)));
            // listFiles has no set order: the pieces go in text order, _9 before _10.
            Arrays.sort(files, Comparator.comparingInt((File file) -> file.getName().length()).thenComparing(File::getName));
            if (files.length > 0) {
                // A list page goes to convertedFiles, which moveFiles copies into the list folder.
                File audioFinal = new File(isListMode ? getFilesDir() + File.separator + convertedFilesDirName : getApplicationContext().getExternalFilesDir(audioDirName).getAbsolutePath(), "/" + textTitle + audioExtension);

                // The result is named after textTitle: convertedFiles/Book - p2.wav for a list
                // page, AudioBooks/Notes.wav otherwise.
                ArrayList<File> fileList = new ArrayList<>(
                        Arrays.asList(files));

                // The first file is copied whole, header included, so the merged file starts with
                // a header. Later files contribute only their sample bytes.
                // dataSize counts every byte written, so it ends as the merged file's length.
                File firstFile = fileList.get(0);
                FileInputStream in = new FileInputStream(firstFile);
                FileOutputStream out = new FileOutputStream(audioFinal);
                byte[] buffer = new byte[2048];
                int dataSize = 0;
                int length;

                while ((length = in.read(buffer)) > -1) {
                    out.write(buffer, 0, length);
                    dataSize += length;
                }

                in.close();

                // Each later file is opened through readWavHeader, so only the bytes from its
                // dataStart on are appended.
                for (int i = 1; i < fileList.size(); i++) {
                    File file = fileList.get(i);
                    WavHeader header = readWavHeader(file);
                    in = header.stream;

                    while ((length = in.read(buffer)) > -1) {
                        out.write(buffer, 0, length);
                        dataSize += length;
                    }

                    in.close();
                }

                out.flush();
                out.close();

                // The merged file's header is parsed again to find where its data size field sits.
                WavHeader header = readWavHeader(audioFinal);
                header.stream.close();
                RandomAccessFile oWavHeader = new RandomAccessFile(audioFinal, "rw");
                // Example: a 1044-byte first file with a 44-byte header and a second file with 600
                // sample bytes give dataSize 1644; the RIFF size at offset 4 becomes 1636 and the
                // data size becomes 1644 - 44 = 1600.
                oWavHeader.seek(4);
                oWavHeader.write(toLittleEndianBytes(dataSize - 8), 0, 4);
                oWavHeader.seek(header.dataSizeOffset);
                oWavHeader.write(toLittleEndianBytes(dataSize - header.dataStart), 0, 4);

                oWavHeader.close();
                Log.i("Stage two", "Done");
                // loadCreatedFile runs before cleanupFiles, because cleanup resets the mode flags
                // and empties arrayAudios. A list does both once all its pages are moved.
                if (!isListMode) {
                    loadCreatedFile(audioFinal.getAbsolutePath());
                    cleanupFiles();
                }
            } else {
                Log.d("########", "No files to convert");
            }
        }
    }

}
