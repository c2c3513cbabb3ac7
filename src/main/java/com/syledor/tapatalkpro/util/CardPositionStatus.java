/*
 * Marks a card's place in its list; first is the only value defined.
 */
package com.syledor.tapatalkpro.util;

/**
 * Where a card sits in its list; StringUtil.setCardPosition spaces it accordingly.
 */
public enum CardPositionStatus {
    first
}
