package com.syledor.tools.ui;

/**
 * Hands a tapped link's URL to onClick instead of opening it: the name some screens use for
 * ClickableLinkMovementMethod.
 */
public abstract class LinkClickMovementMethod extends ClickableLinkMovementMethod {
}
