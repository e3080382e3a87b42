/*
 * Represents a version string as a Smack extension element; toXML emits a flat element named
 * version by default with the string escaped, and the namespace is fixed to jabber:client.
 */
package com.pelrilix.uk.Xmpp;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.util.StringUtils;

public class VersionPacket  implements ExtensionElement
{
    private String elementName = "";
    private String versioninfo = "";

    public VersionPacket() {
        this.elementName = "version";
    }

    public void setElementName(String elementName)
    {
        this.elementName = elementName;
    }

    public String getVersioninfo()
    {
        return versioninfo;
    }

    public void setVersioninfo(String versioninfo)
    {
        this.versioninfo = versioninfo;
    }

    @Override
    public String getElementName()
    {
        return elementName;
    }

    @Override
    public CharSequence toXML()
    {
        // The element name is written unescaped, so a renamed element must already be a valid XML
        // name; version 2.1 gives <version>2.1</version>.
        return "<" + elementName + ">" + StringUtils.escapeForXML(versioninfo) + "</" + elementName + ">";
    }

    @Override
    public String getNamespace()
    {
        return "jabber:client";
    }
}
