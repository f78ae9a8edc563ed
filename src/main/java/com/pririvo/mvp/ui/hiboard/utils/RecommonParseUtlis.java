/*
 * Reads the bundled app_lock_recommend XML resource and turns selected lockApp elements into
 * TaskInfo entries. beginDocument positions the parser on the root lockApps tag, then a
 * depth-bounded loop visits every element inside it and reads attributes through the AppLock
 * styleable.
 */
package com.pririvo.mvp.ui.hiboard.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.util.Xml;

import com.pririvo.R;
import com.pririvo.mvp.model.entity.TaskInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class RecommonParseUtlis {

    public static final String TAG_LOCKAPP = "lockApp";
    public static final String TAG_LOCKAPPS = "lockApps";

    /**
     * Skips to the first start tag and checks its name, leaving the parser on that tag; a document
     * with no element, or a different root name, throws XmlPullParserException.
     */
    public static void beginDocument(XmlPullParser parser, String firstElementName)
            throws XmlPullParserException, IOException {
        int type;
        while ((type=parser.next()) != XmlPullParser.START_TAG
                && type != XmlPullParser.END_DOCUMENT) {
            ;
        }

        if (type != XmlPullParser.START_TAG) {
            throw new XmlPullParserException("No start tag found");
        }

        if (!parser.getName().equals(firstElementName)) {
            throw new XmlPullParserException("Unexpected start tag: found "
                    + parser.getName() + ", expected " + firstElementName);
        }
    }

    /**
     * 从xml读取推荐的应用
     */
    public static List<TaskInfo> getRecommendAwakeBeans(Context context)throws IOException,
            XmlPullParserException
    {
        //列表取出软件
        XmlResourceParser xmlra = context.getResources().getXml(R.xml.app_lock_recommend);
        AttributeSet attrs = Xml.asAttributeSet(xmlra);
        try {
        //找到数组中的第一个元素
        beginDocument(xmlra, TAG_LOCKAPPS);
        // Depth of the root; the loop stops at the end tag back at this depth or at END_DOCUMENT,
        // while deeper end tags keep it going, so lockApp elements nested at any level are
        // visited.
        final int depth = xmlra.getDepth();
        int type;
        List<TaskInfo> infos = new ArrayList<>();
        //进入APP循环
        while (((type = xmlra.next()) != XmlPullParser.END_TAG
                || xmlra.getDepth() > depth) && type != XmlPullParser.END_DOCUMENT) {
            if (type == XmlPullParser.START_TAG) {
                //如果找到是列表当中的元素展开
                if (TAG_LOCKAPP.equals(xmlra.getName())) {
                    TypedArray a = context.obtainStyledAttributes(attrs,
                            R.styleable.AppLock);
                    // Styleable index 2 is read as an int that defaults to 0 when absent; index 0
                    // supplies the name passed to TaskInfo.
                    int appType = a.getInt(2, 0);

                    // 只收集类型为1和5的应用
                    if (appType == 1 || appType == 5)
                    {
                        String activityName = a.getString(0);

                        TaskInfo bean = new TaskInfo(null,null,activityName);
                        infos.add(bean);
                    }

                    a.recycle();
                }
            }
        }

        return infos;
        } finally {
            // Runs on success and on a parse error, so the resource parser is released either way.
            xmlra.close();
        }
    }
}
