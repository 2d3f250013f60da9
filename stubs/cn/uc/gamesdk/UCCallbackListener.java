/*
 * Stand-in for the payment and sign-in SDK's callback, which can't be had here.
 */
package cn.uc.gamesdk;

public interface UCCallbackListener<T> {
    void callback(int statusCode, T data);
}
