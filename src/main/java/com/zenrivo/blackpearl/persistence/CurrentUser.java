package com.zenrivo.blackpearl.persistence;

/**
 * The VIP state of the user row.
 */
public class CurrentUser {
    /**
     * Boxed types, so both fields can be null. Check before unboxing.
     */
    public Integer vipType;
    /** In seconds. */
    public Long vipExpireTime;
}
