/*
 * Maps each order kind to a fixed lowercase string, e.g. UBER_EATS to uber_eats, as in
 * /new_order?number=42&type=uber_eats.
 */
package companion.common.events;

/**
 * Who the order is for. getValue() is the type sent to the screen program.
 */
public enum OrderType {
    RESTAURANT("restaurant"),
    UBER_EATS("uber_eats"),
    DELIVEROO("deliveroo");

    private final String value;

    OrderType(String value) {
        this.value = value;
    }

    public final String getValue() {
        return value;
    }
}
