// Stand-in for the chat SDK (com.braunster.chatsdk.dao.BMessage): a chat message (passed around as a type only).
package com.braunster.chatsdk.dao;

import com.braunster.chatsdk.dao.core.Entity;

public class BMessage extends Entity {
}
