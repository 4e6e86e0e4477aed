/*
 * The local HTTP server a stand-in answers on: the JDK's com.sun.net.httpserver on 127.0.0.1, its
 * base URL named in the system property that the app reads. Part of the stand-ins (see BackendServer).
 */
package backend

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.Executors

class LocalServer(private val property: String, private val threadName: String) {

    private var server: HttpServer? = null
    private var port = 0

    val isRunning get() = server != null

    /** http://127.0.0.1:port, the address of the first start. */
    val url get() = "http://127.0.0.1:$port"

    /**
     * Starts the server once (later calls return the same URL), each path prefix answered by its handler, and names [url] followed by
     * [suffix] in the property. A restart takes the port of the first start: the app builds its
     * services once, with the URL it read then.
     */
    @Synchronized
    fun start(handlers: Map<String, (HttpExchange) -> Unit>, suffix: String = ""): String {
        server?.let { return url + suffix }
        val httpServer = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
        handlers.forEach { (path, handler) -> httpServer.createContext(path) { exchange -> handler(exchange) } }
        httpServer.executor = Executors.newCachedThreadPool { runnable ->
            Thread(runnable, threadName).apply { isDaemon = true }
        }
        httpServer.start()
        server = httpServer
        port = httpServer.address.port
        System.setProperty(property, url + suffix)
        return url + suffix
    }

    @Synchronized
    fun stop() {
        server?.stop(0)
        server = null
        System.clearProperty(property)
    }
}
