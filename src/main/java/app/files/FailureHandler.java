package app.files;

import coroutines.CoroutineUtils;
import kotlinx.coroutines.CoroutineScope;

import kotlin.jvm.functions.Function1;

import kotlin.Unit;

import kotlin.jvm.internal.Lambda;

public final class FailureHandler extends Lambda implements Function1 {

    public final CoroutineScope scope;

    public FailureHandler(CoroutineScope scope) {
        super(1);
        this.scope = scope;
    }

    @Override
    public final Object invoke(Object cause) {
        // The throwable is not inspected, so every failure cancels the scope the same way.
        // Cancels the stored scope, then returns Unit.
        CoroutineUtils.cancel(scope);
        return Unit.INSTANCE;
    }
}
