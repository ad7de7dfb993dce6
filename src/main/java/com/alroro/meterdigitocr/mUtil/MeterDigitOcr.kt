/*
 * Sends meter-reading requests to remote HTTP listeners and hands each outcome to a
 * caller-supplied callback as one string shaped prefix@payload, where the prefix is Result, Error
 * or Timeout. Each public request method first checks connectivity with isOnline and builds its
 * own OkHttp client and request. It then enqueues the request and reads the reply through
 * convertResponseBodyToString. Success is decided by the Status field of the first element of the
 * JSON Data array. Two of the methods also send the upstream bandwidth reported by getSpeed, and
 * no state is kept between calls.
 */
package com.alroro.meterdigitocr.mUtil

import android.content.Context
import android.content.Context.CONNECTIVITY_SERVICE
import android.net.ConnectivityManager
import android.net.NetworkCapabilities.TRANSPORT_CELLULAR
import android.net.NetworkCapabilities.TRANSPORT_ETHERNET
import android.net.NetworkCapabilities.TRANSPORT_WIFI
import android.util.Log
import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.ResponseBody
import org.json.JSONArray
import org.json.JSONObject

/**
 * Holds only a companion object, so every member is called on the class name without creating an
 * instance.
 */
class MeterDigitOcr {
    companion object{

        /**
         * Reads the whole body into memory as a String and closes the body in the finally block
         * whether or not reading worked. On IOException it prints the trace and returns null,
         * which callers turn into the text "null" through toString().
         */
        fun convertResponseBodyToString(responseBody: ResponseBody): String? {
            try {
                return responseBody.string()
            } catch (e: IOException) {
                e.printStackTrace()
            } finally {
                responseBody.close()
            }
            return null
        }

        /**
         * Returns true when the active network has a cellular, Wi-Fi or Ethernet transport; it
         * looks only at the transport type, not at whether the server can be reached.
         */
        private fun isOnline(context: Context): Boolean {
            val connectivityManager =
                context.getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
            connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
                ?.apply {
                    // The first matching transport wins and is the only one logged; a network with
                    // both cellular and Wi-Fi logs just the cellular line.
                    return when {
                        hasTransport(TRANSPORT_CELLULAR) -> {
                            Log.i("Internet", "NetworkCapabilities.TRANSPORT_CELLULAR");true
                        }
                        hasTransport(TRANSPORT_WIFI) -> {
                            Log.i("Internet", "NetworkCapabilities.TRANSPORT_WIFI");true
                        }
                        hasTransport(TRANSPORT_ETHERNET) -> {
                            Log.i("Internet", "NetworkCapabilities.TRANSPORT_ETHERNET");true
                        }
                        else -> false
                    }
                }
            return false
        }

        /**
         * Posts a multipart form and reports through then; the method returns at once because
         * OkHttp runs the call on its own thread and invokes the callback methods there, so then
         * must not touch views directly.
         */
        fun fetchReadValue(context:Context,imageFile:String,consumerId:String,then: (it: String) -> Unit) {
            if (isOnline(context)) {
                try {
                    // This client is built with retryOnConnectionFailure set and keeps OkHttp's
                    // default timeouts.
                    val client = OkHttpClient.Builder().retryOnConnectionFailure(true).build()

                    // imageFile is added as a plain text field named photo, so the server receives
                    // the string the caller passes, not file bytes. Speed carries the text from
                    // getSpeed, which can be "null".
                    val requestBody: RequestBody = MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addFormDataPart("method", "85")
                        .addFormDataPart("consumerid", consumerId)
                        .addFormDataPart("Speed", getSpeed(context))
                        .addFormDataPart(
                            "photo",
                            imageFile
                        ).build()

                    val request: Request = Request.Builder()
                        .url("http://utility-one.example/mobilelistener.aspx")
                        .post(requestBody)
                        .addHeader("Accept-Encoding", "gzip")
                        .build()

                    client.newCall(request).enqueue(object : Callback {
                        override fun onFailure(call: Call, e: IOException) {
                            e.printStackTrace()
                            // Only failures whose message contains the lowercase word timeout get
                            // the Timeout prefix; every other IOException is reported with Error.
                            if (e.message?.contains("timeout") == true) {
                                then("Timeout@" + "Unable to infer reading. Please retry")
                            } else {
                                then("Error@" + "Unable to infer reading. Please retry")
                            }
                        }

                        override fun onResponse(call: Call, response: Response) {
                            // use closes the response on every branch below, including when JSON
                            // parsing throws.
                            response.use {
                                if (response.isSuccessful) {
                                    val responseBody: ResponseBody = response.body!!

                                    // If reading fails, data is null and data.toString() yields
                                    // "null", which is not blank, so the JSON parse throws and the
                                    // caller receives "Error@null".
                                    val data = convertResponseBodyToString(responseBody)
                                    Log.e("data", data.toString())

                                    // A body that is empty or only whitespace is reported as No
                                    // Match Found instead of being parsed.
                                    if (data.toString().trim() != "") {
                                        try {
                                            // Success needs Data[0].Status to equal "1": for
                                            // {"Data":[{"Status":"1"}]} the caller gets "Result@"
                                            // followed by the whole object's JSON text. For Status
                                            // "0" the caller gets "Error@" plus that same text. A
                                            // missing Data array, an empty array or a missing
                                            // Status throws and is caught below.
                                            val jsonObject = JSONObject(data.toString())
                                            val array: JSONArray = jsonObject.getJSONArray("Data")
                                            val obj: JSONObject = array.getJSONObject(0)
                                            val status = obj.getString("Status")
                                            if (status.equals("1")) {
                                                then("Result@" + jsonObject)
                                            } else {
                                                val jsonObject1 = JSONObject(data.toString())
                                                then("Error@" + jsonObject1)
                                            }
                                        } catch (e: Exception) {
                                            // Any parse failure forwards the raw body text, so the
                                            // caller can still show what the server sent.
                                            then("Error@" + data)
                                        }
                                    } else {
                                        then("Error@No Match Found")
                                    }

                                } else {
                                    // A non-2xx status gets the same message as a blank body, so
                                    // callers cannot tell the two cases apart from the string
                                    // alone.
                                    then("Error@No Match Found")
                                }
                            }
                        }
                    })
                } catch (e: Exception) {
                    // This catch only covers exceptions thrown on the calling thread while
                    // building and enqueuing, such as a malformed URL. Exceptions raised later
                    // inside the callbacks happen on OkHttp's thread and are not caught here.
                    e.printStackTrace()
                    then("Error@" + e.toString())
                }
            } else {
                // When offline no request is made, and then runs synchronously on the caller's
                // thread, unlike the network paths.
                then("Error@No Internet Connection. Please Turn On Internet & Try Again.")
            }

        }

        /**
         * Fetches an earlier result for an account with a GET query and reports it in the same
         * prefix@payload form. timeOut is in seconds and applies separately to connecting and
         * reading; 30 allows up to 30 s for each phase.
         */
        fun getSubmittedImageResult(context:Context, accountNo:String, timeOut:Long, then: (it: String) -> Unit) {
            if (isOnline(context)) {
                try {

                    val client = OkHttpClient.Builder()
                        .readTimeout(timeOut, TimeUnit.SECONDS)
                        .connectTimeout(timeOut, TimeUnit.SECONDS)
                        .build()

                    val request: Request = Request.Builder()
                        .url(
                            "https://utility-two.example/mobilelistener.aspx".toHttpUrl().newBuilder()
                                .addQueryParameter("method", "3")
                                .addQueryParameter("acno", accountNo)
                                .build()
                        )
                        .get()
                        .addHeader("Accept-Encoding", "gzip")
                        .build()

                    client.newCall(request).enqueue(object : Callback {
                        override fun onFailure(call: Call, e: IOException) {
                            e.printStackTrace()
                            // Every failure here, timeout or not, is reported with the Error
                            // prefix; this method has no Timeout case.
                            then("Error@" + "Unable to infer reading. Please retry")

                        }

                        override fun onResponse(call: Call, response: Response) {
                            response.use {
                                if (response.isSuccessful) {
                                    val responseBody: ResponseBody = response.body!!

                                    val data = convertResponseBodyToString(responseBody)
                                    Log.e("data", data.toString())

                                    if (data.toString().trim() != "") {
                                        try {
                                            val jsonObject = JSONObject(data.toString())
                                            val array: JSONArray = jsonObject.getJSONArray("Data")
                                            val obj: JSONObject = array.getJSONObject(0)
                                            val status = obj.getString("Status")
                                            if (status.equals("1")) {
                                                then("Result@" + jsonObject)
                                            } else {
                                                val jsonObject1 = JSONObject(data.toString())
                                                then("Error@" + jsonObject1)
                                            }
                                        } catch (e: Exception) {
                                            then("Error@" + data)
                                        }
                                    } else {
                                        then("Error@No Match Found")
                                    }

                                } else {
                                    then("Error@No Match Found")
                                }
                            }
                        }
                    })
                } catch (e: Exception) {
                    e.printStackTrace()
                    then("Error@" + e.toString())
                }
            } else {
                then("Error@No Internet Connection. Please Turn On Internet & Try Again.")
            }

        }

        /**
         * Sends a corrected reading as GET query parameters, passing consumerid under the name
         * readingid. The reply is judged by the same Data[0].Status check as the other requests.
         */
        fun submitCorrectReading(context:Context, reading:String, readType:String,consumerid:String, then: (it: String) -> Unit) {
            if (isOnline(context)) {
                try {
                    val client = OkHttpClient.Builder()
                        .build()

                    val request: Request = Request.Builder()
                        .url(
                            "http://utility-one.example/mobilelistener.aspx".toHttpUrl().newBuilder()
                                .addQueryParameter("method", "86")
                                .addQueryParameter("reading", reading)
                                .addQueryParameter("Speed", getSpeed(context))
                                .addQueryParameter("readingType", readType)
                                .addQueryParameter("readingid", consumerid)
                                .build()
                        )
                        .get()
                        .addHeader("Accept-Encoding", "gzip")
                        .build()

                    client.newCall(request).enqueue(object : Callback {
                        override fun onFailure(call: Call, e: IOException) {
                            e.printStackTrace()
                            // This message is sent for any IOException, including refused
                            // connections or name lookup failures, not only timeouts.
                            then("Error@" + "Time out Exception")
                        }

                        override fun onResponse(call: Call, response: Response) {
                            response.use {
                                if (response.isSuccessful) {
                                    val responseBody: ResponseBody = response.body!!

                                    val data = convertResponseBodyToString(responseBody)
                                    Log.e("data", data.toString())

                                    if (data.toString().trim() != "") {
                                        try {
                                        val jsonObject = JSONObject(data.toString())
                                        val array: JSONArray = jsonObject.getJSONArray("Data")
                                        val obj: JSONObject = array.getJSONObject(0)
                                        val status = obj.getString("Status")
                                        if (status.equals("1")) {
                                            then("Result@" + jsonObject)
                                        } else {
                                            val jsonObject1 = JSONObject(data.toString())
                                            then("Error@" + jsonObject1)
                                        }
                                        } catch (e: Exception) {
                                            then("Error@" + data)
                                        }
                                    } else {
                                        then("Error@No Match Found")
                                    }

                                } else {
                                    then("Error@No Match Found")
                                }
                            }
                        }
                    })
                } catch (e: Exception) {
                    e.printStackTrace()
                    then("Error@" + e.toString())
                }
            } else {
                then("Error@No Internet Connection. Please Turn On Internet & Try Again.")
            }

        }

        /**
         * Returns the active network's estimated upstream bandwidth in kilobits per second as
         * text, for example "5000". With no active network the capabilities are null and the
         * result is the four letters "null".
         */
        private fun getSpeed(context:Context): String {
            val connectivityManager = context.getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
            val network = connectivityManager.activeNetwork
            val networkCapabilities = connectivityManager.getNetworkCapabilities(network)
            val upSpeed = networkCapabilities?.linkUpstreamBandwidthKbps
            Log.e("upSpeed",upSpeed.toString())
            return upSpeed.toString()
        }
    }

}
