package com.sdk.ifn.r.simplead;

/**
 * The account a login hands to LoginListener.
 */
public class Account {
}
