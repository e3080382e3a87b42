/*
 * Parses an element into a new MessageDataPacket holding the element's text. The extension field
 * here is only reachable through its getter and setter and takes no part in parse.
 */
package com.pelrilix.uk.Xmpp;

import java.io.IOException;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MessageDataProvider extends  ExtensionElementProvider<MessageDataPacket> {
    private MessageDataPacket extension = new MessageDataPacket();

    public MessageDataPacket getExtension()
    {
        return extension;
    }

    public void setExtension(MessageDataPacket extension)
    {
        this.extension = extension;
    }

    @Override
    public MessageDataPacket parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException, SmackException
    {
        MessageDataPacket messageDataPacket = new MessageDataPacket();
        // nextText returns the element's text and leaves the parser on its end tag; a nested child
        // element makes it throw.
        String value = parser.nextText();
        messageDataPacket.setMessageinfo(value);
        messageDataPacket.toXML();
        return messageDataPacket;
    }
}
