package fr.brivevio.screencallcompanion;

import android.widget.Toast;

/**
 * kind 0 is posted for a non-success response and kind 1 for an exception. Both show the same long
 * toast (length 1).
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
            int current = this.kind;
            if(current != 0) {
                if(current != 1) {
                    throw null;
                } else {
                    // target must be a SendRequestCoroutine, because it is cast to reach its
                    // activity.
                    Toast.makeText(((MainActivity.SendRequestCoroutine)this.target).activity, (CharSequence)"Une erreur s\'est produite", 1).show();
                }
            } else {
                Toast.makeText(((MainActivity.SendRequestCoroutine)this.target).activity, (CharSequence)"Une erreur s\'est produite", 1).show();
            }
        }
}
