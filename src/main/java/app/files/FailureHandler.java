package app.files;

import coroutines.CoroutineUtils;
import coroutines.StateHolder;

import functions.UnaryFunction;

import lang.Unit;

import runtime.LambdaBase;

public final class FailureHandler extends LambdaBase implements UnaryFunction {

    public final StateHolder scope;

    public FailureHandler(StateHolder stateHolder) {
        super(1);
        this.scope = stateHolder;
    }

    @Override
    public final Object invoke(Object obj) {
        // The throwable is not inspected, so every failure cancels the scope the same way.
        Throwable throwable = (Throwable) obj;
        // Cancels the stored scope, then returns Unit.
        CoroutineUtils.cancel(scope);
        return Unit.INSTANCE;
    }
}
