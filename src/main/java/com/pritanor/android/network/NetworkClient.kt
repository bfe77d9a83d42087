package com.pritanor.android.network

import android.os.Handler
import android.os.Looper
import com.pritanor.android.logger.SMTLogger
import com.pritanor.android.network.models.NetworkRequest
import com.pritanor.android.network.models.NetworkResponse
import com.pritanor.android.network.parser.ApiResponseParser
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executors

/**
 * Sends the library's requests over HttpURLConnection (HTTPS included) and parses the answers by
 * their ApiType: execute() on the calling thread, enqueueRequest() on a background thread with the
 * outcome reported to the request's listener on the main thread.
 */
internal class NetworkClient private constructor(
    private val config: NetworkConfig,
    private val request: NetworkRequest?
) {

    /**
     * Requests built this way use the shared NetworkConfig and its timeouts.
     */
    constructor(request: NetworkRequest) : this(NetworkConfig.getInstance(), request)

    companion object {
        // One thread serves every client, so enqueued requests are sent one at a time, in the
        // order they were enqueued.
        private val executor = Executors.newSingleThreadExecutor()
        // Listeners are always called on the main thread through this handler.
        private val mainHandler = Handler(Looper.getMainLooper())

        // A client made here has no request of its own, so its execute() returns null. It only
        // serves enqueueRequest.
        fun getInstance(config: NetworkConfig): NetworkClient = NetworkClient(config, null)
    }

    private val tag = NetworkClient::class.java.simpleName

    /**
     * Null when the request could not be sent; a response whose isSuccess() is false when the server
     * answered with an error status.
     */
    fun execute(): NetworkResponse? = request?.let { send(it) }

    fun enqueueRequest(request: NetworkRequest) {
        executor.execute {
            // A request that could not be sent still reaches the listener, as a failure carrying
            // an empty response.
            val response = send(request) ?: NetworkResponse()
            mainHandler.post {
                if (response.isSuccess()) request.responseListener?.onResponseSuccess(response)
                else request.responseListener?.onResponseFailure(response)
            }
        }
    }

    private fun send(request: NetworkRequest): NetworkResponse? = try {
        val url = URL(URL(request.baseUrl ?: ""), request.endPoint)
        val connection = url.openConnection() as HttpURLConnection
        // The same limit applies to connecting and, separately, to reading.
        connection.connectTimeout = config.timeoutMillis
        connection.readTimeout = config.timeoutMillis
        connection.requestMethod = request.httpMethod.name
        request.params?.let { body ->
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/json")
            // The body is the JSON array's text, encoded as UTF-8, which is Kotlin's default for
            // toByteArray().
            connection.outputStream.use { it.write(body.toString().toByteArray()) }
        }
        // Reading the code sends the request and waits for the answer, so this blocks the calling
        // thread.
        val code = connection.responseCode
        // Any 2xx answer counts as success. If the parser returns null, an empty NetworkResponse
        // is marked successful instead.
        if (code in 200..299) {
            val body = connection.inputStream.bufferedReader().use { it.readText() }
            // The requestId is the time the answer was read, in milliseconds.
            val raw = com.pritanor.android.network.http.NetworkResponse(System.currentTimeMillis(), body)
            (ApiResponseParser().parse(raw, request.apiType) ?: NetworkResponse()).apply { success = true }
        } else {
            // An error status gives an unsuccessful response rather than null.
            SMTLogger.e(tag, "$url answered $code")
            NetworkResponse()
        }
    } catch (e: Exception) {
        // Any exception, including timeouts and malformed URLs, makes send return null.
        SMTLogger.e(tag, e.message.toString())
        null
    }
}
