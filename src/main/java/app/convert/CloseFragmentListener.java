/*
 * Asks for confirmation before the PDF list fragment closes. OK passes the work to
 * ConfirmCloseListener, which does the closing, and Cancel only dismisses the dialog. The dialog
 * can also be cancelled with back or an outside tap.
 */
package app.convert;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.garsanor.bd.R;

public final class CloseFragmentListener implements View.OnClickListener {
    public final PdfListFragment fragment;
    public CloseFragmentListener(PdfListFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // requireContext throws if the fragment is no longer attached, so this click only works
        // while the fragment is shown.
        AlertDialog.Builder builder = new AlertDialog.Builder(this.fragment.requireContext(), R.style.modalWindowErase);
        builder.setTitle(R.string.notice);
        builder.setMessage(R.string.closeFragment);
        builder.setCancelable(true);
        ConfirmCloseListener confirmListener = new ConfirmCloseListener(this.fragment);
        builder.setPositiveButton(R.string.alertOk, confirmListener);
        builder.setNegativeButton(R.string.alertCancel, DismissListener.INSTANCE);
        builder.create().show();
    }
}
