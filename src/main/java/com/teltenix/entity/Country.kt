/*
 * Builds Country objects, with their cities, from JSON and exposes the default city and a name in
 * the app's current language. The array parser hands each element to the object parser and drops
 * any element that throws JSONException, logging the message to Crashlytics.
 */
package com.teltenix.entity

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.lanridor.AppManager
import java.io.Serializable
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

data class Country(
    var id: String,
    var defaultCityId: String,
    var nameAr: String,
    var nameEn: String,
    var cities: ArrayList<City>,
) : Serializable {
    companion object{
        fun fromJson(jsonArray: JSONArray): ArrayList<Country> {
            val countries = ArrayList<Country>()
            val length = jsonArray.length()
            for (i in 0 until length) {
                try {
                    val jsonObject = jsonArray.getJSONObject(i)
                    // A non-object element or one missing id, defaultCityId, names.ar, names.en or
                    // cities throws here and is skipped. For example, three elements with the
                    // second malformed yield two countries.
                    countries.add(Country.fromJson(jsonObject))
                } catch (e: JSONException) {
                    FirebaseCrashlytics.getInstance().log(e.message.toString())
                }
            }
            return countries
        }


        fun fromJson(jsonObject: JSONObject): Country {
            val cities = City.fromJson(jsonObject.getJSONArray("cities"))
            val countryNames = jsonObject.getJSONObject("names")
            return Country(
                jsonObject.getString("id"),
                jsonObject.getString("defaultCityId"),
                countryNames.getString("ar"),
                countryNames.getString("en"),
                cities
            )
        }
    }


    /**
     * Returns null when no city id matches defaultCityId; with duplicate ids the first in list
     * order wins.
     */
    fun defaultCity(): City? {
        return cities.firstOrNull { c ->
            c.id == defaultCityId
        }
    }

    fun name(): String {
        return if (AppManager.isAppLangArabic()) nameAr else nameEn
    }
}
