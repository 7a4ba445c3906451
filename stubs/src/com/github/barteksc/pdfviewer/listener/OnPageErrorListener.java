// Stand-in for android-pdf-viewer's com.github.barteksc.pdfviewer.listener.OnPageErrorListener:
// told when a page of a loaded document can't be shown.
package com.github.barteksc.pdfviewer.listener;

public interface OnPageErrorListener {
    void onPageError(int page, Throwable t);
}
