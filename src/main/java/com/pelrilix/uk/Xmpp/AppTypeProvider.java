/*
 * Turns an incoming element into an AppTypePacket by reading its text through the pull parser.
 * Each parse builds a fresh packet, so the extension field kept here takes no part in parsing.
 */
package com.pelrilix.uk.Xmpp;

import java.io.IOException;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AppTypeProvider extends  ExtensionElementProvider<AppTypePacket>
{
    private AppTypePacket extension = new AppTypePacket();

    public AppTypePacket getExtension()
    {
        return extension;
    }

    public void setExtension(AppTypePacket extension)
    {
        this.extension = extension;
    }

    @Override
    public AppTypePacket parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException, SmackException
    {
        AppTypePacket appTypePacket = new AppTypePacket();
        // Needs the parser on the start tag; it returns the text and leaves the parser on the
        // matching end tag.
        String value = parser.nextText();
        appTypePacket.setAppType(value);
        appTypePacket.toXML();
        return appTypePacket;
    }
}
