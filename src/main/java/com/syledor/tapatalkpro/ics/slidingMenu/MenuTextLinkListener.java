/*
 * When ClickableLinkMovementMethod reports a tapped link, this raises MenuCallback.onTextLink. The
 * URL argument is discarded, and nothing happens if the callback is null.
 */
package com.syledor.tapatalkpro.ics.slidingMenu;

import android.widget.TextView;

import com.syledor.tools.ui.ClickableLinkMovementMethod;

final class MenuTextLinkListener extends ClickableLinkMovementMethod {

  final MenuCallback callback;

  MenuTextLinkListener(MenuCallback callback) {
    this.callback = callback;
  }

  @Override
  public void onClick(TextView v, String url) {
    if (callback != null) {
      callback.onTextLink();
    }
  }

}
