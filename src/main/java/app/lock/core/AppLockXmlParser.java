/*
 * Reads two XML resources into lists: categories from app_lock_categories and recommended apps
 * from app_lock_recommend. Each reader checks the root tag with expectStartTag, then walks events
 * until the root closes. Every matching start tag becomes an object built from styled attributes.
 * The parser is closed in a finally block even when parsing throws.
 */
package app.lock.core;

import android.content.Context;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.util.Xml;

import com.renrafen.applocker.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AppLockXmlParser {

	public static List<CategoryInfo> readCategories(Context context) throws IOException, XmlPullParserException {
		XmlResourceParser parser = context.getResources().getXml(R.xml.app_lock_categories);
		try {

		AttributeSet set = Xml.asAttributeSet(parser);
		expectStartTag(parser, "categories");

		// Depth of the root tag; the loop stops at the first end tag at or above it, or at end of
		// document. Matching tags nested at any depth inside the root are read.
		int depth = parser.getDepth();
		int state;
		List<CategoryInfo> list = new ArrayList<CategoryInfo>();

		while (! ((state = parser.next()) == XmlPullParser.END_TAG && parser.getDepth() <= depth ||
						state == XmlPullParser.END_DOCUMENT)) {

			if (state == XmlPullParser.START_TAG && "category".equals(parser.getName())) {
				// The AttributeSet follows the parser's current position, so these attributes
				// belong to this tag. Missing integers default to 0, missing strings come back
				// null, and recycle returns the array.
				TypedArray array = context.obtainStyledAttributes(set, R.styleable.AppLockCategory);
				CategoryInfo info = new CategoryInfo();
				info.setId(array.getInt(R.styleable.AppLockCategory_categoryId, 0));
				info.setName(array.getString(R.styleable.AppLockCategory_categoryName));
				info.setDescription(array.getString(R.styleable.AppLockCategory_categoryDesc));
				list.add(info);
				array.recycle();
			}
		}
		return list;
		} finally {
			parser.close();
		}
	}

	public static List<ItemLabel> readRecommendApps(Context context) throws IOException, XmlPullParserException {
		XmlResourceParser parser = context.getResources().getXml(R.xml.app_lock_recommend);
		try {

		AttributeSet set = Xml.asAttributeSet(parser);
		expectStartTag(parser, "lockApps");

		int depth = parser.getDepth();
		int state;
		List<ItemLabel> list = new ArrayList<ItemLabel>();

		while (! ((state = parser.next()) == XmlPullParser.END_TAG && parser.getDepth() <= depth ||
						state == XmlPullParser.END_DOCUMENT)) {

			if (state == XmlPullParser.START_TAG && "lockApp".equals(parser.getName())) {
				TypedArray array = context.obtainStyledAttributes(set, R.styleable.AppLock);
				ItemLabel info = new ItemLabel();
				// Package name, rank and category id go into ItemLabel's text, text color and icon
				// resource fields respectively.
				info.setText(array.getString(R.styleable.AppLock_appPackageName));
				info.setTextColor(array.getInt(R.styleable.AppLock_appRank, 0));
				info.setIconRes(array.getInt(R.styleable.AppLock_categoryId, 0));
				list.add(info);
				array.recycle();
			}
		}
		return list;
		} finally {
			parser.close();
		}
	}

	public static void expectStartTag(XmlPullParser parser, String tag) throws XmlPullParserException, IOException {
		int state;

		do {
			// Skips the XML declaration and any other events before the first start tag. Reaching
			// end of document first, or finding a root with another name, throws.
			state = parser.next();
		} while (state != XmlPullParser.START_TAG && state != XmlPullParser.END_DOCUMENT);

		if (state != XmlPullParser.START_TAG) {
			throw new XmlPullParserException("No start tag found");
		}

		if (! parser.getName().equals(tag)) {
			throw new XmlPullParserException("Unexpected start tag: found " + parser.getName() + ", expected " + tag);
		}
	}
}
