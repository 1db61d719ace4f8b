// Stand-in for the PDF viewer library (com.github.mhiew:android-pdf-viewer, package
// com.github.barteksc.pdfviewer), whose native renderer (pdfium's Android .so files) can't load
// on the host JVM under Robolectric. It keeps the library's class names and the members the app
// calls (Do_Pr_Ac: fromBytes(...).load()), takes the document and counts its pages from the PDF's
// "/Type /Page" entries; it renders nothing (a plain empty view).
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends RelativeLayout {

    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");

    private byte[] document;
    private int pageCount;

    public PDFView(Context context, AttributeSet set) {
        super(context, set);
    }

    public Configurator fromBytes(byte[] bytes) {
        return new Configurator(bytes);
    }

    /** Pages of the loaded document, 0 before a load. */
    public int getPageCount() {
        return pageCount;
    }

    private void load(byte[] bytes) {
        document = bytes;
        Matcher m = PAGE.matcher(new String(bytes, StandardCharsets.ISO_8859_1));
        int pages = 0;
        while (m.find()) pages++;
        pageCount = pages;
        invalidate();
    }

    public class Configurator {
        private final byte[] bytes;

        private Configurator(byte[] bytes) {
            this.bytes = bytes;
        }

        public void load() {
            PDFView.this.load(bytes);
        }
    }
}
