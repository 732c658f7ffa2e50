// Stand-in for Luban (top.zibin.luban.OnCompressListener, 1.0.x API), written from how this app
// calls it.
package top.zibin.luban;

import java.io.File;

/** Compression callbacks, all on the main thread. */
public interface OnCompressListener {

    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
