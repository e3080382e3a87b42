/*
 * Wraps one text value as a Smack extension element that serializes to a flat element named
 * message_data, or to whatever name setElementName supplies, always reporting the jabber:client
 * namespace.
 */
package com.pelrilix.uk.Xmpp;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.util.StringUtils;

public class MessageDataPacket implements ExtensionElement
{
   private String elementName = "";
    private String messageinfo = "";
    public MessageDataPacket()
    {
        this.elementName = "message_data";
    }

    public String getMessageinfo() {
        return messageinfo;
    }

    public void setMessageinfo(String messageinfo) {
        this.messageinfo = messageinfo;
    }
    public void setElementName(String elementName)
    {
        this.elementName = elementName;
    }

    @Override
    public String getElementName()
    {
        return elementName;
    }

    @Override
    public CharSequence toXML()
    {
        // The text is escaped but the element name is not; for example messageinfo x&y gives
        // <message_data>x&amp;y</message_data>.
        return "<" + elementName + ">" + StringUtils.escapeForXML(messageinfo) + "</" + elementName + ">";
    }

    @Override
    public String getNamespace()
    {
        return "jabber:client";
    }

}
