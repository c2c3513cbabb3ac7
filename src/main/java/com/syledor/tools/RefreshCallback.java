/*
 * A single-method hook that a caller uses to make a list screen reload.
 */
package com.syledor.tools;

/**
 * A list screen that reloads its first page on request.
 */
public interface RefreshCallback {
    void reloadList();
}
