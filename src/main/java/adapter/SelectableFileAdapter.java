package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;

import app.files.model.SelectableFileEntry;

import com.garsanor.bd.R;
import com.garsanor.bd.massOperationsActivity;

import java.io.File;
import java.util.List;

/**
 * Listener must be a massOperationsActivity, since every click casts it. selectionListener must
 * also be set, because each bind calls it.
 */
public class SelectableFileAdapter extends RecyclerView.Adapter<SelectableFileAdapter.SelectableViewHolder> {

    /** Módulo cliente (interface) do fragmento ou massOperationsActivity. */
    public ActivityListener listener;
    /** Arquivos. */
    public final List<SelectableFileEntry> files;

    public SelectableFileAdapter(List<SelectableFileEntry> files) {
        this.files = files;
    }

    /**
     * Declares nothing; implementers are cast to massOperationsActivity.
     */
    public interface ActivityListener {
    }

    /**
     * ViewHolder customizado para a classe Adapter (Adaptador).
     * O callback onItemSelected é repassado à interface SelectionListener.
     *
     */
    public class SelectableViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, SelectionListener {

        /* Exibição do nome do arquivo na lista. */
        public TextView fileNameView;
        /* Exibição do sumário de data e tamanho do arquivo na lista. */
        public TextView dateView;
        public TextView sizeView;
        public TextView durationView;
        /* Botão do menu (oculto nesta lista). */
        public AppCompatButton menuButton;
        /* Caixa de verificação do item (card). */
        public CheckBox selectedCheck;
        /* Item do arquivo exibido no card. */
        public SelectableFileEntry item;

        /**
         * The menu button is INVISIBLE rather than GONE, so it keeps its space and all rows share
         * one layout.
         */
        public SelectableViewHolder(View view) {
            super(view);
            this.fileNameView = (TextView) view.findViewById(R.id.file_name);
            this.dateView = (TextView) view.findViewById(R.id.date);
            this.sizeView = (TextView) view.findViewById(R.id.size);
            this.durationView = (TextView) view.findViewById(R.id.duration);
            this.menuButton = (AppCompatButton) view.findViewById(R.id.button_menu);
            this.selectedCheck = (CheckBox) view.findViewById(R.id.selected_files);
            // Ocultar botão do menu.
            menuButton.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onItemSelected(int position, View view) {
            // The arguments are ignored; the listener always gets the adapter position and this row's itemView.
            selectionListener.onItemSelected(getAdapterPosition(), itemView);
        }

        /**
         * Clique nos itens do card.
         *
         * @param cardView Card view
         */
        @Override
        public void onClick(View cardView) {
            if (listener != null) {
                File file = item.file;
                // Obtém a posição do item.
                int position = getAdapterPosition();
                massOperationsActivity massOperations = (massOperationsActivity) listener;
                // In single or playlist edit mode, a card click also opens the file; in every mode
                // it then toggles selection.
                if (massOperations.singleEdit || massOperations.playlistEdit) {
                    massOperations.fileActions.openFile(massOperations.context, file);
                }
                // Passes the entry's current selected flag unchanged.
                massOperations.toggleSelection(itemView, file, position, item.selected);
            }
        }
    }

    /** Inflar o layout de cada item do card. */
    @Override
    public SelectableViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.file_list, parent, false);
        return new SelectableViewHolder(view);
    }

    /** Substituindo o conteúdo do layout de cada item do card. */
    @Override
    public void onBindViewHolder(final SelectableViewHolder holder, int position) {
        // Obter posição do arquivo de cada item.
        int index = holder.getAdapterPosition();
        holder.item = files.get(index);
        holder.item.label = holder.fileNameView;

        // Se o arquivo adicional possuir informações, como de data de criação, e duração.
        if (holder.item.modifiedText != null || holder.item.sizeText != null || holder.item.duration != null) {
            holder.dateView.setVisibility(View.VISIBLE);
            holder.sizeView.setVisibility(View.VISIBLE);
            holder.durationView.setVisibility(View.VISIBLE);
            holder.dateView.setText(holder.item.modifiedText);
            holder.sizeView.setText(holder.item.sizeText);
            holder.durationView.setText(holder.item.duration);
        }
        holder.fileNameView.setText(holder.item.name);
        holder.selectedCheck.setVisibility(View.VISIBLE);
        // Views are recycled, so the check state is reset from the entry on every bind.
        // selectionListener is then notified on each bind, so it may get repeated calls for the
        // same row.
        holder.selectedCheck.setChecked(holder.item.selected);
        // Notifica o ouvinte de seleção sobre o item.
        selectionListener.onItemSelected(holder.getAdapterPosition(), holder.itemView);
        // Clicar em um item:
        holder.fileNameView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A name click only opens the file, in edit modes, and never changes selection.
                massOperationsActivity massOperations = (massOperationsActivity) listener;
                File file = holder.item.file;
                if (massOperations.singleEdit || massOperations.playlistEdit) {
                    massOperations.fileActions.openFile(massOperations.context, file);
                }
            }
        });
        // Clicar no "check" de um item:
        holder.selectedCheck.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The checkbox state is copied into the entry first, so toggleSelection and the
                // rebind below both see the new value.
                holder.item.selected = holder.selectedCheck.isChecked();
                massOperationsActivity massOperations = (massOperationsActivity) listener;
                View cardView = holder.itemView;
                File file = holder.item.file;
                boolean selected = holder.item.selected;
                massOperations.toggleSelection(cardView, file, index, selected);
                // Rebinds this one row (count 1, no payload) at the position captured at bind
                // time.
                notifyItemRangeChanged(index, 1, null);
            }
        });
    }

    /**
     * Contar o número de itens de um fragmento.
     *
     * @return tamanho da lista
     */
    @Override
    public int getItemCount() {
        return files.size();
    }

    /**
     * Interface para atividades clientes (de edição em lote) para manipular cliques em itens.
     *
     */
    public interface SelectionListener {

        void onItemSelected(int position, View itemView);
    }

    /**
     * Must be set before the list is bound; onBindViewHolder calls it without a null check.
     */
    public SelectionListener selectionListener;

}
