/*
 * Lets a field's owner intercept cut, copy and paste; true consumes the action.
 */
package com.syledor.tapatalkpro.view;

public interface ClipBoardEventListener {
	public boolean onPaste();
	public boolean onCut();
	public boolean onCopy();
}
