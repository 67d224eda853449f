package app.api;

import app.listener.DownloadListener;

/**
 * Downloads of engine data (map, voice, landmark and traffic files). An item is named by its
 * category and its index within that category.
 */
public interface DownloadController2 {

    public void addListener(DownloadListener listener);

    public void removeListener(DownloadListener listener);

    public boolean checkPermission();

    public void cancelDownload(int category, int fileIndex, boolean ask);

    public void deleteItem(int category, int fileIndex, boolean deleteData, boolean deleteFile);

    public boolean downloadItem(int category, int fileIndex);

    public boolean existDownloadItem(int category, int fileIndex);

    public boolean existUpdateItem();

    public int getDownloadCategoryCount(int category);

    public int getDownloadItemSize(int category, int fileIndex);

    public int getDownloadItemVersion(int category, int fileIndex);

    public int getDownloadPercent(int category, int fileIndex);

    public int getDownloadStatus(int category, int fileIndex);
}
