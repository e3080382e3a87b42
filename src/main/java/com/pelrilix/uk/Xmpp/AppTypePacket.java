/*
 * Holds one text value as a Smack extension element and writes it as a single flat XML element,
 * named app_type unless renamed through setElementName, with the text escaped.
 */
package com.pelrilix.uk.Xmpp;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.util.StringUtils;

public class AppTypePacket  implements ExtensionElement
{
    private String elementName = "";
    private String appType = "";

    public void setElementName(String elementName)
    {
        this.elementName = elementName;
    }

    public String getAppType()
    {
        return appType;
    }

    public AppTypePacket()
    {
        this.elementName = "app_type";
    }

    public void setAppType(String appType)
    {
        this.appType = appType;
    }

    @Override
    public String getElementName()
    {
        return elementName;
    }

    @Override
    public CharSequence toXML()
    {
        // Only the text is escaped, not the name; for example appType a<b gives
        // <app_type>a&lt;b</app_type>.
        return "<" + elementName + ">" + StringUtils.escapeForXML(appType) + "</" + elementName + ">";
    }

    @Override
    public String getNamespace()
    {
        return "jabber:client";
    }
}
