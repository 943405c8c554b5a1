package com.zenrivo.blackpearl.ui.customview.read.partview;

/** The pay part of a reader page; its listener hears of auto-buy. */
public class PayPartView {

    public interface AutoBuyListener {
    }
}
