package com.zenrivo.blackpearl.reader.page;

import java.util.ArrayList;
import java.util.List;

/**
 * One laid-out page of a chapter: its place, the text offsets it covers and its lines.
 */
public class PageInfo {
    /**
     * The page's index in the loader's list.
     */
    public int position;
    /** Offset in the chapter's text of the page's first and after its last character. */
    public int start;
    /**
     * The last page ends at the text's length, so the pages' ranges abut and cover the text.
     */
    public int end;
    /** Lines of the chapter's title at the top of the first page. */
    public final List<String> titleLines = new ArrayList<>();
    /** Text lines; a null entry ends a paragraph. */
    public final List<String> lines = new ArrayList<>();
    /** Where the page's text ends on the screen. */
    public int bottom;
}
