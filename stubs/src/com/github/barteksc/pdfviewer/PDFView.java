// Stand-in for android-pdf-viewer's com.github.barteksc.pdfviewer.PDFView (not served). No PDF
// renderer: the view loads the asset it is given, checks that it is a PDF it can open (the
// "%PDF-" header; an encrypted file needs a password the stand-in can't use), counts its pages
// (page objects, also inside compressed object streams) and shows as text the file name and the
// current page ("Page 1 of 3"), starting at the configured default page. As in the library, a
// load error goes to the log under "PDFView" and the view shows no page; a page that is not in
// the document goes to the OnPageErrorListener.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public class PDFView extends RelativeLayout {
    private static final String TAG = "PDFView";
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");
    private static final Pattern OBJECT_STREAM = Pattern.compile("/Type\\s*/ObjStm");

    private final TextView text;
    private int pageCount;
    private int currentPage;
    private String documentName;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public Configurator fromAsset(String assetName) {
        return new Configurator(assetName);
    }

    public int getPageCount() {
        return pageCount;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public class Configurator {
        private final String assetName;
        private String password;
        private int defaultPage;
        private OnPageErrorListener onPageErrorListener;

        private Configurator(String assetName) {
            this.assetName = assetName;
        }

        public Configurator password(String password) {
            this.password = password;
            return this;
        }

        public Configurator defaultPage(int defaultPage) {
            this.defaultPage = defaultPage;
            return this;
        }

        public Configurator onPageError(OnPageErrorListener onPageErrorListener) {
            this.onPageErrorListener = onPageErrorListener;
            return this;
        }

        /**
         * Loads synchronously on the calling thread, so getPageCount and getCurrentPage are set
         * when load returns, whereas the library decodes the document in the background and fills
         * them in later.
         */
        public void load() {
            pageCount = 0;
            currentPage = 0;
            documentName = assetName;
            try {
                pageCount = countPages(readAsset(assetName), password);
            } catch (IOException e) {
                Log.e(TAG, "load pdf error", e);
                text.setText(assetName + "\n" + e.getMessage());
                return;
            }
            if (defaultPage < 0 || defaultPage >= pageCount) {
                if (onPageErrorListener != null) {
                    onPageErrorListener.onPageError(defaultPage, new IllegalArgumentException("No page " + defaultPage + " in " + assetName));
                }
                currentPage = Math.max(0, Math.min(defaultPage, pageCount - 1));
            } else {
                currentPage = defaultPage;
            }
            showPage();
        }
    }

    private void showPage() {
        text.setText(documentName + "\nPage " + (currentPage + 1) + " of " + pageCount);
    }

    private byte[] readAsset(String name) throws IOException {
        try (InputStream in = getContext().getAssets().open(name)) {
            return readAll(in);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * Pages are counted by matching page dictionaries in the file's bytes and in Flate-compressed
     * object streams, not by opening the document with Pdfium as the library does.
     */
    static int countPages(byte[] pdf, String password) throws IOException {
        String text = new String(pdf, StandardCharsets.ISO_8859_1);
        int header = text.indexOf("%PDF-");
        if (header < 0 || header > 1024) {
            throw new IOException("File is not a PDF");
        }
        // Any encrypted file fails here, even with the right password, whereas the library opens
        // it when the password matches.
        if (text.contains("/Encrypt")) {
            throw new IOException(password == null ? "Password required" : "Incorrect password");
        }
        int pages = count(PAGE, text);
        Matcher objectStream = OBJECT_STREAM.matcher(text);
        while (objectStream.find()) {
            String objects = inflateStreamAfter(pdf, text, objectStream.end());
            if (objects != null) {
                pages += count(PAGE, objects);
            }
        }
        if (pages == 0) {
            throw new IOException("The document has no pages");
        }
        return pages;
    }

    private static int count(Pattern pattern, String text) {
        int n = 0;
        Matcher m = pattern.matcher(text);
        while (m.find()) n++;
        return n;
    }

    /** The Flate-decoded content of the first stream after a dictionary position, or null. */
    private static String inflateStreamAfter(byte[] pdf, String text, int from) {
        int stream = text.indexOf("stream", from);
        int end = stream < 0 ? -1 : text.indexOf("endstream", stream);
        if (stream < 0 || end < 0) return null;
        int start = stream + "stream".length();
        if (start < pdf.length && pdf[start] == '\r') start++;
        if (start < pdf.length && pdf[start] == '\n') start++;
        Inflater inflater = new Inflater();
        inflater.setInput(pdf, start, end - start);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        try {
            while (!inflater.finished()) {
                int n = inflater.inflate(buffer);
                if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) break;
                out.write(buffer, 0, n);
            }
        } catch (DataFormatException e) {
            return null;
        } finally {
            inflater.end();
        }
        return new String(out.toByteArray(), StandardCharsets.ISO_8859_1);
    }
}
