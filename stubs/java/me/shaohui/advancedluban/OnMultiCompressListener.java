/*
 * Stand-in for me.shaohui.advancedluban.OnMultiCompressListener (AdvancedLuban, not served by the
 * registries here): the result of compressing a list of images, on the main thread.
 */
package me.shaohui.advancedluban;

import java.io.File;
import java.util.List;

public interface OnMultiCompressListener {

    void onStart();

    /**
     * The compressed files, in the order of the files given.
     */
    void onSuccess(List<File> fileList);

    void onError(Throwable e);
}
