package com.syledor.tools.share;

/**
 * Listens to the sharing of a ShareItem. No code shares through it yet, so it declares nothing.
 */
public interface ShareListener {
}
