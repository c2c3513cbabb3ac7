/*
 * Inserts an empty URL or IMG BBCode tag pair at the cursor and places the cursor between its
 * tags.
 */
package com.syledor.tapatalkpro.util;

import android.text.Editable;
import android.text.Selection;
import android.widget.EditText;

public final class BbcodeInserter {
    private EditText editText = null;
    private String urlTag = "[URL][/URL]";
    private String imgTag = "[IMG][/IMG]";
    private Editable text = null;
    private int insertedLength = 0;

    public BbcodeInserter(EditText editText,int type) {
        this.editText = editText;
        text = editText.getText();
        // Type 0 inserts the URL pair, type 1 the IMG pair, and any other type inserts nothing.
        switch (type) {
            case 0:
                // Both pairs are 11 characters with a 6-character closing tag: a cursor at 10 ends
                // at 21, then steps back to 15.
                insertedLength = urlTag.length();
                text.insert(editText.getSelectionStart(), urlTag, 0, insertedLength);
                break;
            case 1:
                insertedLength = imgTag.length();
                text.insert(editText.getSelectionStart(), imgTag, 0, insertedLength);
                break;
        }
        // Place the cursor between the opening and closing tags
        Selection.setSelection(text, editText.getSelectionStart() - 6);
    }
}
