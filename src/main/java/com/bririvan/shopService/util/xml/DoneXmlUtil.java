/*
 * Reads done_config.xml from the app's assets once with an XmlPullParser and caches the resulting
 * EntityDoneBean list in a static field shared by every caller. readXml walks the parser events in
 * order. Each done element opens a new bean, its code, className and mark children fill it, and
 * the closing done tag appends it. Later calls return the cached list without touching the assets
 * or the Context.
 */
package com.bririvan.shopService.util.xml;

import android.content.Context;
import android.content.res.AssetManager;

import com.bririvan.shopService.bean.EntityDoneBean;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class DoneXmlUtil {
    /**
     * Null until the first parse. The same list object is handed to every caller, so a change made
     * by one caller is seen by all later ones.
     */
    public static List<EntityDoneBean> list = null;
    private static AssetManager manager;

    public static List<EntityDoneBean> readXml(Context context) {
        // If the asset could not be opened, list stays null and the next call tries again. Once it
        // is set, even by a parse that stopped partway, the file is not read again.
        if (list != null) {
            return list;
        }
        EntityDoneBean info = null;
        try {
            manager = context.getAssets();
            InputStream is = manager.open("done_config.xml");
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(is, "utf-8");
            int event = parser.getEventType();

            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.START_DOCUMENT:
                        // Created at START_DOCUMENT, so a document with no done elements yields an
                        // empty list rather than null.
                        list = new ArrayList<EntityDoneBean>();
                        break;
                    case XmlPullParser.START_TAG:
                        String name = parser.getName();
                        // code, className and mark must sit inside a done element, because info is
                        // only created here and is reset to null when that element closes.
                        if ("done".equals(name)) {
                            info = new EntityDoneBean();
                        } else if ("code".equals(name)) {
                            // nextText leaves the parser on this element's closing tag, so the
                            // next() at the bottom of the loop moves past it.
                            info.setCode(parser.nextText());
                        } else if ("className".equals(name)) {
                            info.setClassName(parser.nextText());
                        } else if ("mark".equals(name)) {
                            info.setMark(parser.nextText());
                            System.out.println("mark : " + info.getMark());
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        String end = parser.getName();
                        // The closing tag is matched ignoring case. info is reset afterwards, so
                        // child tags after this element cannot change the bean already added.
                        if ("done".equalsIgnoreCase(end)) {
                            if (info != null) {
                                list.add(info);
                            }
                            info = null;
                        }
                        break;
                    default:
                        break;
                }
                event = parser.next();

            }

            is.close();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return list;
    }
}
