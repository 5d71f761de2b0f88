package com.renvaria.coveaccess;

/**
 * The API callback interface to receive the response events.
 *
 * @param <T> Specifies the type of the success response from the API call.
 * @param <E> Specifies the type of the error response from the API call. If the
 *            error is known then the error model can be used. If the error is not
 *            known then this can be Throwable.
 */
public interface CoveApiListener<T, E> {

    /**
     * To receive the success response from an API.
     *
     * @param t Response of type T.
     */
    void onSuccess(T t);

    /**
     * To receive the error response from an API.
     *
     * @param t Error response of type E.
     */
    void onError(E t);
}
