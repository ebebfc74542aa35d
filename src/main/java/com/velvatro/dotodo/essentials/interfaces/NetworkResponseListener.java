/*
 * Empty interface; BaseNetworkTask only stores and returns this listener.
 */
package com.velvatro.dotodo.essentials.interfaces;

public interface NetworkResponseListener {

}
