// A small replacement of XRefreshView's header callback interface for this project.
package com.andview.refreshview.callback;

public interface IHeaderCallBack {
    void onStateNormal();

    void onStateReady();

    void onStateRefreshing();

    void onStateFinish(boolean success);

    void onHeaderMove(double headerMovePercent, int offsetY, int deltaY);

    void setRefreshTime(long lastRefreshTime);

    void hide();

    void show();

    int getHeaderHeight();
}
