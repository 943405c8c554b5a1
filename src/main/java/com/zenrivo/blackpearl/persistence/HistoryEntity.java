package com.zenrivo.blackpearl.persistence;

/**
 * A book of the reading history as the history screen lists it.
 */
public class HistoryEntity {
    /**
     * Filled from the bookId column alone. The reading order comes from the query, not from a
     * field.
     */
    public long bookId;
}
