/*
 * Adapts a Kotlin Function1 to RxJava's Consumer: each accepted value goes to invoke, whose result
 * is dropped.
 */
package companion.common.events;

import io.reactivex.functions.Consumer;

import kotlin.jvm.functions.Function1;

/**
 * Lets a Function1 subscribe to an Observable.
 */
public final class FunctionConsumer implements Consumer<Object> {

    public final Function1 function;

    public FunctionConsumer(Function1 function) {
        this.function = function;
    }

    @Override
    public final void accept(Object value) {
        function.invoke(value);
    }
}
