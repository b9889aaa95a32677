/*
 * Runs HttpHelper against a local JDK HttpServer that records each request and replies with the
 * status and body held in `reply`. The setup points Constants.API.DOMAIN at the server's port and
 * the teardown restores it, so every HttpHelper call in a test reaches this server unless a domain
 * is passed in. Tests compare the recorded method, path, content type, token header and body with
 * what each request form must send. They also check how replies, bad bodies and refused
 * connections become Response values, exceptions or the login-jump flag.
 */
package com.dorraro.andabus.net

import com.dorraro.andabus.base.Constants
import com.dorraro.andabus.base.UserModel
import com.dorraro.andabus.net.HttpHelper.FileBody
import com.dorraro.andabus.net.HttpHelper.Response
import com.sun.net.httpserver.HttpServer
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.InetSocketAddress
import java.net.ServerSocket

data class Car(val name: String)

@RunWith(RobolectricTestRunner::class)
class HttpHelperTest {
    /** One line per request: method, path with query, content type, token header, body. */
    private val seen = mutableListOf<List<String?>>()
    /**
     * Status and body that the handler sends for every request. Tests reassign it before a call to
     * change what the following requests get; the default's data maps to Car("A-10001").
     */
    private var reply = 200 to """{"status":200,"msg":"ok","data":{"name":"A-10001"}}"""
    /**
     * Port 0 lets the system pick a free port, which start() reads back from server.address.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    /**
     * Read once, at construction, so stop() can put back the domain the app had before the test.
     */
    private val domain = Constants.API.DOMAIN

    @Before
    fun start() {
        // The app's shared helpers first start on the main thread, as in the app.
        UserModel.isLogin()
        server.createContext("/") { ex ->
            val body = ex.requestBody.readBytes().toString(Charsets.UTF_8)
            // The handler runs on the server's own thread while the test reads the list, so the
            // writes are locked.
            synchronized(seen) {
                // getFirst yields null for an absent header, which is why a GET's content type is
                // expected as null.
                seen += listOf(ex.requestMethod, ex.requestURI.toString(), ex.requestHeaders.getFirst("Content-Type"), ex.requestHeaders.getFirst("Authori-zation"), body)
            }
            val bytes = reply.second.toByteArray()
            // The length is taken from the encoded bytes, not the characters, so replies with
            // multi-byte UTF-8 text get a correct Content-Length.
            ex.sendResponseHeaders(reply.first, bytes.size.toLong())
            ex.responseBody.use { it.write(bytes) }
        }
        server.start()
        // Set only after start(), when the port is bound.
        Constants.API.DOMAIN = "http://127.0.0.1:${server.address.port}"
    }

    @After
    fun stop() {
        server.stop(0)
        Constants.API.DOMAIN = domain
        // Clears the token that a test may have set, so the next test starts logged out.
        UserModel.clear()
    }

    @Test
    fun getWithParamsAndPostJsonReachServerAndParse() = runBlocking {
        UserModel.instance.token = "tok"
        // Map parameters keep their order and are form-encoded, so the space in "a b" arrives as
        // "+".
        val car = HttpHelper.get("/verifyapi/get_bus_classes", mapOf("route_id" to 1, "q" to "a b")).toBean<Car>()
        assertEquals(Car("A-10001"), car)
        // A GET sends no body, so the recorded body is the empty string.
        assertEquals(listOf("GET", "/verifyapi/get_bus_classes?route_id=1&q=a+b", null, "Bearer tok", ""), seen[0])
        assertTrue(HttpHelper.postJson("/verifyapi/login", mapOf("code" to "DRV0007")) is Response.Success)
        assertEquals(listOf("POST", "/verifyapi/login", "application/json; charset=utf-8", "Bearer tok", """{"code":"DRV0007"}"""), seen[1])
    }

    @Test
    fun eachRequestFormSendsItsMethodTypeAndBody() = runBlocking {
        val png = FileBody("log", "A.PNG", byteArrayOf(1, 2))
        HttpHelper.postJson("/j", JSONObject().put("a", 1))
        HttpHelper.postJson("/j", JSONArray().put(1))
        HttpHelper.putJson("/j", "{}")
        HttpHelper.delJson("/j", "[2]")
        HttpHelper.postUrlEncoded("/u", linkedMapOf("a" to 1, "b" to "x y"))
        HttpHelper.put("/p")
        HttpHelper.postMultipart("/m", mapOf("k" to "v"), file = arrayOf(png))
        HttpHelper.postFile("/f", file = arrayOf(png))
        HttpHelper.putMultipart("/m", mapOf("k" to "v"))
        // Each of the first six calls is awaited before the next one, so seen keeps call order;
        // put("/p") sends an empty body.
        assertEquals(
            listOf("POST {\"a\":1}", "POST [1]", "PUT {}", "DELETE [2]", "POST a=1&b=x+y", "PUT "),
            seen.take(6).map { "${it[0]} ${it[4]}" }
        )
        assertEquals("application/x-www-form-urlencoded", seen[4][2])
        // The last three entries come from postMultipart, postFile and putMultipart, in that
        // order.
        val (post, file, put) = seen.drop(6)
        // The boundary is read from the header, so the body check follows whatever boundary
        // HttpHelper chose.
        val boundary = post[2]!!.substringAfter("boundary=")
        assertEquals("multipart/form-data; charset=utf-8; boundary=$boundary", post[2])
        // The file part comes before the plain field, and the upper-case ".PNG" name still gives
        // image/png.
        assertEquals(
            "--$boundary\r\nContent-Disposition: form-data; name=\"log\"; filename=\"A.PNG\"\r\nContent-Type: image/png\r\n\r\n\u0001\u0002\r\n" +
                "--$boundary\r\nContent-Disposition: form-data; name=\"k\"\r\n\r\nv\r\n--$boundary--\r\n", post[4]
        )
        assertEquals(listOf("POST", "PUT"), listOf(file[0], put[0]))
        assertTrue(file[4]!!.contains("filename=\"A.PNG\"") && !file[4]!!.contains("name=\"k\""))
        assertTrue(put[4]!!.contains("name=\"k\"") && !put[4]!!.contains("filename"))
    }

    @Test
    fun errorsBecomeCodesAndMessages() = runBlocking {
        reply = 500 to "down"
        // A non-200 HTTP status ignores the body and reports the code with its reason phrase.
        assertEquals(Response.Error(500, "code：500\nmsg：Internal Server Error"), HttpHelper.get("/a"))
        reply = 200 to """{"status":201,"msg":"司机未登录"}"""
        // A 200 reply whose JSON status is not 200 becomes an Error with that status; the text is
        // taken from "msg" here and from "message" in the next case.
        assertEquals(Response.Error(201, "司机未登录"), HttpHelper.postJson("/a", "{}"))
        reply = 200 to """{"status":300,"message":"车辆未绑定"}"""
        assertEquals(Response.Error(300, "车辆未绑定"), HttpHelper.get("/a"))
        reply = 200 to "<html>"
        assertTrue((HttpHelper.get("/a") as Response.Error).msg.contains("JSONException"))
        reply = 200 to """{"status":410000,"msg":"token失效"}"""
        // Status 410000 turns into code -1 and raises the jump-to-login flag; getAndSet(false)
        // both checks the flag and resets it.
        assertEquals(-1, (HttpHelper.get("/a") as Response.Error).code)
        assertTrue(HttpHelper.jumpToLogin.getAndSet(false))
        // requestJson with an Int body throws instead of returning an Error.
        assertThrows(RuntimeException::class.java) { HttpHelper.requestJson("POST", "/a", 1) }

        // A port that was bound and then released at once, so nothing listens there.
        val closed = "http://127.0.0.1:" + ServerSocket(0).use { it.localPort }
        // A refused connection reads as "设备断网" for postJson, while get's message carries the
        // exception name.
        assertEquals(Response.Error(-1, "设备断网"), HttpHelper.postJson("/a", "{}", closed))
        assertTrue((HttpHelper.get("/a", closed) as Response.Error).msg.contains("ConnectException"))
    }

    @Test
    fun httpFunctionsUnwrapDataAndMapErrors() {
        val ok = Response.Success("""{"status":200,"msg":"ok","data":[1,2]}""")
        // toList and string() work on the "data" field, while toJson and toCustomBean work on the
        // whole envelope.
        assertEquals(listOf(1, 2), ok.toList<Int>())
        assertEquals("[1,2]", ok.string())
        assertEquals(200, ok.toJson().getInt("status"))
        assertEquals("ok", ok.toCustomBean<Map<String, Any>>()["msg"])
        // toBean on a reply without "data" throws an ApiException that keeps the status and the
        // reply's msg.
        val missing = assertThrows(HttpHelper.ApiException::class.java) { Response.Success("""{"status":200,"msg":"空"}""").toBean<Car>() }
        assertEquals(200 to "接口没有返回data，msg=空", missing.code to missing.msg)

        UserModel.instance.token = "tok"
        // handleResponse turns 401 into an ApiException and also clears the stored token.
        val expired = assertThrows(HttpHelper.ApiException::class.java) { Response.Error(401, "").handleResponse { } }
        assertEquals(401 to "code = 401，未认证设备，请通过验证码登录", expired.code to expired.msg)
        assertEquals("", UserModel.instance.token)
        // Known codes map to fixed texts; codes without a fixed text (10001, 410000) pass their
        // own msg through.
        assertEquals(
            listOf("用户信息过期，请重新登录", "code = 500，接口炸了 =_= ", "code = 503，服务没跑起来 =_= ", "忙", "token失效"),
            listOf(406 to "x", 500 to "", 503 to "", 10001 to "忙", 410000 to "token失效").map { Response.Error(it.first, it.second).error() }
        )
    }
}
