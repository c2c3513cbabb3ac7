// Stand-in for GridPasswordView (com.jungly.gridpasswordview), obfuscated name as called: the library's
// OnPasswordChangedListener.
package com.jungly.gridpasswordview;

public interface c {
    /** onTextChanged: the entry changed. */
    void a(String psw);

    /** onInputFinish: every cell is filled. */
    void b(String psw);
}
