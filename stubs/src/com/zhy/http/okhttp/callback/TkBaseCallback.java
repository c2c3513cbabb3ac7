// Stand-in for okhttputils (com.zhy.http.okhttp.callback.TkBaseCallback): a Callback with a second parse step.
package com.zhy.http.okhttp.callback;

public abstract class TkBaseCallback extends Callback {

    /** Turns the parsed response into the object onResponse receives; runs off the main thread. */
    public abstract Object asyncParseData(Object parsed) throws Exception;
}
