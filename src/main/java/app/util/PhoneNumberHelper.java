/*
 * Parses phone numbers with libphonenumber against a region code from SimSelector. From the parsed
 * number it gets an offline geographic description in the device locale. Parse failures become
 * null from parseNumber, and getLocation turns those and empty input into "".
 */
package app.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberToCarrierMapper;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.google.i18n.phonenumbers.geocoding.PhoneNumberOfflineGeocoder;

import java.util.Locale;

/**
 * 处理一些电话号码上的工具类
 */

public class PhoneNumberHelper {
    public final static String TAG="d.a.b.j.e";
    //号码分析工具
    public static PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
    public static PhoneNumberToCarrierMapper carrierMapper=PhoneNumberToCarrierMapper.getInstance();
    /**
     * 获取手机上的本地国家码
     */
    public static String getLocalRegion(Context context){
        // The region comes from SimSelector and is passed to libphonenumber as the default region.
        return SimSelector.getInstance(context).getRegionCode();
    }

    public static Phonenumber.PhoneNumber parseNumber(Context context, String strNumber){
        Phonenumber.PhoneNumber numberProto;
        try {
            String localRegion = getLocalRegion(context);
            // A number without a leading "+" is read as national to localRegion. A
            // NumberParseException is logged and yields null.
            numberProto = phoneNumberUtil.parse(strNumber, localRegion);

        } catch (NumberParseException e) {
            Log.d(TAG,"getStructedNumber:NumberParseException: " + e);
            return null;
        }
        return numberProto;
    }

    public static String getLocation(Context context,String strNumber){
        // Empty input returns "" without parsing.
        if(TextUtils.isEmpty(strNumber)){
            return "";
        }
        PhoneNumberOfflineGeocoder geocoder= PhoneNumberOfflineGeocoder.getInstance();
        Phonenumber.PhoneNumber numberProto=parseNumber(context,strNumber);
        if(numberProto==null){
            return "";
        }
        // The description's language follows the configuration locale. The geocoder returns ""
        // when it has no description for the number.
        Locale locale = context.getResources().getConfiguration().locale;
        return geocoder.getDescriptionForNumber(numberProto,locale);
    }
}
