/*
 * Stand-in for me.shaohui.advancedluban.OnCompressListener (AdvancedLuban, not served by the
 * registries here): the result of compressing one image, on the main thread.
 */
package me.shaohui.advancedluban;

import java.io.File;

public interface OnCompressListener {

    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
