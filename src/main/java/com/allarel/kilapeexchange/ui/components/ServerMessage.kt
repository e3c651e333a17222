/*
 * Turns a failed request into the backend's own message, reading the HTTP error body as JSON and
 * falling back to a given text.
 */
package com.allarel.kilapeexchange.ui.components

import org.json.JSONArray
import org.json.JSONObject
import retrofit2.HttpException

/**
 * The backend's own words for a refusal: "detail" or "error", else the first message of the first
 * field. A failure with no such body gives the fallback.
 */
fun Throwable.serverMessage(fallback: String): String {
    val body = (this as? HttpException)?.response()?.errorBody()?.string() ?: return fallback
    return try {
        val json = JSONObject(body)
        // Each empty result falls through to the next source. For example, {"detail":"Invalid"}
        // gives "Invalid". {"email":["Already used"]} has no detail or error, so the first key's
        // array yields "Already used". A non-JSON body throws and gives the fallback.
        json.optString("detail").ifEmpty { json.optString("error") }.ifEmpty {
            json.keys().asSequence().firstOrNull()?.let { key ->
                (json.get(key) as? JSONArray)?.optString(0) ?: json.getString(key)
            }.orEmpty()
        }.ifEmpty { fallback }
    } catch (_: Exception) {
        fallback
    }
}
