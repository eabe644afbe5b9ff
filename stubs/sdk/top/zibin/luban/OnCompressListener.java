package top.zibin.luban;

import java.io.File;

/**
 * Stand-in for Luban's OnCompressListener (top.zibin:Luban is not served by the registries here).
 * Called on the main thread: onStart before compressing, then onSuccess with the compressed file
 * or onError.
 */
public interface OnCompressListener {

    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
