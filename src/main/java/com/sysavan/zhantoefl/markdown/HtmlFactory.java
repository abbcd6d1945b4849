/*
 * Holds HTML head and tail fragments, read from app assets into static fields, that MD2HtmlFactory
 * and InterceptMarkdownView wrap around generated markup. loadDocumentStyle must run once, with
 * ContextUtil ready, before any rendering. Until then the fields are null and StringBuilder
 * appends them as the text "null".
 */
package com.sysavan.zhantoefl.markdown;

import android.content.res.AssetManager;

import com.sysavan.zhantoefl.utils.ContextUtil;

import java.io.IOException;
import java.io.InputStream;

public class HtmlFactory {

    public static String form_doc_start;
    public static String form_doc_end;
    public static String origin_doc_start;
    public static String origin_doc_end;
    public static String trans_doc_start;
    public static String trans_doc_end;
    public static String article_doc_start;
    public static String comment_doc_start;
    public static String comment_doc_end;

    public static void loadDocumentStyle() {
        form_doc_start = loadDocument("form_doc_start.html");
        form_doc_end = loadDocument("form_doc_end.html");
        origin_doc_start = loadDocument("origin_doc_start.html");
        origin_doc_end = loadDocument("origin_doc_end.html");
        // The trans fields are loaded from the transorigin_* asset files.
        trans_doc_start = loadDocument("transorigin_doc_start.html");
        trans_doc_end = loadDocument("transorigin_doc_end.html");
        article_doc_start = loadDocument("article_doc_start.html");
        comment_doc_start = loadDocument("comment_doc_start.html");
        comment_doc_end = loadDocument("comment_doc_end.html");
    }

    private static String loadDocument(String fileName) {
        try {
            AssetManager assetManager = ContextUtil.getInstance().getAssets();
            InputStream inputStream = assetManager.open(fileName);
            // The buffer is sized from available() and filled by a single read, and the bytes are
            // decoded with the platform default charset.
            int size = inputStream.available();

            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            inputStream.close();
            return new String(buffer);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
