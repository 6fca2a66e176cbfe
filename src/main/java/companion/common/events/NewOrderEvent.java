/*
 * Pairs an order number String with its OrderType; neither is checked, so either may be null.
 */
package companion.common.events;

public final class NewOrderEvent {

    public final String number;
    public final OrderType type;

    public NewOrderEvent(String number, OrderType type) {
        this.number = number;
        this.type = type;
    }
}
