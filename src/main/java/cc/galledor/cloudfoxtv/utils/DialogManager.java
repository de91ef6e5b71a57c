/*
 * Keeps at most one MaterialDialog per manager: every show method first dismisses and drops the
 * current dialog, then builds and stores the new one, so dismiss and isShowing always act on the
 * latest. List dialogs draw their items through a private RecyclerView adapter whose rows forward
 * clicks to the dialog, and the dialog passes them to the caller's ListCallback.
 */
package cc.galledor.cloudfoxtv.utils;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.galledor.cloudfoxtv.R;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.internal.MDAdapter;
import com.jakewharton.rxbinding.view.RxView;

import java.util.Collection;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class DialogManager {

    private MaterialDialog mDialog;
    private Context mContext;

    public DialogManager(@NonNull Context context) {
        mContext = context;
    }

    public void showProgress(String title, String message) {
        synchronized (mContext) {
            if (mDialog != null) {
                mDialog.dismiss();
                mDialog = null;
            }

            // progress(true, 0) gives an indeterminate spinner, and a null message is shown as
            // empty content.
            mDialog = new MaterialDialog.Builder(mContext).title(title).content(message == null ? "" : message).progressIndeterminateStyle(false).progress(true, 0).show();
        }
    }

    public void showListDialog(Collection<?> options, int selectedIndex, MaterialDialog.ListCallback callback) {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }

        mDialog = new MaterialDialog.Builder(mContext).items(options).itemsCallback(callback).adapter(new OptionDialogAdapter(), new LinearLayoutManager(mContext)).show();
        // Scrolls so the row at selectedIndex is visible when the dialog opens; this is the only
        // use of the index.
        mDialog.getRecyclerView().scrollToPosition(selectedIndex);
    }

    public void showListDialog(Collection<?> options, MaterialDialog.ListCallback callback) {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }

        mDialog = new MaterialDialog.Builder(mContext).items(options).itemsCallback(callback).adapter(new OptionDialogAdapter(), new LinearLayoutManager(mContext)).show();
    }

    public void showListDialog(MaterialDialog.ListCallback callback, CharSequence... options) {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }

        mDialog = new MaterialDialog.Builder(mContext).items(options).itemsCallback(callback).adapter(new OptionDialogAdapter(), new LinearLayoutManager(mContext)).show();


    }

    public void showAlert(String msg, MaterialDialog.ButtonCallback callback) {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }

        mDialog = new MaterialDialog.Builder(mContext).content(msg).callback(callback).show();
    }

    public void showAlert(int resId, MaterialDialog.ButtonCallback callback) {
        showAlert(mContext.getString(resId),callback);
    }

    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    /**
     * Returns false when nothing was shown, after dismiss, or when the stored dialog has been
     * closed some other way.
     */
    public boolean isShowing() {
        return mDialog != null && mDialog.isShowing();
    }


    /**
     * MaterialDialog passes itself to this adapter through the MDAdapter setDialog hook. Until
     * then dialog is null and the adapter reports no items.
     */
    private static final class OptionDialogAdapter extends RecyclerView.Adapter<OptionDialogViewHolder> implements MDAdapter {

        MaterialDialog dialog;

        @Override
        public OptionDialogViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Context context = dialog == null ? parent.getContext() : dialog.getContext();
            final OptionDialogViewHolder holder = new OptionDialogViewHolder(LayoutInflater.from(context).inflate(R.layout.item_options_dialog, parent, false));
            RxView.clicks(holder.itemView).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Void>() {
                @Override
                public void call(Void aVoid) {
                    if (dialog != null) {
                        // Reports the holder's current adapter position and the row text with no
                        // long-press flag, so the itemsCallback receives the index and text the
                        // user saw.
                        dialog.onItemSelected(dialog, holder.itemView, holder.getAdapterPosition(), holder.tvOption.getText().toString(), false);
                    }
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(OptionDialogViewHolder holder, int position) {
            // The top row requests focus, so focus starts on the first item when the list appears.
            if (position == 0) {
                holder.tvOption.requestFocus(View.FOCUS_UP);
            }
            // dialog needs no null check here: getItemCount returns 0 while dialog is null, so no
            // row is bound then.
            holder.tvOption.setText(dialog.getItems().get(position));
        }

        @Override
        public int getItemCount() {
            return dialog != null && dialog.getItems() != null ? dialog.getItems().size() : 0;
        }

        @Override
        public void setDialog(MaterialDialog dialog) {
            this.dialog = dialog;
        }
    }

    private static final class OptionDialogViewHolder extends RecyclerView.ViewHolder {

        TextView tvOption;

        public OptionDialogViewHolder(View itemView) {
            super(itemView);

            tvOption = itemView.findViewById(R.id.tv_option);
        }
    }

}
