/*
 * The PDFCanUndo, PDFCanRedo, PDFSetSelMarkup and PDFEraseSel queries return false, so callers see
 * no edit history or selection.
 */
package com.radaee.reader;

// Stand-in for the radaee PDF SDK's PDFEditLayoutView, which no registry serves; the edit tools, undo and selection do nothing.

import android.content.Context;
import android.util.AttributeSet;

public class PDFEditLayoutView extends PDFLayoutView {
    public PDFEditLayoutView(Context context) {
        super(context);
    }

    public PDFEditLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void PDFSetEdit(int code) {
    }

    public void PDFSetNote(int code) {
    }

    public void PDFSetEditbox(int code) {
    }

    public void PDFSetLine(int code) {
    }

    public void PDFSetEllipse(int code) {
    }

    public void PDFSetRect(int code) {
    }

    public void PDFSetInk(int code) {
    }

    public void PDFSetPolygon(int code) {
    }

    public void PDFSetPolyline(int code) {
    }

    public void PDFSetStamp(int code) {
    }

    public void PDFSetFieldSign(int code) {
    }

    public void PDFSetFieldRadio(int code) {
    }

    public void PDFSetFieldCheckbox(int code) {
    }

    public void PDFSetFieldEditbox(int code) {
    }

    public boolean PDFCanUndo() {
        return false;
    }

    public void PDFUndo() {
    }

    public boolean PDFCanRedo() {
        return false;
    }

    public void PDFRedo() {
    }

    public boolean PDFSetSelMarkup(int type) {
        return false;
    }

    public boolean PDFEraseSel() {
        return false;
    }

    public void PDFSetSelect() {
    }
}
