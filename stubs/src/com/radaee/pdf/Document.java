/*
 * Open reads only the page count and largest rotated page size; a created document queues imported
 * pages as path, password and zero-based index, and Save copies them with iText into the created
 * path, so only created documents can be saved here.
 */
package com.radaee.pdf;

// Stand-in for the radaee PDF SDK's Document, which no registry serves; opening, page counting and page import are done with iText 5.

import com.itextpdf.text.pdf.PdfCopy;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfSmartCopy;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Document {
    private String path;
    private String password;
    private int pageCount;
    private float maxWidth;
    private float maxHeight;
    private String createPath;
    private final List<Object[]> pages = new ArrayList<>();

    public int Open(String path, String password) {
        Close();
        try {
            PdfReader reader = openReader(path, password);
            pageCount = reader.getNumberOfPages();
            for (int i = 1; i <= pageCount; i++) {
                maxWidth = Math.max(maxWidth, reader.getPageSizeWithRotation(i).getWidth());
                maxHeight = Math.max(maxHeight, reader.getPageSizeWithRotation(i).getHeight());
            }
            reader.close();
            this.path = path;
            this.password = password;
            return 0;
        } catch (Exception e) {
            Close();
            return -1;
        }
    }

    public int Create(String path) {
        Close();
        createPath = path;
        return 0;
    }

    public boolean SetCache(String path) {
        return true;
    }

    public float[] GetPagesMaxSize() {
        return new float[]{maxWidth, maxHeight};
    }

    public int GetPageCount() {
        return createPath != null ? pages.size() : pageCount;
    }

    public boolean CanSave() {
        return createPath != null;
    }

    public boolean Save() {
        if (createPath == null || pages.isEmpty()) return false;
        Map<String, PdfReader> readers = new HashMap<>();
        com.itextpdf.text.Document out = new com.itextpdf.text.Document();
        try {
            PdfCopy copy = new PdfSmartCopy(out, new FileOutputStream(createPath));
            out.open();
            for (Object[] p : pages) {
                PdfReader reader = readers.get((String) p[0]);
                if (reader == null) {
                    reader = openReader((String) p[0], (String) p[1]);
                    readers.put((String) p[0], reader);
                }
                copy.addPage(copy.getImportedPage(reader, (Integer) p[2] + 1));
            }
            out.close();
            return true;
        } catch (Exception e) {
            try {
                if (out.isOpen()) out.close();
            } catch (RuntimeException ignored) {
            }
            return false;
        } finally {
            for (PdfReader r : readers.values()) r.close();
        }
    }

    public void Close() {
        path = null;
        password = null;
        pageCount = 0;
        maxWidth = 0;
        maxHeight = 0;
        createPath = null;
        pages.clear();
    }

    public ImportContext ImportStart(Document src) {
        return new ImportContext(src);
    }

    private static PdfReader openReader(String path, String password) throws java.io.IOException {
        return password == null || password.isEmpty() ? new PdfReader(path) : new PdfReader(path, password.getBytes());
    }

    public class ImportContext {
        private final Document src;

        ImportContext(Document src) {
            this.src = src;
        }

        public boolean ImportPage(int srcno, int dstno) {
            if (createPath == null || src.path == null || srcno < 0 || srcno >= src.pageCount) return false;
            // dstno is clamped into 0..size, so 9 on a 2-page list appends at 2.
            pages.add(Math.max(0, Math.min(dstno, pages.size())), new Object[]{src.path, src.password, srcno});
            return true;
        }

        public void Destroy() {
        }
    }
}
