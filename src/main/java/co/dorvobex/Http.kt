package co.dorvobex

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/** Sends requests over HttpURLConnection to the base URL that its creator gives. */
class HttpRequestClient(private val baseUrl: String) {
    /**
     * POSTs [body] to [path] with [headers] (GETs without a body when [get]); [handler] turns a 2xx
     * reply into the result. A failed connection or any other reply is tried again, [attempts]
     * times in all, and the last failure is thrown.
     */
    suspend fun <R> request(
        attempts: Int,
        path: String,
        get: Boolean,
        body: RequestBody,
        handler: ResponseHandler<R>,
        options: RequestOptions,
        headers: Map<String, String>,
    ): R = withContext(Dispatchers.IO) {
        var failure = IOException("No attempt made")
        repeat(attempts) {
            try {
                return@withContext handler.handle(send(path, get, body, options, headers))
            } catch (e: IOException) {
                failure = e
            }
        }
        throw failure
    }

    private fun send(path: String, get: Boolean, body: RequestBody, options: RequestOptions, headers: Map<String, String>): String {
        val connection = URL(baseUrl + path).openConnection() as HttpURLConnection
        try {
            connection.connectTimeout = options.connectTimeoutMillis
            connection.readTimeout = options.readTimeoutMillis
            headers.forEach { (name, value) -> connection.setRequestProperty(name, value) }
            if (!get) {
                connection.requestMethod = "POST"
                connection.doOutput = true
                connection.outputStream.use { it.write(body.content.toByteArray()) }
            }
            val code = connection.responseCode
            if (code !in 200..299) throw IOException("HTTP $code from $path")
            return connection.inputStream.bufferedReader().use { it.readText() }
        } finally {
            connection.disconnect()
        }
    }
}

open class RequestBody(val content: String)

/** The body of a want fetch: the path it asks about. */
class InAppFetchLimit(path: String) : RequestBody(path)

fun interface ResponseHandler<R> {
    fun handle(body: String): R
}

/** Gives the reply's text as it is. */
class RequestSerializer private constructor() : ResponseHandler<String> {
    override fun handle(body: String): String = body

    companion object {
        val instance = RequestSerializer()
    }
}

/** Parses the reply as a JSON object. */
open class ResponseParser : ResponseHandler<JSONObject> {
    override fun handle(body: String): JSONObject = JSONObject(body)

    companion object {
        val instance = ResponseParser()
    }
}

class InAppWantResponseHandler(val scope: kotlinx.coroutines.CoroutineScope, val repository: InAppRepository) : ResponseParser()

class PwantResponseHandler(val scope: kotlinx.coroutines.CoroutineScope, val owner: InAppService) : ResponseParser()

class RequestOptions(val connectTimeoutMillis: Int, val readTimeoutMillis: Int) {
    companion object {
        val instance = RequestOptions(10_000, 10_000)
    }
}

object DefaultHeaders {
    val headers = mapOf("Content-Type" to "application/json", "Accept" to "application/json")
}

interface SessionHolder {
    val client: Any
}

interface InAppRepository {
    val httpClient: HttpRequestClient
}

interface InAppService {
    val httpClient: Any
}
