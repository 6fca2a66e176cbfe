package fr.brivevio.screencallcompanion;

import android.widget.Toast;

/**
 * kind 0 is posted for a non-success response and kind 1 for an exception. Both show the same long
 * toast.
 */
public final class ErrorToastRunnable implements Runnable {

        public final int kind;
        public final Object target;

        public ErrorToastRunnable(int kind, Object target) {
            this.kind = kind;
            this.target = target;
        }

        @Override
        public final void run() {
            if(this.kind != 0) {
                if(this.kind != 1) {
                    throw null;
                } else {
                    // target must be a SendRequestCoroutine, because it is cast to reach its
                    // activity.
                    Toast.makeText(((MainActivity.SendRequestCoroutine)this.target).activity, "Une erreur s'est produite", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(((MainActivity.SendRequestCoroutine)this.target).activity, "Une erreur s'est produite", Toast.LENGTH_LONG).show();
            }
        }
}
