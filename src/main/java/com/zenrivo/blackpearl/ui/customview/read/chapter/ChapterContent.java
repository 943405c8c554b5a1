package com.zenrivo.blackpearl.ui.customview.read.chapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A chapter's text cut into pages of a given number of characters, cut when first asked for.
 */
public class ChapterContent {
    private final String text;
    private final int charsPerPage;
    private final List<Integer> starts = new ArrayList<>();

    public ChapterContent(String text, int charsPerPage) {
        this.text = text == null ? "" : text;
        this.charsPerPage = Math.max(1, charsPerPage);
    }

    /** Cuts the text into pages, once. */
    public void prepare() {
        if (!starts.isEmpty()) {
            return;
        }
        for (int start = 0; start == 0 || start < text.length(); start += charsPerPage) {
            starts.add(start);
        }
    }

    public int getPageCount() {
        return starts.size();
    }

    /** The text offset where a page starts. */
    public int getPosition(int page) {
        return starts.get(Math.max(0, Math.min(page, starts.size() - 1)));
    }

    public String getText(int page) {
        int start = getPosition(page);
        return text.substring(start, Math.min(text.length(), start + charsPerPage));
    }
}
