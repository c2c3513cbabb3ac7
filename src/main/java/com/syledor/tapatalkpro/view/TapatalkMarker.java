/*
 * Empty interface with no methods; implementing it only tags a type.
 */
package com.syledor.tapatalkpro.view;

public interface TapatalkMarker {
}
