package com.syledor.tapatalkpro.bean;

/**
 * Marker interface without members.
 */
public interface MarkerInterface {
}
