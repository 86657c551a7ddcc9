/*
 * Parses config.xml from the app's assets into BusinessDefineBean entries, once, and caches them
 * in a static list shared by all callers. Each business element yields one bean, filled from its
 * code, impl, json and log children and appended when the element closes. Later calls return the
 * cached list without reading the asset again.
 */
package com.bririvan.shopService.util.xml;

import android.content.Context;
import android.content.res.AssetManager;

import com.bririvan.shopService.bean.BusinessDefineBean;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class XmlUtil {
    /**
     * Null until the first parse. Callers all receive this same list object.
     */
    public static List<BusinessDefineBean> list = null;
    private static AssetManager manager;

    public static List<BusinessDefineBean> readXml(Context context) {
        // A failed open leaves list null, so the next call retries. Otherwise the cached list is
        // returned, even one from a parse that stopped early.
        if (list != null) {
            return list;
        }
        BusinessDefineBean info = null;
        try {
            manager = context.getAssets();
            InputStream is = manager.open("config.xml");
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(is, "utf-8");
            int event = parser.getEventType();

            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.START_DOCUMENT:
                        // Created at START_DOCUMENT, so a file without business elements gives an
                        // empty list, not null.
                        list = new ArrayList<>();
                        break;
                    case XmlPullParser.START_TAG:
                        String name = parser.getName();
                        if ("business".equals(name)) {
                            info = new BusinessDefineBean();
                        } else if ("code".equals(name)) {
                            // The code, impl, json and log tags must appear inside a business
                            // element, since info only exists between its opening and closing
                            // tags.
                            info.setCode(parser.nextText());
                        } else if ("impl".equals(name)) {
                            // The text of the impl tag is stored as the bean's class name.
                            info.setClassName(parser.nextText());
                        } else if ("json".equalsIgnoreCase(name)) {
                            // The tag name is matched ignoring case. Integer.valueOf throws
                            // NumberFormatException on empty or non-numeric text. Neither catch
                            // below handles that exception, so it reaches the caller while list is
                            // partly filled.
                            info.setJsonNum(Integer.valueOf(parser.nextText()));
                        } else if ("log".equals(name)) {
                            // Boolean.valueOf gives true only for "true" in any letter case. Any
                            // other text, for example "yes", gives false.
                            info.setLog(Boolean.valueOf(parser.nextText()));
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        String end = parser.getName();
                        // Ignoring case here, the bean is appended and info cleared, so stray
                        // children after this element cannot alter it.
                        if ("business".equalsIgnoreCase(end)) {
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
