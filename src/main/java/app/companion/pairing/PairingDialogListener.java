/*
 * Listens for a dialog's cancellation and answers it by finishing the PairActivity given at
 * construction; the dialog passed in is never looked at.
 */
package app.companion.pairing;

import android.content.DialogInterface;

import fr.brivevio.screencallcompanion.PairActivity;

/**
 * Closing the pairing dialog without OK ends PairActivity too.
 */
public final class PairingDialogListener implements DialogInterface.OnCancelListener {

    public final PairActivity activity;

    public PairingDialogListener(PairActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        activity.finish();
    }
}
