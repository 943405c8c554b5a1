package com.zenrivo.blackpearl.persistence;

/**
 * A keyword of the search history as the search screen lists it.
 */
public class SearchHistory {
    /**
     * Only keyword is selected, so isLocal and searchTime never reach the screen.
     */
    public String keyword;
}
