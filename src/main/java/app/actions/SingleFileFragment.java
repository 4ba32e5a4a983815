/*
 * Lists every entry in the app's audio directory, newest first, as selectable rows. The context
 * captured in onCreate is used by onCreateView, by every listener and by the cast to the host
 * AudioListActivity, whose subtitle shows the file count. A row tap opens the file through
 * FileActionsController. onItemMenuClick builds the row popup handled by
 * SingleFileMenuItemListener, and the bulk button opens BulkEditClickListener's popup. The
 * directory field set here is read later by SingleBulkMenuItemListener as the bulk DIR_PATH.
 */
package app.actions;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.FileListAdapter;

import app.audio.ops.FileActionsController;
import app.audio.ops.FileDetails;
import app.files.model.SelectableFileEntry;

import com.garsanor.bd.AudioListActivity;
import com.garsanor.bd.MainActivity;
import com.garsanor.bd.R;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class SingleFileFragment extends Fragment implements FileListAdapter.FileListListener {
    public static final int sortOrder = 0;

    public FileListAdapter adapter;
    public Button bulkEditButton;
    public Context context;
    /**
     * This is the audio directory, resolved in onCreateView. Bulk menu choices pass it as
     * DIR_PATH.
     */
    public File directory;
    public SelectableFileEntry item;
    public FileDetails fileInfo;
    public List<SelectableFileEntry> items;
    public RecyclerView recyclerView;
    public ArrayList<File> fileList;
    public File[] files;
    public TextView emptyMessage;
    public ImageView emptyIcon;
    public MainActivity mainActivity;
    public MenuInflater menuInflater;
    /**
     * Replaced on every row-menu click here and on every bulk-button click by
     * BulkEditClickListener.
     */
    public PopupMenu popupMenu;
    public FileActionsController fileActions;
    public TextView fileNameView;
    public View itemView;

    public  SingleFileFragment() {
        // The MainActivity instance is read here only for audioDirName, which locates the listed
        // directory.
        this.mainActivity = new MainActivity();
        this.fileActions = new FileActionsController();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be the hosting AudioListActivity, because onCreateView casts it to reach
        // subtitleText.
        this.context = this.requireContext();
    }

    @Override
    public void onItemClick(File file) {
        this.fileActions.openFile(this.context, file);
    }

    /**
     * All file_menu items stay visible here. Op1 (sharing) is hidden only in the playlist list.
     */
    @Override
    public void onItemMenuClick(View view, File file, int position) {
        this.popupMenu = new PopupMenu(this.context, view);
        this.menuInflater = this.popupMenu.getMenuInflater();
        this.menuInflater.inflate(R.menu.file_menu, this.popupMenu.getMenu());
        this.popupMenu.setOnMenuItemClickListener(new SingleFileMenuItemListener(this, file, position));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            this.popupMenu.setForceShowIcon(true);
        } else {
            // Older platforms: force the icons through the popup helper held in "mPopup"
            try {
                // Same mPopup reflection as the other popups. Any failure is printed and the menu
                // is still shown.
                for (Field field : this.popupMenu.getClass().getDeclaredFields()) {
                    if ("mPopup".equals(field.getName())) {
                        field.setAccessible(true);
                        Object popup = field.get(this.popupMenu);
                        Class<?> classPopupHelper = Class.forName(popup.getClass().getName());
                        Method setForceIcons = classPopupHelper.getMethod("setForceShowIcon", new Class[]{Boolean.TYPE});
                        setForceIcons.invoke(popup, new Object[]{true});
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        this.popupMenu.show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_single_file, container, false);
        this.recyclerView = (RecyclerView) view.findViewById(R.id.audioList);
        this.bulkEditButton = (Button) view.findViewById(R.id.bulkEditSingle_file);
        // A parentless file_list row is inflated only to obtain a TextView, which is passed into
        // every entry.
        this.itemView = View.inflate(this.context, R.layout.file_list, null);
        this.fileNameView = (TextView) this.itemView.findViewById(R.id.file_name);
        this.emptyMessage = (TextView) view.findViewById(R.id.empty_Message);
        this.emptyIcon = (ImageView) view.findViewById(R.id.empty_icon);
        this.directory = new File(this.context.getApplicationContext().getExternalFilesDir(this.mainActivity.audioDirName).getAbsolutePath());
        // listFiles has no filter here, so subdirectories are listed too. If the listing is null,
        // no adapter or empty state is set up.
        this.files = this.directory.listFiles();
        if (this.files != null) {
            this.fileList = new ArrayList<>(Arrays.asList(this.files));
            if (!this.fileList.isEmpty()) {
                this.items = new ArrayList<>();
                for (int i = 0; i < this.fileList.size(); i++) {
                    this.fileInfo = new FileDetails(this.fileList.get(i), this.requireContext());
                    FileDetails fileDetails = this.fileInfo;
                    // The entry takes the modified text before the size text, the opposite of
                    // FileEntry. The index i is taken before sorting, so it reflects listing
                    // order, not display order.
                    SelectableFileEntry entry = this.item = new SelectableFileEntry(this.fileList.get(i),
                            this.fileNameView, fileDetails.modifiedText, fileDetails.sizeText, fileDetails.duration, i, false);
                    this.items.add(entry);
                }

                Collections.sort(this.items, NewestFirstFileComparator.INSTANCE);
                LinearLayoutManager llm = new LinearLayoutManager(this.context, RecyclerView.VERTICAL, false);
                this.recyclerView.setLayoutManager(llm);
                this.adapter = new FileListAdapter(this.items);
                // Unlike the playlist fragment, the listener is set before setAdapter.
                this.adapter.listener = this;
                this.recyclerView.setAdapter(this.adapter);
                ((AudioListActivity) this.context).subtitleText.setText(String.valueOf(this.adapter.files.size()));
                // The bulk button gets a listener only when files exist; in the empty branch it is
                // made INVISIBLE instead.
                this.bulkEditButton.setOnClickListener(new BulkEditClickListener(this));
                this.adapter.notifyItemRangeChanged(0, this.items.size());
            } else {
                ((AudioListActivity) this.context).subtitleText.setText(String.valueOf(0));
                // Empty state: the subtitle shows 0, the bulk button keeps its space but is
                // hidden, and the message and icon appear.
                this.bulkEditButton.setVisibility(View.INVISIBLE);
                this.emptyMessage.setVisibility(View.VISIBLE);
                this.emptyIcon.setVisibility(View.VISIBLE);
            }
        }

        return view;
    }
}
