/*
 * Turns the Bluetooth library's listener calls into RxJava Observables. Each public method makes a
 * fresh wrapper whose Observable.create runs the given call with a listener that forwards into the
 * emitter. The three forms differ on errors: they pass them as Result items, as a stream error, or
 * have no error channel at all. None calls onComplete, so a stream ends only on an error or
 * disposal.
 */
package com.valberex.architecture.cmbtWrapper;

import com.valberex.bluetooth.library.CMBTError;
import com.valberex.bluetooth.library.CMBTListener;
import com.valberex.bluetooth.library.CMBTListenerWithError;

import io.reactivex.Observable;

class WrappedCallUtility {

    public static <O> Observable<Result<O>> callAndWrapListenerWithSafeError(WrappedFunctionFunctionWithError<O> call) {
        return new WrappedCallWithSafeError<O>()
                .callAndWrapListenerWithSafeError(call);
    }

    public static <O> Observable<O> callAndWrapListenerWithError(WrappedFunctionFunctionWithError<O> call) {
        return new WrappedCallWithError<O>()
                .callAndWrapListenerWithError(call);
    }

    public static <O> Observable<O> callAndWrapListener(WrappedFunctionFunction<O> call) {
        return new WrappedCall<O>()
                .callAndWrapListener(call);
    }

    /**
     * Exactly one of value or error is set by the constructor used; the other stays null.
     */
    static class Result<O> {
        O value;
        CMBTError error;

        Result(O success) {
            this.value = success;
        }

        Result(CMBTError error) {
            this.error = error;
        }
    }

    private static class WrappedCallWithSafeError<T> {
        private <O> Observable<Result<O>> callAndWrapListenerWithSafeError(WrappedFunctionFunctionWithError<O> call) {
            // The call runs again for each subscription, so two subscribers start two library
            // calls.
            return Observable.create(emitter -> {
                call.call(new CMBTListenerWithError<O>() {
                    @Override
                    public void onNext(O value) {
                        emitter.onNext(new Result<>(value));
                    }

                    @Override
                    public void onError(CMBTError cmbtError) {
                        // Errors arrive as ordinary items, so later values from the listener still
                        // get through.
                        emitter.onNext(new Result<>(cmbtError));
                    }
                });
            });
        }
    }

    private static class WrappedCallWithError<T> {
        private <O> Observable<O> callAndWrapListenerWithError(WrappedFunctionFunctionWithError<O> call) {
            return Observable.create(emitter -> {
                call.call(new CMBTListenerWithError<O>() {
                    @Override
                    public void onNext(O value) {
                        emitter.onNext(value);
                    }

                    @Override
                    public void onError(CMBTError cmbtError) {
                        // After this, RxJava's emitter drops any further values from the listener.
                        emitter.onError(cmbtError);
                    }
                });
            });
        }
    }

    private static class WrappedCall<T> {
        private <O> Observable<O> callAndWrapListener(WrappedFunctionFunction<O> call) {
            return Observable.create(emitter -> {
                call.call(new CMBTListener<O>() {
                    @Override
                    public void onNext(O value) {
                        emitter.onNext(value);
                    }
                });
            });
        }
    }

    /**
     * Fits a method reference such as cmbtService::getCharacteristics, which receives the listener
     * to report on.
     */
    public interface WrappedFunctionFunctionWithError<O> {
        void call(CMBTListenerWithError<O> listener);
    }

    public interface WrappedFunctionFunction<O> {
        void call(CMBTListener<O> listener);
    }


}
