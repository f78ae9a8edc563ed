package com.renrafen.lib.weatherdata.interf;

import android.content.Context;
import android.os.Bundle;

/**
 * Answer of a weather data request, delivered on the main thread: errorCode 0 with the result, or
 * an error code (see CityWeatherManager) with a null result.
 */
public interface IDataResult<T> {
    void onResult(Context context, int errorCode, T result, Bundle extra);
}
