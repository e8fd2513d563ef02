/*
 * Wraps Ion for the backend. getJSONParams makes the token and session fields that every call
 * sends. createGetRequest and createPostRequest turn a path and those params into a future of the
 * JSON body together with its response. Callers chain setCallback and pass the result to
 * handleIonResponse when errors must be reported, or to handleResponseInBackground for silent
 * syncs.
 */
package goldstar.app.mobile.core

import android.content.Context
import com.google.gson.JsonObject
import com.koushikdutta.ion.Ion
import com.koushikdutta.ion.Response
import goldstar.app.mobile.R

/**
 * Backend calls. The address comes from the "goldstar.backend" system property.
 */
object API {
    /**
     * The property is read on every access, so a value set later applies to the next request.
     */
    val BASE_URL: String
        get() = System.getProperty("goldstar.backend") ?: "http://127.0.0.1:8080"
    val API_URL: String
        get() = "$BASE_URL/api/"
    const val TOKEN = "goldstar-mobile-app"

    interface responseHandler {
        fun onSuccess(response: JsonObject)
    }

    /**
     * Every request starts from these two fields.
     */
    fun getJSONParams(context: Context): JsonObject {
        val params = JsonObject()
        params.addProperty("token", TOKEN)
        // An unset session key is sent as an empty string, which is the Preferences default.
        params.addProperty("session_key", Preferences(context).getString("sessionKey"))
        return params
    }

    /**
     * The params go in the query string.
     */
    fun createGetRequest(context: Context, path: String, params: JsonObject) =
        Ion.with(context).load("GET", API_URL + path)
            .apply { params.entrySet().forEach { addQuery(it.key, if (it.value.isJsonPrimitive) it.value.asString else it.value.toString()) } }
            .asJsonObject().withResponse()

    /**
     * The params go in a JSON body.
     */
    fun createPostRequest(context: Context, path: String, params: JsonObject) =
        Ion.with(context).load("POST", API_URL + path).setJsonObjectBody(params).asJsonObject().withResponse()

    /**
     * Only a 200 reaches the handler. Anything else shows an alert: the connection error when
     * nothing came back, otherwise the server's message.
     */
    fun handleIonResponse(context: Context, result: Response<JsonObject>?, handler: responseHandler) {
        // This covers both a missing Response and a body that could not be parsed; in either case
        // the handler is not called.
        if (result?.result == null) {
            Alert.dialog(context, context.getString(R.string.connection_error))
        } else if (result.headers.code() == 200) {
            handler.onSuccess(result.result)
        } else {
            handleErrorResponse(context, result.headers.code(), result.result)
        }
    }

    /**
     * Like handleIonResponse, but a failure is dropped silently.
     */
    fun handleResponseInBackground(result: Response<JsonObject>?, handler: responseHandler) {
        if (result?.result != null && result.headers.code() == 200) {
            handler.onSuccess(result.result)
        }
    }

    /**
     * error_message is preferred over error_description.
     */
    fun handleErrorResponse(context: Context, statusCode: Int, response: JsonObject) {
        // A body with neither field falls back to the connection error text. The status code is
        // not used in the message.
        val error = response["error_message"] ?: response["error_description"]
        Alert.dialog(context, error?.asString ?: context.getString(R.string.connection_error))
    }
}
