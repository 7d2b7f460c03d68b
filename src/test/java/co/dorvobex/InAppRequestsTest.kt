/*
 * Checks that four in-app purchase requests each POST their argument to their own path on a local
 * HTTP server and hand back the reply. It also checks that a failing status is retried before an
 * IOException surfaces. The server records each request as method, path and body in seen. It
 * answers with the current value of status, so a test switches to failures by setting status
 * before calling.
 */
package co.dorvobex

import com.sun.net.httpserver.HttpServer
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Test
import java.io.IOException
import java.net.InetSocketAddress

class InAppRequestsTest {
    private val seen = mutableListOf<String>()
    private var status = 200

    /** Answers as the service would: a purchase is never paid here. */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { exchange ->
            seen += "${exchange.requestMethod} ${exchange.requestURI.path} ${exchange.requestBody.readBytes().decodeToString()}"
            val reply = """{"paid":false}""".toByteArray()
            exchange.sendResponseHeaders(status, reply.size.toLong())
            exchange.responseBody.write(reply)
            exchange.close()
        }
        start()
    }
    private val client = HttpRequestClient("http://127.0.0.1:${server.address.port}")
    /**
     * One object stands in for all three interfaces the requests may need, and every client
     * property refers to the same client.
     */
    private val owner = object : SessionHolder, InAppRepository, InAppService {
        override val client: Any = this@InAppRequestsTest.client
        override val httpClient = this@InAppRequestsTest.client
    }

    @After
    fun stop() = server.stop(0)

    @Test
    fun inAppRequestsPostToTheirPaths() = runBlocking {
        // The requests return the reply in different shapes: CheckPurchaseLambda returns the raw
        // text, the others a parsed JSONObject.
        assertEquals("""{"paid":false}""", CheckPurchaseLambda(owner, "check")(this))
        assertFalse((ClosePurchaseLambda(owner, "close")(this) as JSONObject).getBoolean("paid"))
        assertFalse(InAppWantFetchCoroutine(owner, "/shop")(this).getBoolean("paid"))
        assertFalse((InAppWantRequest(owner, "want")(this) as JSONObject).getBoolean("paid"))
        // seen follows call order, and each path pairs with the request's argument sent as the
        // body.
        assertEquals(listOf("POST /inapp/ck check", "POST /inapp/close close", "POST /inapp/ewant /shop", "POST /inapp/pwant want"), seen)
    }

    @Test
    fun failedRepliesAreTriedAgainThenThrown() {
        status = 500
        assertThrows(IOException::class.java) { runBlocking { CheckPurchaseLambda(owner, "check")(this) } }
        // Three recorded requests for one call mean two retries after the first failure before the
        // IOException propagates.
        assertEquals(3, seen.size)
    }
}
