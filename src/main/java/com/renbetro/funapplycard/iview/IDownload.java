/*
 * Download callbacks: percentage progress, success with file path, or failure.
 */
package com.renbetro.funapplycard.iview;

public interface IDownload {
    void onProgress(int progress);

    void onSuccess(String path);

    void onFaild();
}
