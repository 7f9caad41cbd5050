/*
 * Delivers the loaded PlatformFunction list together with four string settings in a single
 * callback.
 */
package com.renbetro.funapplycard.iview;

import com.renbetro.funapplycard.bean.PlatformFunction;

import java.util.List;

public interface IMain {
    void onLoadPlatformFunctionSuccess(List<PlatformFunction> data, String is_custom_service, String app_name, String agent, String app_label);
}
