/*
 * Any click on the view it is set on calls Keypad.deleteLastChar with the Keypad given at
 * construction, whatever view was clicked.
 */
package companion.common.events;

import android.view.View;

import fr.brivevio.screencallcompanion.Keypad;

public final class BackspaceClickListener implements View.OnClickListener {

    public final Keypad keypad;

    public BackspaceClickListener(Keypad keypad) {
        this.keypad = keypad;
    }

    @Override
    public final void onClick(View view) {
        Keypad.deleteLastChar(keypad);
    }
}
