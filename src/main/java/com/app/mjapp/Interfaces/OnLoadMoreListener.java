/*
 * Called when more items should be loaded into a list.
 */
package com.app.mjapp.Interfaces;

public interface OnLoadMoreListener {

    void onLoadMore();
}
