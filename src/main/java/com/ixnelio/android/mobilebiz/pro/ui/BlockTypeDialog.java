/*
 * Builds one of three dialogs as a retained DialogFragment, chosen by the integer type that
 * newInstance stores in its arguments. Type 1 lists names from the callback for copying, type 2
 * asks to remove a column, and type 3 asks to reset to defaults. Each button gets its own
 * listener, constructed with this fragment.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.ixnelio.android.mobilebiz.pro.R;

public final class BlockTypeDialog extends DialogFragment {

    /**
     * Create the fragment through this factory, because onCreateDialog reads "type" from the
     * arguments bundle, and that bundle survives re-creation.
     */
    public static BlockTypeDialog newInstance(final int type) {
        final BlockTypeDialog f = new BlockTypeDialog();

        final Bundle args = new Bundle();
        args.putInt("type", type);
        f.setArguments(args);

        return f;
    }

    /**
     * Must be set through setCallback before a type 1 dialog is built, because onCreateDialog
     * reads the item names from it.
     */
    ListCallbacks callback;

    /**
     * @param callback the callback to set
     */
    public final void setCallback(final ListCallbacks callback) {
        this.callback = callback;
    }

    @Override
    public final void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Retaining the instance keeps the callback field, which is not stored in the arguments,
        // across configuration changes.
        setRetainInstance(true);
    }


    @Override
    public final Dialog onCreateDialog(final Bundle savedInstanceState) {
        final int type = getArguments().getInt("type");
        if (type == 1) {
            final String[] items = callback.getItemNames();
            return new AlertDialog.Builder(getActivity())
                    .setTitle("Select to copy")
                    .setItems(items,
                            new CopyToClipboardListener(this, items))
                    .setPositiveButton(R.string.ok, new QuietDialogClickListener(this))
                    .create();
        }
        if (type == 2) {
            return new AlertDialog.Builder(getActivity())
            .setMessage("Really remove this column?")
            .setPositiveButton(R.string.yes, new SalesDialogConfirmListener(this))
            .setNegativeButton(R.string.no, new SalesDialogCancelListener(this))
            .create();
        }
        if (type == 3) {
            return new AlertDialog.Builder(getActivity())
            .setMessage("Really reset to defaults?")
            .setPositiveButton(R.string.yes, new ResetClickListener(this))
            .setNegativeButton(R.string.no, new DialogNoOpListener(this))
            .create();
        }


        // Any other type falls back to DialogFragment's default dialog.
        return super.onCreateDialog(savedInstanceState);
    }

}
