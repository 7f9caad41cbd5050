/*
 * Subclasses the push library's message receiver without overriding any callback.
 */
package com.renbetro.funapplycard.receiver;

import cn.jpush.android.service.JPushMessageReceiver;

public class MyJPushReceiver extends JPushMessageReceiver {
}
