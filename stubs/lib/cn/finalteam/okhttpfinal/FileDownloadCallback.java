// A small replacement of OkHttpFinal's FileDownloadCallback for this project; its methods run on the main thread.
package cn.finalteam.okhttpfinal;

public class FileDownloadCallback {

    public void onStart() {
    }

    /** progress in percent (0-100), networkSpeed in bytes per second */
    public void onProgress(int progress, long networkSpeed) {
    }

    public void onFailure() {
    }

    public void onDone() {
    }
}
