// Stand-in for the IM SDK (com.easemob), written for this project: base of the message bodies.
package com.easemob.chat;

public abstract class MessageBody {
}
