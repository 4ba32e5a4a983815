/*
 * Lets the user pick files or folders from one directory for a bulk move or delete. onCreate reads
 * the launch extras and lists entries in one of two ways: single and playlist edit take every
 * entry of DIR_PATH, while folder edit takes only its subfolders, minus the app's library folder.
 * Each entry is wrapped in a SelectableFileEntry that starts selected, and the sorted list is
 * handed to a SelectableFileAdapter. The adapter calls back into onItemSelected to restyle a row
 * and into toggleSelection to change its state. Both read the entry's position field, which holds
 * the row index when selected, UNSELECTED when cleared and MOVED once moved. selectedPositions
 * mirrors those values and drives the toolbar count and the select-all checkbox.
 */
package com.garsanor.bd;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.SelectableFileAdapter;

import app.audio.ops.FileActionsController;
import app.audio.ops.FileDetails;
import app.audio.ops.MarkMovingSelectionTask;
import app.convert.FileAgeComparator;
import app.convert.MassOperationClickListener;
import app.convert.MassOperationHelper;
import app.convert.MassOperationsClickListener;
import app.convert.PageNumberComparator;
import app.convert.SelectionResetListener;
import app.files.model.SelectableFileEntry;

import app.util.TextBuilderUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Implements both adapter listener interfaces so the adapter's row callbacks land in
 * onItemSelected and toggleSelection here.
 */
public class massOperationsActivity extends AppCompatActivity implements SelectableFileAdapter.ActivityListener
        , SelectableFileAdapter.SelectionListener {
    /**
     * Set to this activity in onCreate; every resource lookup in this class goes through it, so it
     * is null until onCreate runs.
     */
    public Context context;
    public Toolbar toolbar;
    public AppCompatButton moveButton, deleteButton;
    public RecyclerView recycler;
    public CheckBox  selectAllCheckBox
            , selectedFilesCheckBox;
    public TextView fileNameView;
    /**
     * Rows shown by the adapter, built once in onCreate and then sorted, so its order is the
     * comparator's order rather than the directory listing order.
     */
    public List<SelectableFileEntry> items = new ArrayList<>();
    public FileActionsController fileActions = new FileActionsController();
    /**
     * Created with new rather than by the system, and read here only for audioDirName and
     * audioBooksDirName.
     */
    public MainActivity mainActivity = new MainActivity();
    public Bundle extras;
    public SelectableFileAdapter adapter;
    public FileDetails fileInfo;
    public View inflatedView;
    public File dirPath;
    public File[] files;
    public ArrayList<File> fileList = new ArrayList<File>();
    public static final int DEFAULT_VALUE = 0;
    public String headerText;
    /**
     * Copied from the launch extras; Bundle.getBoolean gives false for a missing key, so with none
     * of the three edit flags set no entries are listed.
     */
    public boolean singleEdit, playlistEdit, dirEdit, deleteMode;
    /**
     * One slot per listed entry in listing order: the slot holds its index while selected,
     * UNSELECTED (-1) when cleared and MOVED (-2) after a move.
     */
    public ArrayList<Integer> selectedPositions = new ArrayList<>();
    public SelectableFileEntry currentItem;
    /**
     * Negative sentinels so they can never equal a real row index; they are stored both in an
     * entry's position field and in selectedPositions.
     */
    public int MOVED = -2;
    public int UNSELECTED = -1;



    /**
     * Restyles row view v for the entry at position. Move mode applies the move tint and checkbox
     * colour, delete mode the delete ones, and then the entry's state overrides that. A MOVED row
     * in move mode loses its checkbox and gets the moved message appended to its name, while an
     * UNSELECTED row gets the plain list background back. Delete mode checks only UNSELECTED, not
     * MOVED.
     */
    @Override
    public void onItemSelected(int position, View v) {

        // The moved text is prepared on every call but used only in the MOVED branch below.
        StringBuilder movedText = TextBuilderUtil.newBuilder(" ");
        String completeText = TextBuilderUtil.appendString(context, R.string.movedMessage, movedText);

        // Rebinds the shared fileNameView and selectedFilesCheckBox fields to this row's views, so
        // afterwards they refer to whichever row was handled last.
        fileNameView = v.findViewById(R.id.file_name);
        selectedFilesCheckBox = v.findViewById(R.id.selected_files);

        if (!deleteMode){
            v.setBackground(context.getResources()
                    .getDrawable(R.color.select_to_move_item, null));
            TextBuilderUtil.applyStyle(context, R.drawable.item_text_view_background, null, this.fileNameView);
            this.selectedFilesCheckBox
                    .setButtonTintList(ColorStateList.valueOf(ResourcesCompat
                            .getColor(context.getResources()
                                    , R.color.selected_checkbox_move, null)));
            if (adapter.files.get(position).position == MOVED) {
                selectedFilesCheckBox.setVisibility(View.GONE); // Remover CheckBox
                fileNameView.append(completeText);
                Context context2 = this.context;
                TextBuilderUtil.applyStyle(context2, R.color.moved_file_color, null, this.fileNameView);
                Resources res = context2.getResources();
                v.setBackground(res.getDrawable(R.color.moved_file_color, null));
            } else if (adapter.files.get(position).position == UNSELECTED) {
                Resources res = this.context.getResources();
                v.setBackground(res.getDrawable(R.drawable.item_list_background, null));
            }
        } else { //DeleteMode
            v.setBackground(context.getResources()
                    .getDrawable(R.color.select_to_delete_item, null));
            TextBuilderUtil.applyStyle(context, R.drawable.item_text_view_background, null, this.fileNameView);
            this.selectedFilesCheckBox
                    .setButtonTintList(ColorStateList.valueOf(ResourcesCompat
                            .getColor(context.getResources()
                                    , R.color.delete_edit_color, null)));

            if (adapter.files.get(position).position == UNSELECTED) {
                Resources res = this.context.getResources();
                v.setBackground(res.getDrawable(R.drawable.item_list_background, null));

            }


        }

    }



    /**
     * Requires a launch intent whose extras carry DIR_PATH; the four boolean extras fall back to
     * false when absent.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.mass_operations_activity);


        context = massOperationsActivity.this;

        toolbar = findViewById(R.id.massOperationsBar);
        moveButton = findViewById(R.id.mass_move);
        deleteButton = findViewById(R.id.mass_delete);
        selectAllCheckBox = findViewById(R.id.massOperationsCheckbox);
        recycler = findViewById(R.id.massRecycler);

        // A row layout inflated only to obtain a file_name TextView to pass into each
        // SelectableFileEntry; it is not added to this activity's layout here.
        inflatedView = View.inflate(this, R.layout.file_list, null);
        fileNameView = inflatedView.findViewById(R.id.file_name);

        extras = getIntent().getExtras();
        dirPath = new File(extras.getString("DIR_PATH"));
        deleteMode = extras.getBoolean("IS_DELETE"); // indica la funcionalidad del botón seleccionado en el list of files
        singleEdit = extras.getBoolean("IS_SINGLE_EDIT");
        playlistEdit = extras.getBoolean("IS_PLAYLIST_EDIT");
        dirEdit = extras.getBoolean("IS_DIR_EDIT");




        this.setSupportActionBar(toolbar);
        if(getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
        }


        // Every entry starts selected, with its listing index stored both in the entry and in the
        // matching selectedPositions slot.
        if (singleEdit || playlistEdit) {

            files = dirPath.listFiles();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    fileInfo = new FileDetails(files[i], context);
                    currentItem = new SelectableFileEntry(files[i]
                            , fileNameView, fileInfo.modifiedText, fileInfo.sizeText
                            , fileInfo.duration, i, true);
                    items.add(currentItem);
                    // selectedPositions is filled in listing order and items is sorted afterwards,
                    // so slot i belongs to the entry whose original index was i, not to row i.
                    selectedPositions.add(i);
                }
                // Playlists are ordered by PageNumberComparator and everything else by
                // FileAgeComparator.
                if (playlistEdit) {
                    Collections.sort(items, new PageNumberComparator(this));
                } else {
                    Collections.sort(items, FileAgeComparator.instance);
                }
                // Move mode shows the move button and starts MarkMovingSelectionTask on a new
                // thread, before the adapter is created below. Delete mode only shows the delete
                // button.
                if (!deleteMode) {
                    moveButton.setVisibility(View.VISIBLE);
                    MassOperationHelper myOperation = new MassOperationHelper(this, massOperationsActivity.this);
                    Thread markingThread = new Thread(new MarkMovingSelectionTask(myOperation));
                    markingThread.start();
                } else {
                    deleteButton.setVisibility(View.VISIBLE);
                }

            }
        } else if (dirEdit) {
            File startDir = new File(dirPath.getAbsolutePath());
            // Folder edit keeps only the subdirectories of DIR_PATH.
            files = startDir.listFiles(pathname -> pathname.isDirectory());
            // The app's external files folder for audioDirName is dropped from the list.
            // ArrayList.remove uses File.equals, which compares path strings, so it matches only
            // when listFiles produced the same path.
            File libDirectory = new File(getApplicationContext().getExternalFilesDir(mainActivity.audioDirName).getAbsolutePath());

            if(files!= null) {
                fileList = new ArrayList<File>(Arrays.asList(files));
                fileList.remove(libDirectory);

                for (int i = 0; i < fileList.size(); i++) {
                    fileInfo = new FileDetails(fileList.get(i), context);
                    currentItem = new SelectableFileEntry(fileList.get(i)
                            , fileNameView, fileInfo.modifiedText, fileInfo.sizeText
                            , fileInfo.duration, i, true);
                    items.add(currentItem);
                    selectedPositions.add(i);
                }
                if (playlistEdit) {
                    Collections.sort(items, new PageNumberComparator(this));
                } else {
                    Collections.sort(items, FileAgeComparator.instance);
                }
            }
            // In folder edit the move button is not made visible here; only delete mode shows its
            // button.
            if (deleteMode) {
                deleteButton.setVisibility(View.VISIBLE);

            }
        }
        // All slots start selected, so the first title shows the full count; for example, five
        // folders give "5" followed by the plural string.
        updateSelectedCount(selectedPositions);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        recycler.setLayoutManager(layoutManager);
        adapter = new SelectableFileAdapter(items);
        recycler.setAdapter(adapter);
        adapter.selectionListener = massOperationsActivity.this;
        adapter.listener = massOperationsActivity.this;

        // Move and delete use two different listener classes, and both are attached whichever
        // button is visible.
        moveButton.setOnClickListener(new MassOperationsClickListener(massOperationsActivity.this));
        deleteButton.setOnClickListener(new MassOperationClickListener(massOperationsActivity.this));

        // Runs after the adapter exists because the header decision reads the adapter's entries.
        updateHeader(adapter.files);
        adapter.notifyItemRangeChanged(0, items.size());




    }



    /**
     * Sets the select-all checkbox text and behaviour. The default header is the all_moved string,
     * a newline, then the Music directory, a slash and audioBooksDirName. Outside delete mode,
     * when every entry already sits in that folder, the checkbox shows the header and is unchecked
     * and made unclickable. In playlist edit the folder name is appended to that header. Otherwise
     * it stays clickable with a SelectionResetListener, tinted with the delete colour in delete
     * mode. A null list leaves the checkbox untouched.
     */
    public void updateHeader(List<SelectableFileEntry> files) {

        // Encabezado por defecto
        StringBuilder defaultHeader = new StringBuilder();
        TextBuilderUtil.appendResource(this.context, R.string.all_moved, defaultHeader, "\n");
        defaultHeader.append(Environment.DIRECTORY_MUSIC).append("/").append(mainActivity.audioBooksDirName);
        headerText = defaultHeader.toString();

        // Comprueba si cada uno de los archivos pertenece a la carpeta Music
        if(files != null) {
            // Files outside Music are inserted at the front and files inside are appended. So
            // index 0 is true only when every file is in the Music folder: [in, out, in] becomes
            // [false, true, true]. An empty list takes the else branch.
            ArrayList<Boolean> isInMusic = new ArrayList<>();
            // Counts to items.size() but indexes files, so files must hold at least as many
            // entries as items.
            for (int i = 0; i<items.size(); i++) {
                if (isInMusicFolder(files.get(i).file, this.context)) {
                    isInMusic.add(true);
                } else {
                    isInMusic.add(0, false);
                }
            }

            if (!isInMusic.isEmpty() && isInMusic.get(0) && !deleteMode) {
                if (playlistEdit) {
                    headerText += "/" + dirPath.getName();
                }
                // Si archivos pertenecen, se cambia el encabezado y se desactiva el CheckBox
                selectAllCheckBox.setText(headerText);
                selectAllCheckBox.setChecked(false);
                selectAllCheckBox.setClickable(false);
            } else {
                // Si los archivos no pertenecen, se deja el encabezado por defecto y se activa el CheckBox
                selectAllCheckBox.setClickable(true);
                selectAllCheckBox.setOnClickListener(new SelectionResetListener(this));
                if(deleteMode){
                    selectAllCheckBox.setButtonTintList(ColorStateList.valueOf(ResourcesCompat
                            .getColor(context.getResources(),R.color.delete_edit_color, null)));
                }

            }
        }


    }




    /**
     * Counts the slots holding neither UNSELECTED nor MOVED. The title uses the singular string
     * only for exactly one and the plural for every other count, zero included. For example, [0,
     * -1, 2, -2] counts 2 and uses the plural.
     */
    public void updateSelectedCount(ArrayList<Integer> selected) {
        ArrayList<Integer> selectedItems = new ArrayList<>();
        for (int i = 0; i < selected.size(); i++) {
            // Integer.equals boxes the int sentinels and compares by value, so -1 and -2 match
            // regardless of Integer caching.
            if (!selected.get(i).equals(UNSELECTED) && !selected.get(i).equals(MOVED)) {
                selectedItems.add(i);
            }
        }
        String countTitle;

        if(selectedItems.size() == 1 ) {
            countTitle = (selectedItems.size() + " " + getResources()
                    .getString(R.string.selected));
        }else {
            countTitle = (selectedItems.size() + " " + getResources()
                    .getString(R.string.plural_Selected));
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(countTitle);
        }
    }




    /**
     * Called when a row's checkbox changes. Checking stores the row index as the state in both the
     * entry and selectedPositions; unchecking stores UNSELECTED. In move mode a row already MOVED
     * is left untouched, but delete mode has no such guard. The title and select-all checkbox are
     * refreshed afterwards.
     */
    public void toggleSelection(View view, File file, int position, boolean isChecked){

        fileNameView = view.findViewById(R.id.file_name);

        if (!deleteMode){

            if (adapter.files.get(position).position != MOVED){
                if (!isChecked) {
                    adapter.files.get(position).position = UNSELECTED;
                    selectedPositions.set(position, UNSELECTED);
                } else { //Si se selecciona un item
                    adapter.files.get(position).position = position;
                    selectedPositions.set(position, position);

                }
            }
        } else {
            if (!isChecked) {
                adapter.files.get(position).position = UNSELECTED;
                selectedPositions.set(position, UNSELECTED);
            } else { //Si se selecciona un item
                adapter.files.get(position).position = position;
                selectedPositions.set(position, position);

            }
        }


        updateSelectedCount(selectedPositions); // Actualiza el número de archivos seleccionados
            // Only UNSELECTED blocks select-all, so MOVED slots count as selected here; with no
            // entries at all the list contains nothing and select-all ends up checked.
            boolean allSelected = !selectedPositions.contains(UNSELECTED);
            selectAllCheckBox.setChecked(allSelected); // Actualiza automáticamente el estado del CheckBox "selectAllCheckBox"
        }

    /**
     * Navigates by starting the screen that led here rather than popping the stack. Playlist edit
     * reopens playListActivity for the same DIR_PATH, and folder edit reopens AudioListActivity
     * with its list fragment requested. Any other mode opens plain AudioListActivity, and this
     * activity then finishes.
     */
    @Override
    public void onBackPressed() {
        if (playlistEdit) {
            Intent b1 = new Intent(this, playListActivity.class);
            b1.putExtra("DIR_PATH", dirPath.toString());
            context.startActivity(b1);
        } else {
            if (dirEdit) {
                Intent b1 = new Intent(this, AudioListActivity.class);
                b1.putExtra("openListFragment", 1);
                b1.putExtra("isBackFromList", true);

                startActivity(b1);

            } else {
                Intent b1 = new Intent(this, AudioListActivity.class);
                startActivity(b1);
            }
        }

        finish();
    }

    /**
     * The toolbar up arrow repeats the back navigation, then the item is still passed to the
     * superclass and its result is returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home: {
                if (playlistEdit) {
                    Intent b1 = new Intent(this, playListActivity.class);
                    b1.putExtra("DIR_PATH", dirPath.toString());
                    context.startActivity(b1);
                } else {
                    if (dirEdit) {
                        Intent b1 = new Intent(this, AudioListActivity.class);
                        b1.putExtra("openListFragment", 1);
                        b1.putExtra("isBackFromList", true);

                        startActivity(b1);

                    } else {
                        Intent b1 = new Intent(this, AudioListActivity.class);
                        startActivity(b1);
                    }
                }

                finish();
            }
        }


        return super.onOptionsItemSelected(item);
    }



    /**
     * Reports whether file is taken to lie under the Music/audioBooksDirName folder. From Android
     * Q it scans the external audio MediaStore and returns true if any row's DISPLAY_NAME equals
     * the file name, so a same-named file elsewhere also matches. Before Q it builds a path under
     * external storage and checks that it exists. That path is directly in the books folder when
     * the parent is named audioBooksDirName, and otherwise in a subfolder named after the parent.
     */
    public boolean isInMusicFolder(File file, Context context) {
        boolean isInFile = false;
        String name = file.getName();
        String musicBooksPath = Environment.DIRECTORY_MUSIC + "/" + mainActivity.audioBooksDirName;
        // A file with no parent uses an empty parent name.
        String dirName = file.getParentFile() != null ? file.getParentFile().getName() : "";

        // DISPLAY_NAME holds only a file name, so this branch cannot see which folder a match
        // lives in.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

            // Consulta el almacén de medios externo para obtener información sobre los archivos multimedia
            Cursor cursor = context.getContentResolver()
                    .query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,
                            MediaStore.Audio.Media._ID, null, null);

            // Verifica si se encontraron archivos en el almacén
            if (cursor.getCount() == 0) {
                Log.i("--##--", "Name not found in the storage");
                isInFile = false;
            } else {
                // Itera a través de los registros obtenidos de la consulta
                while (cursor.moveToNext()) {
                    // Obtiene el nombre del archivo del cursor en la columna correspondiente
                    @SuppressLint("Range") String displayName = cursor
                            .getString(cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME));

                    // Compara el nombre del archivo con el nombre especificado
                    if (displayName.equals(name)) {
                        // Si coincide, marca la isInFile como true
                        isInFile = true;
                    }
                }
            }
            // Cierra el cursor después de usarlo
            cursor.close();
        } else {
            File bcDir;
            File musicDIr;

            // Before Q only the immediate parent's name is compared, so a folder with that name
            // anywhere still points the check at the books folder.
            if (dirName.equals(mainActivity.audioBooksDirName)) {
                bcDir = new File(Environment.getExternalStorageDirectory(), TextBuilderUtil.join(musicBooksPath, "/", name));
                if (bcDir.exists()) {
                    if (bcDir.getName().equals(name)) {
                        isInFile = true;
                    }
                }
            } else {
                musicDIr = new File(Environment.getExternalStorageDirectory(), musicBooksPath + "/" + dirName + "/" + name);

                if (musicDIr.exists()) {
                    if (musicDIr.getName().equals(name)) {
                        isInFile = true;
                    }
                }
            }


        }
        return isInFile;
    }
}
