/*
 * Starts an asynchronous GET to the lookup URL, sending the phone number and the default locale's
 * country code. LookupCallback parses the outcome and delivers it to the listener.
 */
package app.lookup;

import android.content.Context;

import com.renrafen.lib.net.Method;
import com.renrafen.lib.net.NetManager;
import com.renrafen.lib.net.Params;

import java.util.Locale;

/**
 * 号码查询
 */
public class NumberLookup {

    /**
     * Public and not final, so it can be reassigned before lookup is called; each request reads
     * the current value.
     */
    public static String lookupUrl = "https://api.service.example/w.php";

    /**
     *
     * @param params         请求参数
     * @param lookupListener 请求结果返回
     */
    public static void lookup(Context context, String params, LookupListener lookupListener) {

        NetManager.getInstance().fastRequestStringAsync(
                context,
                lookupUrl,
                Method.GET,
                null,
                Params.create("phone", params, "cc", Locale.getDefault().getCountry()),
                new LookupCallback(lookupListener));
    }
}
