/*
 * Finishes the PairActivity passed to its constructor on any click, whichever button was pressed,
 * since neither the dialog nor the which argument is read.
 */
package app.companion.pairing;

import android.content.DialogInterface;

import fr.brivevio.screencallcompanion.PairActivity;

/**
 * OK on the pairing dialog ends PairActivity, so the main screen loads the saved pairing.
 */
public final class PairingOkListener implements DialogInterface.OnClickListener {

    public final PairActivity activity;

    public PairingOkListener(PairActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
