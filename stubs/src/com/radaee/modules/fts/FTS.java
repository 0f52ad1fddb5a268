package com.radaee.modules.fts;

// Stand-in for the radaee PDF SDK's FTS search hit, which no registry serves; the stand-in search finds none.

public class FTS {
    private final int pageIndex;
    private final float left, top, right, bottom;

    public FTS(int pageIndex, float left, float top, float right, float bottom) {
        this.pageIndex = pageIndex;
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public float getRectLeft() {
        return left;
    }

    public float getRectTop() {
        return top;
    }

    public float getRectRight() {
        return right;
    }

    public float getRectBottom() {
        return bottom;
    }
}
