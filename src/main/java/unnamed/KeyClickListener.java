/*
 * Routes a key click by kind either to sending the typed order or to appending a digit, always
 * acting on the key view stored at construction rather than the view the click reports.
 */
package unnamed;

import android.view.View;

import fr.brivevio.screencallcompanion.Keypad;

/**
 * kinds 0 to 2 send the order typed on the keypad, kind 3 is a digit key that appends its tag
 * while the value is shorter than maxLength.
 */
public final class KeyClickListener implements View.OnClickListener {

    public final int kind;
    public final Keypad keypad;
    public final View key;

    public KeyClickListener(int kind, Keypad keypad, View key) {
        this.kind = kind;
        this.keypad = keypad;
        this.key = key;
    }

    @Override
    public final void onClick(View view) {
        // Every kind but 3 sends, including values below 0 or above 2.
        if (kind != 3) {
            Keypad.sendOrder(keypad, key);
        } else if (keypad.value.length() < keypad.maxLength) {
            keypad.value.append(key.getTag());
            keypad.publishValue();
        }
    }
}
