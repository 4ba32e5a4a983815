/*
 * Shows the PDF folder's files as a checkbox list, ordered by the names passed in "param1". The
 * user can choose a merge or list option and close the list. The fragment, its PdfListAdapter and
 * MainActivity share the same list objects: fileNames is the adapter's names, files is both the
 * adapter's files and the activity's selectedFiles, and checkedStates holds one flag per name.
 * onCreate must run before onCreateView, since it reads the arguments and the activity's views,
 * and the host must be a MainActivity. Cancel opens CloseFragmentListener's confirmation, and
 * radio changes go to RadioSelectionListener.
 */
package app.convert;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.TextBuilderUtil;

import com.garsanor.bd.MainActivity;
import com.garsanor.bd.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class PdfListFragment extends Fragment {
    public static final int defaultMode = 0;
    public RecyclerView fileRecycler;
    public EditText textInput;
    public EditText outputInput;
    public File folder;
    public File[] pdfFiles;
    public ArrayList<String> fileNames = new ArrayList<>();
    public ArrayList<File> files = new ArrayList<>();
    public ArrayList<Boolean> checkedStates = new ArrayList<>();
    public ArrayList<Boolean> itemSelected = new ArrayList<>();
    /**
     * This folder under the app files dir is listed here and emptied by ConfirmCloseListener,
     * which also deletes outputFileName.
     */
    public String pdfDirName = "pdfs";
    public String outputFileName = "out1.txt";
    public PdfListAdapter adapter;
    public RadioGroup selectionGroup;
    public CheckBox pdfMainCheckbox;
    public Button cancelButton;
    public boolean pending;
    public boolean isMerged;
    public String subfolder;
    public TextView statusLabel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Note the pairing: textInput holds the activity's titleField and outputInput holds its
        // textArea. ConfirmCloseListener clears the first and shows the second on close.
        textInput = ((MainActivity) requireContext()).titleField;
        outputInput = ((MainActivity) requireContext()).textArea;
        statusLabel = ((MainActivity)requireContext()).pdfTextView;
        try {
            if (getArguments() != null) {
                // getStringArrayList gives null when "param1" is missing. fileNames is then null,
                // and the list setup in onCreateView ends in its catch.
                fileNames = getArguments().getStringArrayList("param1");
                subfolder = getArguments().getString("param2");
            }
        } catch (Exception e) {
            Log.e("ERROR", "ON require activity fragment block " +e.toString());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_recycler, container, false);
        selectionGroup = rootView.findViewById(R.id.selection);
        fileRecycler = rootView.findViewById(R.id.fragList);
        cancelButton = rootView.findViewById(R.id.listCancel);
        pdfMainCheckbox = rootView.findViewById(R.id.pdf_main_checkbox);

        final RadioGroup selectionGroup = this.selectionGroup;
        final RecyclerView fileRecycler = this.fileRecycler;
        final CloseFragmentListener closeListener = new CloseFragmentListener(this);

        try {
            // listFiles returns null if the folder is missing or unreadable, which also ends in
            // the catch below with no list shown.
            folder = new File(requireContext().getApplicationContext().getFilesDir().getAbsolutePath() + "/" + pdfDirName);
            pdfFiles = folder.listFiles();
            List<File> resList = Arrays.asList(pdfFiles);
            ArrayList<File> filesList = new ArrayList<>(resList);
            // In the order of the rows, so that each row's entry sits at its position
            Collections.sort(filesList, (first, second) -> fileNames.indexOf(first.getName()) - fileNames.indexOf(second.getName()));
            files = filesList;
            // Define the initial size of itemSelected array
            for (int k = 0; k < fileNames.size(); k++) {
                // One entry per name keeps checked.get(position) in range for every row, since the
                // adapter's count is names.size(). All rows start checked, matching the main
                // checkbox.
                checkedStates.add(true); // Set initial checked state to true
                itemSelected.add(false); // Set initial selection state to false
            }
            ((MainActivity) requireContext()).selectedFiles = files;

            // A vertical list, not reversed.
            fileRecycler.setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false));
            // The adapter gets the same list objects, not copies, so when it writes into files the
            // fragment and MainActivity.selectedFiles see the change.
            adapter = new PdfListAdapter(requireContext(), fileNames, files, checkedStates, itemSelected, textInput, subfolder, pdfMainCheckbox,false);
            ((MainActivity) requireContext()).pdfListAdapter = adapter;
            fileRecycler.setAdapter(adapter);
            pdfMainCheckbox.setChecked(true);
            pdfMainCheckbox.setOnClickListener(new SelectAllListener(this));
            adapter.notifyItemRangeChanged(0, files.size());
            if(statusLabel != null)
                statusLabel.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            Log.e("ERROR ", "on > list load function "+e.toString());
        }

       try {
            // The change listener fires only on later changes, so a layout that starts on option1
            // sets the merge flags here. If the list setup failed, adapter is null, and the
            // NullPointerException catch handles that.
            if (selectionGroup.getCheckedRadioButtonId() == R.id.option1) {
                adapter.checkAll.setVisibility(View.VISIBLE);
                ((MainActivity) requireContext()).isMergeOption = true;
                ((MainActivity) requireContext()).isListOption = false;
            }
            final RadioSelectionListener radioSelectionListener = new RadioSelectionListener(this);
           selectionGroup.setOnCheckedChangeListener(radioSelectionListener);
           adapter.notifyItemRangeChanged(0, adapter.names.size());
       }
       catch (NullPointerException e) {
           Log.e("Error ->", "on Radio buttons function "+ e.toString());
       }

        cancelButton.setOnClickListener(closeListener);
        return rootView;
    }

    /**
     * Binds one checkbox row per name, where names, files and checked are shared lists indexed by
     * row position. Of the constructor arguments, only names, files, checked and checkAll are
     * kept.
     */
    public static class PdfListAdapter extends RecyclerView.Adapter {
        public final LayoutInflater inflater;
        public final Context context;
        public final ArrayList<String> names;
        public final ArrayList<File> files;
        public final ArrayList<Boolean> checked;
        public final CheckBox checkAll;
        /**
         * While true, the next row bound takes the select-all branch, and that branch clears the
         * flag again.
         */
        public boolean selectAll;

        public PdfListAdapter(Context context, ArrayList<String> names, ArrayList<File> files, ArrayList<Boolean> checked, ArrayList<Boolean> selected, EditText textInput, String subfolder, CheckBox checkAll, boolean isListener) {
            super();
            inflater = LayoutInflater.from(context);
            this.context = context;
            this.names = names;
            this.files = files;
            this.checked = checked;
            this.checkAll = checkAll;
            this.selectAll = false;

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.pdflist, parent,false);
            return new PdfItemHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PdfItemHolder pdfHolder = (PdfItemHolder) holder;
            // pageFile is this row's file in the activity's PDF folder. blankFile is blank.txt in the same
            // folder, and both go to the row's toggle listener.
            File pageFile = new File(context.getApplicationContext().getFilesDir().getAbsolutePath() + "/" + ((MainActivity) context).pdfsDirName + "/" + names.get(position));
            File blankFile = new File(context.getApplicationContext().getFilesDir().getAbsolutePath() + "/" + ((MainActivity) context).pdfsDirName + "/blank.txt");
            String inputString = names.get(position);
            String text;
            // indexOf(".") > 0 needs the first dot past index 0, and the cut is made at the last
            // dot. For example, "report.v2.pdf" shows "report.v2", while ".hidden" and "notes"
            // show unchanged.
            if (inputString.indexOf(".") > 0) {
                int i = inputString.lastIndexOf(".");
                text = inputString.substring(0, i);

            } else {
                text = inputString;
            }
            pdfHolder.checkBox.setText(text);

            // The flag is cleared at the end of this branch, so only the first row bound
            // afterwards is styled as selected and gets its pageFile put into files. checked and
            // the click listener are left as they were for that row.
            if (selectAll) {
                // if select all is called checkboxes checked
                pdfHolder.checkBox.setChecked(true);
                checkAll.setChecked(true);
                checkAll.setTextColor(Color.WHITE);
                TextBuilderUtil.applyTint(context, R.color.white, checkAll);
                checkAll.setBackground(context.getResources().getDrawable(R.drawable.pdf_selected_page_background, null));
                // Puts this row's file into the shared list at the row's position, replacing the
                // directory entry there.
                files.set(pdfHolder.getAdapterPosition(), pageFile);
                pdfHolder.checkBox.setTextColor(Color.WHITE);
                TextBuilderUtil.applyTint(context, R.color.white, pdfHolder.checkBox);
                pdfHolder.checkBox.setBackground(context.getResources().getDrawable(R.drawable.pdf_selected_page_background, null));
                selectAll = false;
            } else {
                checkAll.setVisibility(View.VISIBLE);
                pdfHolder.checkBox.setVisibility(View.VISIBLE);

                pdfHolder.checkBox.setChecked(checked.get(pdfHolder.getAdapterPosition())); // restore saved checked state
                // Each bind attaches a new PdfPageToggleListener holding this row's holder and its
                // page and blank files.
                pdfHolder.checkBox.setOnClickListener(new PdfPageToggleListener(this, pdfHolder, blankFile, pageFile));

                // The colours follow the restored state: white text on the selected background
                // when checked, black text on the unchecked background otherwise.
                if (pdfHolder.checkBox.isChecked()) {
                    pdfHolder.checkBox.setTextColor(Color.WHITE);
                    TextBuilderUtil.applyTint(context, R.color.white, pdfHolder.checkBox);
                    pdfHolder.checkBox.setBackground(context.getResources().getDrawable(R.drawable.pdf_selected_page_background, null));

                } else {
                    pdfHolder.checkBox.setTextColor(Color.BLACK);
                    TextBuilderUtil.applyTint(context, R.color.selected_pdf_page, pdfHolder.checkBox);
                    pdfHolder.checkBox.setBackground(context.getResources().getDrawable(R.drawable.pdf_background_uncheck, null));

                }

            }
        }

        @Override
        public int getItemCount() {
            // The row count follows names, so files and checked need at least that many entries
            // for the lookups by position.
            return names.size();
        }

        public static class PdfItemHolder extends RecyclerView.ViewHolder {
            public CheckBox checkBox;
            public PdfItemHolder(View itemView) {
                super(itemView);
                checkBox = itemView.findViewById(R.id.check_Box);
            }
        }
    }
}
