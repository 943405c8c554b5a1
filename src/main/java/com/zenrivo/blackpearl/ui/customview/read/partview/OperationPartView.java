package com.zenrivo.blackpearl.ui.customview.read.partview;

/** The operations of a reader page (shelf, gift), reported to its listener. */
public class OperationPartView {

    public interface OperationListener {
    }
}
