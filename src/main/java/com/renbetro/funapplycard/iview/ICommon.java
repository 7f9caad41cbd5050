/*
 * Single no-argument callback, called by presenters only after a success code.
 */
package com.renbetro.funapplycard.iview;

public interface ICommon {
    void onSuccess();
}
