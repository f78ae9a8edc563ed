package com.lorlebex.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Helpers, including a minimal reader that prints Android binary XML as indented text.
 */
public class Utility {

	/**
	 * Chunk type words for namespace start, element start and element end in the binary XML
	 * stream.
	 */
	public static int NAMESPACE_START_TYPE = 0x00100101;
	public static int START_TAG_TYPE = 0x00100102;
	public static int END_TAG_TYPE = 0x00100103;
	
	/**
	 * prtIndent never indents deeper than this string's length.
	 */
	public static String INDENT_SPACES = "                                             ";
	
	// Reads a 32 bit little endian int at the given offset
	public static int LEW(byte[] bytes, int startOffset) {
		// The masks undo byte sign extension. For example, bytes 01 02 03 04 give 0x04030201. The
		// caller must keep startOffset + 3 inside the array.
		return (bytes[startOffset + 3] << 24) & 0xFF000000
				| (bytes[startOffset + 2] << 16) & 0x00FF0000
				| (bytes[startOffset + 1] << 8) & 0x0000FF00
				| (bytes[startOffset]) & 0x000000FF;
	}

	/**
	 * Utility method to display hex string
	 */
	public static String bytesToHex(byte[] bytes) {
	    StringBuilder sb = new StringBuilder();
	    for (int i = 0; i < bytes.length; i++) {
	        // Masking turns byte -1 into 255, so the output is "FF" rather than "FFFFFFFF". The
	        // padding keeps exactly two digits per byte.
	        int b = bytes[i] & 0xFF;
	        if (b < 0x10)
	            sb.append('0');
	        sb.append(Integer.toHexString(b).toUpperCase());
	    }
	    return sb.toString();
	}
	
	public static String compXmlString(byte[] xml, int sitOff,
			int stOff, int strInd) {
		if (strInd < 0)
			return null;
		// Computed in long so a large index cannot overflow before the bounds check. Entries are 4
		// bytes, so index 3 reads at sitOff + 12.
		long indexOff = (long) sitOff + (long) strInd * 4;
		if (indexOff < 0 || indexOff + 4 > xml.length)
			return null;
		long strOff = (long) stOff + LEW(xml, (int) indexOff);
		if (strOff < 0 || strOff > Integer.MAX_VALUE)
			return null;
		return compXmlStringAt(xml, (int) strOff);
	}

	public static String compXmlStringAt(byte[] arr, int strOff) {
		if (strOff < 0 || (long) strOff + 2 > arr.length)
			return null;
		// 16-bit little-endian character count that precedes the characters.
		int strLen = ((arr[strOff + 1] << 8) & 0xff00)
				| (arr[strOff] & 0xff);
		if (strLen > 0 && (long) strOff + 2L * strLen >= arr.length)
			return null;
		byte[] chars = new byte[strLen];
		for (int ii = 0; ii < strLen; ii += 1) {
			// Keeps only the low byte of each 16-bit character. The result is decoded with the
			// platform default charset.
			chars[ii] = arr[strOff + 2 + ii * 2];
		}
		return new String(chars);
	}

	public static String decompressXML(byte[] xml) {

		StringBuilder buf = new StringBuilder();
		// At least five words are needed, because the header word at offset 16 is read.
		if (xml == null || xml.length < 5 * 4)
			return buf.toString();
				
		// 4th word: Number of strings in string table
		int numbStrings = Utility.LEW(xml, 4 * 4);

		// StringIndexTable starts at offset 24x, an array of 32 bit LE offsets
		// of the length/string data in the StringTable.
		int sitOff = 0x24; // Offset of start of StringIndexTable
		
		// StringTable, each string is represented with
		// a 16 bit little endian character count, followed by
		// that number of 16 bit (LE) (Unicode) chars.
		int stOff = sitOff + numbStrings * 4; // StringTable follows
												// StrIndexTable

		// Scan forward from the offset in the 3rd word to the first start tag.
		int xmlTagOff = Utility.LEW(xml, 3 * 4);
		if (xmlTagOff < 0)
			return buf.toString();
		// Steps through whole words. If no start tag is found, the walk below stops at the first
		// word that is neither tag type.
		for (int ii = xmlTagOff; ii < xml.length - 4; ii += 4) {
			if (Utility.LEW(xml, ii) == START_TAG_TYPE) {
				xmlTagOff = ii;
				break;
			}
		}

		// XML tags and attributes:
		// Every XML start and end tag consists of 6 32 bit words:
		//   0th word: tag type
		//   2nd word: Line of where this tag appeared in the original source file
		//   4th word: StringIndex of NameSpace name
		//   5th word: StringIndex of Element Name

		// Start tags contain 3 more words:
		//   7th word: Number of Attributes that follow this tag

		// Attributes consist of 5 words: 
		//   1th word: StringIndex of Attribute Name
		//   2nd word: StringIndex of Attribute Value, or FFFFFFFF if ResourceId used
		//   4th word: ResourceId of value

		// Step through the XML tree element tags and attributes
		int off = xmlTagOff;
		int indent = 0;
		// Every chunk is at least six words. Output ends at the first chunk that is not a start or
		// end tag.
		while (off >= 0 && (long) off + 6 * 4 <= xml.length) {
			int tag0 = Utility.LEW(xml, off);
			int lineNo = Utility.LEW(xml, off + 2 * 4);
			int nameNsSi = Utility.LEW(xml, off + 4 * 4);
			int nameSi = Utility.LEW(xml, off + 5 * 4);

			if (tag0 == START_TAG_TYPE) { // XML START TAG
				// A start tag carries three extra words, nine in total.
				if ((long) off + 9 * 4 > xml.length)
					break;
				int tag7 = Utility.LEW(xml, off + 7 * 4);  
				off += 9 * 4;  // Skip over 6+3 words of startTag data

				String name = compXmlString(xml, sitOff, stOff, nameSi);

				// Look for the Attributes
				StringBuffer sb = new StringBuffer();
				for (int ii = 0; ii < tag7; ii++) {
					if ((long) off + 5 * 4 > xml.length)
						break;
					int attrNameSi = Utility.LEW(xml, off + 1 * 4);  // AttrName String Index
					int attrValueSi = Utility.LEW(xml, off + 2 * 4); // AttrValue Str Ind, or FFFFFFFF
					int attrResId = Utility.LEW(xml, off + 4 * 4);   // AttrValue ResourceId or dup AttrValue StrInd
					off += 5 * 4;  // Skip over the 5 words of an attribute

					String attrName = compXmlString(xml, sitOff, stOff, attrNameSi);
					// A value index of -1 is the FFFFFFFF marker, so the resource id is printed in
					// hex instead.
					sb.append(" " + attrName + "=\"" + ( attrValueSi != -1 ? compXmlString(xml, sitOff, stOff, attrValueSi) : "resourceID 0x" + Integer.toHexString(attrResId)) + "\"");
				}
				buf.append(prtIndent(indent, "<" + name + sb + ">"));
				indent++;
			} else if (tag0 == END_TAG_TYPE) { // XML END TAG
				// Outdents before printing, so a closing tag lines up with its opening tag.
				indent--;
				off += 6 * 4;  // Skip over 6 words of endTag data
				String name = compXmlString(xml, sitOff, stOff, nameSi);
				buf.append(prtIndent(indent, "</" + name + ">"));
			} else {
				break;
			}
		}
		return buf.toString();
	}
	
	public static byte[] getUTF8Bytes(String str) {
        try {
            // A null str also returns null, because the NullPointerException is caught here.
            return str.getBytes("UTF-8");
        } catch (Exception ex) {
            return null;
        }
    }
	

	public static boolean isCharging(Context context) {
        boolean charging = false;
        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // A null receiver returns the sticky battery intent without registering anything.
        Intent batteryStatus = context.registerReceiver(null, ifilter);

        // Are we charging / charged?
        int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        charging = status == BatteryManager.BATTERY_STATUS_CHARGING ||
                status == BatteryManager.BATTERY_STATUS_FULL;
        return charging;
    }

    public static boolean isNullOrEmpty(String str){
        if(str == null)
            return true;

        // Strings made only of whitespace count as empty.
        if(str.trim().equals(""))
            return true;

        return false;
    }

    public static boolean isWifiConntected(Context context) {
		ConnectivityManager connManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return mWifi.isConnected();
	}
	
	public static String loadFileAsString(String fileName) throws IOException {
	    final int BUFLEN=1024;
	    BufferedInputStream is = new BufferedInputStream(new FileInputStream(fileName), BUFLEN);
	    try {
	        ByteArrayOutputStream baos = new ByteArrayOutputStream(BUFLEN);
	        byte[] bytes = new byte[BUFLEN];
	        boolean isUTF8=false;
	        int read,count=0;
	        while((read=is.read(bytes)) != -1) {
	            // The byte order mark is only looked for at the start of the first chunk. Content
	            // is decoded as UTF-8 only when the mark is present; otherwise the platform
	            // default charset is used.
	            if (count==0 && bytes[0]==(byte)0xEF && bytes[1]==(byte)0xBB && bytes[2]==(byte)0xBF ) {
	                isUTF8=true;
	                baos.write(bytes, 3, read-3); // drop UTF8 bom marker
	            } else {
	                baos.write(bytes, 0, read);
	            }
	            count+=read;
	        }
	        return isUTF8 ? new String(baos.toByteArray(), "UTF-8") : new String(baos.toByteArray());
	    } finally {
	       try{ 
	    	   is.close();
	       }catch(Exception e) {}
	    }
	}
	
	public static String prtIndent(int indent, String str) {
		// Two spaces per level, clamped to the range 0 to the string length. For example, indent 3
		// gives 6 spaces, and a negative indent gives none.
		return INDENT_SPACES.substring(0, Math.max(0, Math.min(indent * 2, INDENT_SPACES.length()))) + str;
	}
	
	/**
	 * Returns the elements joined with no separator.
	 */
	public static String stringArrayToString(String set[]) {
		StringBuilder builder = new StringBuilder();
		for(int i=0; i<set.length; i++){
			builder.append(set[i]);
		}
		// 1. Convert the array into a string.
		String ss = builder.toString();
		builder.append(ss);
		builder.append("~~~~~~~~~");
		return ss;
	}
}
