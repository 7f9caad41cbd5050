// Stand-in for SmartRefreshLayout 1.x's RefreshLayout (no 1.x is served): the type the listeners are handed.
package com.scwang.smartrefresh.layout.api;

/**
 * Declares no methods, unlike SmartRefreshLayout's RefreshLayout, which has finishRefresh and
 * finishLoadMore among others.
 */
public interface RefreshLayout {
}
