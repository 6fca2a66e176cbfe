/*
 * Custom keypad view that inflates its key layout, wires a click listener to each child according
 * to its tag, and keeps the typed text in a StringBuilder. Each change to that buffer is announced
 * by publishing a KeypadValueChangedEvent on the event bus. Sending an order publishes a
 * NewOrderEvent with the text and an OrderType taken from the pressed key's tag, then clears the
 * buffer. MainActivity subscribes to both events.
 */
package fr.brivevio.screencallcompanion;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import companion.common.events.BackspaceClickListener;
import companion.common.events.EventBus;
import companion.common.events.KeypadValueChangedEvent;
import companion.common.events.NewOrderEvent;
import companion.common.events.OrderType;

import kotlin.jvm.internal.Intrinsics;

import unnamed.KeyClickListener;

public final class Keypad extends ConstraintLayout {

    /**
     * Mutable typed value; deleteLastChar and sendOrder edit it in place and then publish it.
     */
    public final StringBuilder value = new StringBuilder();
    /**
     * The 4 holds only until setAttributes runs at the end of the constructor, which replaces it
     * with the layout's maxLength attribute, or Integer.MAX_VALUE when the attribute is absent.
     */
    public int maxLength = 4;

    public Keypad(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        ViewGroup.inflate(context, R.layout.keypad, this);

        // Only direct children of the inflated layout are scanned, so keys nested deeper get no
        // listener.
        int childCount = getChildCount();
        for (int index = 0; index < childCount; index++) {
            View key = getChildAt(index);

            Log.d("dd", "Key: " + key.getTag());
            Object tag = key.getTag();

            OnClickListener listener = null;

            // Tags pick the listener: "backspace", the three order keys with kinds 0 to 2, and any
            // other non-null tag with kind 3; untagged children get no listener.
            if (Intrinsics.areEqual(tag, "backspace")) {
                Log.d("ee", "found backspace");
                listener = new BackspaceClickListener(this);
            } else if (Intrinsics.areEqual(tag, "restaurant")) {
                Log.d("ee", "found restaurant");
                key.setClickable(true);

                listener = new KeyClickListener(0, this, key);
            } else if (Intrinsics.areEqual(tag, "uber")) {
                Log.d("ee", "found uber");
                key.setClickable(true);

                listener = new KeyClickListener(1, this, key);
            } else if (Intrinsics.areEqual(tag, "deliveroo")) {
                Log.d("ee", "found deliveroo");
                // This branch attaches its listener here, so listener stays null and the shared
                // step below does not set it again.
                key.setOnClickListener(new KeyClickListener(2, this, key));
                Log.d("ee", "found deliveroo end");
            } else if (key.getTag() != null) {
              listener = new KeyClickListener(3, this, key);
            }

            if (listener != null) {
                key.setOnClickListener(listener);
            }
        }

        setAttributes(attrs);
    }

    private final void setAttributes(AttributeSet attrs) {
        Context context = getContext();
        // Reads the Keypad styleable from the XML attributes with no default style; the TypedArray
        // must be recycled, hence the finally.
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.Keypad,
                0,
                0
        );
        try {
            maxLength = a.getInteger(R.styleable.Keypad_maxLength, Integer.MAX_VALUE);
        } finally {
            a.recycle();
        }
    }

    public static final void deleteLastChar(final Keypad keypad) {
        Log.e("ee", "deleteLastChar");

        final int length = keypad.value.length();
        // With an empty buffer nothing changes and no event is published.
        if (length != 0) {
            keypad.value.setLength(length - 1);

            keypad.publishValue();
        }
    }

    public static final void sendOrder(final Keypad keypad, View key) {
        Log.e("ee", "sendOrder");

        // An empty value sends nothing and leaves the buffer as it is.
        if (keypad.value.length() != 0) {
            Object tag = key.getTag();
            OrderType orderType;

            // Example: tag "uber" gives UBER_EATS; any tag not listed falls back to RESTAURANT.
            if (Intrinsics.areEqual(tag, "restaurant")) {
                orderType = OrderType.RESTAURANT;
            } else if (Intrinsics.areEqual(tag, "uber")) {
                orderType = OrderType.UBER_EATS;
            } else if (Intrinsics.areEqual(tag, "deliveroo")) {
                orderType = OrderType.DELIVEROO;
            } else {
                orderType = OrderType.RESTAURANT;
            }

            // Taking the string before clearing keeps, say, "42" in the published order although
            // the buffer is reset right after.
            final String stringValue = keypad.value.toString();

            EventBus.publish(new NewOrderEvent(stringValue, orderType));

            keypad.value.setLength(0);

            // Publishing the now-empty value makes MainActivity's display show the cleared text.
            keypad.publishValue();
        }
    }

    public final void publishValue() {
        EventBus.publish(new KeypadValueChangedEvent(value.toString()));
    }
}
