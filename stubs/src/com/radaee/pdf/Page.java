package com.radaee.pdf;

// Stand-in for the radaee PDF SDK's Page, which no registry serves; only the Annotation type the listeners name.

public class Page {
    public static class Annotation {
    }
}
