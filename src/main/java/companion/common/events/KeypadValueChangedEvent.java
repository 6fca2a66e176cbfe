/*
 * Immutable event holding one String, fixed when it is built.
 */
package companion.common.events;

public final class KeypadValueChangedEvent {

    public final String value;

    public KeypadValueChangedEvent(String value) {
        this.value = value;
    }
}
