// Stand-in for android-pdfview (com.joanzapata.pdfview, not served here): told the page count once
// the document is loaded.
package com.joanzapata.pdfview.listener;

public interface OnLoadCompleteListener {
    void loadComplete(int nbPages);
}
