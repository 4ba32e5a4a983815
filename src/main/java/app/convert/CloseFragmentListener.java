package app.convert;

import android.view.View;

import com.garsanor.bd.R;

public final class CloseFragmentListener implements View.OnClickListener {
    public final PdfListFragment fragment;
    public CloseFragmentListener(PdfListFragment fragment) {
        super();
        this.fragment = fragment;
    }

    /**
     * Asks for confirmation before closing the list; only OK runs ConfirmCloseListener, and cancel
     * only dismisses.
     */
    @Override
    public final void onClick(View view) {
        b.b.c.i.a_2 builder = new b.b.c.i.a_2(this.fragment.h0(), R.style.modalWindowErase);
        builder.d(R.string.notice);
        builder.a.f = builder.a.a.getText(R.string.closeFragment);
        builder.a.k = true;
        ConfirmCloseListener confirmListener = new ConfirmCloseListener(this.fragment);
        builder.a.g = builder.a.a.getText(R.string.alertOk);
        builder.a.h = confirmListener;
        builder.a.i = builder.a.a.getText(R.string.alertCancel);
        builder.a.j = DismissListener.INSTANCE;
        builder.a().show();
    }
}
