/*
 * Login outcome callbacks without arguments: one for success, one for failure.
 */
package com.renbetro.funapplycard.iview;

public interface ILogin {
    void loginSuccess();

    void loginFaild();
}
