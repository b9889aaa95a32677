/*
 * Sends HTTP requests to the app's API over HttpURLConnection and turns each reply into either a
 * callback or a Response value. Every request starts in buildHttp, which sets shared headers and
 * the bearer token. Each request then writes a JSON, urlencoded or multipart body if it has one.
 * The reply goes to doCallback for the callback methods or to getHttpResult for the rest. The
 * suspend wrappers move this blocking work onto Dispatchers.IO and build the full URL from domain
 * plus path. All multipart bodies share one boundary string, and the jumpToLogin flag is shared by
 * every request.
 */
package com.dorraro.andabus.net

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.LogUtils
import com.dorraro.andabus.base.Constants.API
import com.dorraro.andabus.base.ResultCode
import com.dorraro.andabus.base.UserModel
import com.dorraro.andabus.utils.log
import com.dorraro.andabus.view.LoginActivity

import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.nio.charset.Charset
import java.util.HashMap
import java.util.UUID
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean

import javax.net.ssl.HttpsURLConnection

import kotlin.text.Charsets

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.json.JSONArray
import org.json.JSONObject

/**
 * Http请求
 */
object HttpHelper {
    private const val GET = "GET"
    private const val POST = "POST"
    private const val PUT = "PUT"
    private const val DELETE = "DELETE"
    /**
     * Made once per process, so every multipart body from this object uses the same boundary in
     * its Content-Type header and its part delimiters.
     */
    private val boundary = UUID.randomUUID().toString()
    private const val twoHyphens = "--"
    private const val lineEnd = "\r\n"

    /**
     * Only getHttpResult sets this flag, using compareAndSet, and this object never clears it. So
     * finishOtherActivities runs once until code elsewhere resets the flag.
     */
    val jumpToLogin = AtomicBoolean(false)

    //封装请求
    private fun buildHttp(url: String): HttpURLConnection {
        val urlObj = URL(url)
        val http =
            if (url.contains("https"))
                urlObj.openConnection() as HttpsURLConnection
            else
                urlObj.openConnection() as HttpURLConnection


        //初始化
        http.apply {
            connectTimeout = 8000
            readTimeout = 8000
            setRequestProperty("Accept", "*/*")
            setRequestProperty("connection", "close")
            //token
            val token = String.format("Bearer %s", UserModel.instance.token)
            setRequestProperty("Authori-zation", token)
            setRequestProperty("projectType", "1")
            setRequestProperty("clientFrom", "android")
            setRequestProperty("user-agent", "android")
        }

        return http
    }

    //根据文件名获取ContentType
    fun getContentTypeFromFilename(filename: String): String {
        return when (filename.substringAfterLast(".", "noExtension").lowercase()) {
            "jpg" -> "image/jpeg"
            "jpeg" -> "image/jpeg"
            "png" -> "image/png"
            "pdf" -> "application/pdf"
            "txt" -> "text/plain"
            "xml" -> "application/xml"
            "json" -> "application/json"
            else -> "application/octet-stream"
        }
    }

    /***
     * Http-Get请求
     */
    private fun get(url: String, callback: Callback) {
        try {
            val http = buildHttp(url)
            http.connect()
            doCallback(http, callback)
        } catch (e: Exception) {
            e.printStackTrace()
            log(e.toString())
            callback.onFailed(e.toString())
        }
    }

    /***
     * Http-Post请求 Json
     */
    private fun post(
        domain: String = API.DOMAIN,
        url: String,
        params: JSONObject,
        callback: Callback
    ) {
        // The domain is put directly in front of url with no separator added, so one of the two
        // must supply the slash.
        post(domain + url, params.toString().toByteArray(), "application/json; charset=utf-8", callback)
    }

    /***
     * Http-Post请求 multipart
     */
    private fun post(url: String, params: Map<String, String>, callback: Callback) {
        log("Http-post --> $url")
        log("Http-params --> $params")
        // Builds only the field parts. The closing "--boundary--" line is added later by the
        // byte-array overload, because the content type it is given contains multipart/form-data.
        val builder = StringBuilder()
        params.forEach {
            builder.apply {
                append(twoHyphens + boundary + lineEnd)
                append("Content-Disposition: form-data; name=\"" + it.key + "\"" + lineEnd)
                append(lineEnd)
                append(it.value + lineEnd)
            }
        }
        LogUtils.e(builder.toString())
        post(url, builder.toString().toByteArray(), "multipart/form-data; boundary=$boundary", callback)
    }

    /***
     * Http-Post请求
     */
    private fun post(url: String, params: ByteArray, contentType: String, callback: Callback) {
        try {
            //封装一个Http请求
            val http = buildHttp(url)
            //设置为post请求
            http.requestMethod = POST
            //允许输出
            http.doOutput = true
            //设置请求方的参数类型
            http.setRequestProperty("Content-Type", contentType)

            // The body must be written and the stream closed before doCallback reads responseCode.
            // Reading the response is what sends the request.
            http.outputStream.run {
                //发送请求参数
                write(params)
                //写入分隔符，结束请求
                if (contentType.contains("multipart/form-data")) {
                    write("$twoHyphens$boundary$twoHyphens$lineEnd".toByteArray())
                }
                //从缓存中写入
                close()
            }

            doCallback(http, callback)
        } catch (e: Exception) {
            e.printStackTrace()
            log(e.toString())
            callback.onFailed(e.toString())
        }
    }

    /***
     * 处理响应结果
     */
    private fun doCallback(http: HttpURLConnection, callback: Callback) {
        // For a 200 reply, success also needs the JSON "status" field to equal
        // ResultCode.CODE_SUCCESS. optInt gives 0 when the field is missing. If the body is not
        // JSON, JSONObject throws, and the caller's catch turns that into onFailed.
        if (http.responseCode == HttpURLConnection.HTTP_OK) {
            val result = http.inputStream.readTextAndClose()
            log("Http-onSuccess --> $result")
            val obj = JSONObject(result)
            if (obj.optInt("status") == ResultCode.CODE_SUCCESS) {
                callback.onSuccess(result)
            } else {
                val errMsg = obj.optString("message")
                callback.onFailed(errMsg)
            }
        } else {
            val errMsg = String.format("code：%s\nmsg：%s", http.responseCode, http.responseMessage)
            log("Http-onFailed --> $errMsg")
            // The callback gets only the HTTP reason phrase, such as "error：Not Found". The status
            // code is logged but not passed on.
            callback.onFailed(String.format("error：%s", http.responseMessage))
        }
    }

    /** 处理http返回结果 */
    private fun getHttpResult(http: HttpURLConnection): Response {
        // Turns a reply into a Response. The message is taken from "msg", or from "message" if
        // "msg" is empty. A non-200 reply such as 404 gives Error(404, "code：404\nmsg：Not Found").
        return if (http.responseCode == HttpURLConnection.HTTP_OK) {
            val result = http.inputStream.readTextAndClose()
            log("Http-onSuccess --> ${http.url}")
            log(result)
            val obj = JSONObject(result)
            val code = obj.optInt("status")
            var msg = obj.optString("msg")
            if (msg.isEmpty()) {
                msg = obj.optString("message")
            }
            if (code != ResultCode.CODE_SUCCESS) {
                // For status 410000 or 410002, this closes every activity except LoginActivity, at
                // most once while jumpToLogin stays true, and then throws. Every caller in this
                // object calls getHttpResult inside a try that catches Exception. There the
                // ApiException becomes Response.Error(-1, e.toString()) and does not propagate.
                if (code == 410000 || code == 410002) {
                    if (jumpToLogin.compareAndSet(false, true)) {
                        ActivityUtils.finishOtherActivities(LoginActivity::class.java)
                    }
                    throw ApiException(code, msg)
                }
                return Response.Error(code, msg)
            }
            Response.Success(result)
        } else {
            val errMsg = String.format("code：%s\nmsg：%s", http.responseCode, http.responseMessage)
            log("Http-onFailed --> ${http.url} \n $errMsg")
            Response.Error(http.responseCode, errMsg)
        }
    }

    /*** 读取流中内容 */
    fun InputStream.readTextAndClose(charset: Charset = Charsets.UTF_8): String {
        // This is an extension declared inside the object, so it can only be called within
        // HttpHelper's scope. The use block closes the reader and, through it, the stream, even if
        // reading throws.
        return bufferedReader(charset).use { it.readText() }
    }

    /**
     * The suspend wrappers below call withContext on this dispatcher because every request method
     * blocks on network I/O.
     */
    private val ioDispatcher = Dispatchers.IO

    /***
     * 请求Get
     */
    suspend fun get(path: String, domain: String = API.DOMAIN): Response {
        return withContext(ioDispatcher) {
            request(domain + path)
        }
    }

    /***
     * 请求Put
     */
    suspend fun put(path: String, domain: String = API.DOMAIN): Response {
        return withContext(ioDispatcher) {
            request(domain + path, PUT)
        }
    }

    /***
     * 请求Get
     */
    suspend fun get(path: String, params: Map<String, Any>, domain: String = API.DOMAIN): Response {
        // Example: domain "D", path "/p" and params {a=1, b="x y"} give "D/p?a=1&b=x+y". With
        // empty params, deleteCharAt removes the lone "?". Keys are appended without encoding, but
        // values are encoded.
        return withContext(ioDispatcher) {
            //url拼接
            val url = StringBuilder()
                .apply {
                    append(domain).append(path).append("?")
                    params.forEach {
                        append(it.key).append("=").append(URLEncoder.encode(it.value.toString(), "utf-8"))
                        append("&")
                    }
                    deleteCharAt(lastIndex)
                }.toString()
            request(url)
        }
    }

    /***
     * 无请求体的请求
     */
    fun request(url: String, method: String = GET): Response {
        log("Http-$method --> $url")
        return try {
            //封装一个Http请求
            val http = buildHttp(url)
            http.requestMethod = method
            http.connect()
            getHttpResult(http)
        } catch (e: Exception) {
            e.printStackTrace()
            log("$url\n$e")
            Response.Error(-1, e.toString())
        }
    }

    /*** 请求json */
    suspend fun postJson(
        path: String, params: Any?, domain: String = API.DOMAIN
    ): Response {
        return withContext(ioDispatcher) {
            requestJson(POST, path, params, domain)
        }
    }

    /*** 请求urlencoded */
    suspend fun postUrlEncoded(
        path: String, params: Map<String, Any> = HashMap(), domain: String = API.DOMAIN
    ): Response {
        return withContext(ioDispatcher) {
            requestUrlEncoded(POST, path, params, domain)
        }
    }

    /*** 请求文件 */
    suspend fun postFile(
        path: String, domain: String = API.DOMAIN, method: String = POST, file: Array<FileBody> = emptyArray()
    ): Response {
        return withContext(ioDispatcher) {
            // Passes an empty parameter map, so the body holds only the file parts and the closing
            // boundary.
            requestMultipart(method, domain + path, HashMap(), *file)
        }
    }

    /*** 请求multipart */
    suspend fun postMultipart(
        path: String, params: Map<String, String>, domain: String = API.DOMAIN, file: Array<FileBody> = emptyArray()
    ): Response {
        return withContext(ioDispatcher) {
            requestMultipart(POST, domain + path, params, *file)
        }
    }

    suspend fun putJson(
        path: String, params: Any?, domain: String = API.DOMAIN
    ): Response {
        return withContext(ioDispatcher) {
            requestJson(PUT, path, params, domain)
        }
    }

    suspend fun putMultipart(
        path: String, params: Map<String, String>, domain: String = API.DOMAIN, file: Array<FileBody> = emptyArray()
    ): Response {
        return withContext(ioDispatcher) {
            requestMultipart(PUT, domain + path, params, *file)
        }
    }

    suspend fun delJson(
        path: String, params: String, domain: String = API.DOMAIN
    ): Response {
        // Sends params as a JSON text body with the DELETE method, through the same path as
        // requestString.
        return withContext(ioDispatcher) {
            requestString(DELETE, path, params, domain)
        }
    }

    /*** 请求json */
    fun requestJson(method: String, path: String, params: Any?, domain: String = API.DOMAIN): Response {
        // A Map is turned into a JSONObject, using each key's toString. JSONObject and JSONArray
        // values are sent as their text, and a String is sent unchanged. Any other type, including
        // null, throws RuntimeException. That exception is raised outside any try, so it reaches
        // the suspend caller.
        return when {
            params is Map<*, *> -> {
                val obj = JSONObject().apply { params.forEach { put(it.key.toString(), it.value) } }
                requestString(method, path, obj.toString(), domain)
            }
            params is JSONObject || params is JSONArray -> {
                requestString(method, path, params.toString(), domain)
            }
            params is String -> {
                requestString(method, path, params, domain)
            }
            else -> throw RuntimeException("params参数类型无效")
        }
    }

    /*** 请求文本 */
    fun requestString(method: String, path: String, params: String, domain: String = API.DOMAIN): Response {
        log("Http-$method --> $path")
        log("Http-params-application/json --> $params")
        // The body is encoded as UTF-8 bytes by toByteArray's default, which matches the charset
        // declared in the content type.
        return request(method, domain + path, params.toByteArray(), "application/json; charset=utf-8")
    }

    /*** 请求urlencoded */
    fun requestUrlEncoded(
        method: String, path: String, params: Map<String, Any>, domain: String = API.DOMAIN
    ): Response {
        log("Http-$method --> $path")
        log("Http-params-application/urlencoded --> $params")
        val builder = StringBuilder()
        // Each pair is written with a leading "&", and the first "&" is then removed. So {a=1,
        // b=2} gives "a=1&b=2", and an empty map gives an empty body. Keys are not encoded.
        params.forEach { builder.append("&${it.key}=${URLEncoder.encode(it.value.toString(), "UTF-8")}") }
        if (builder.isNotEmpty()) builder.deleteCharAt(0)
        return request(method, domain + path, builder.toString().toByteArray(), "application/x-www-form-urlencoded")
    }

    /*** 带请求体的请求 */
    private fun request(
        method: String, url: String, params: ByteArray, contentType: String
    ): Response {
        return try {
            //封装一个Http请求
            val http = buildHttp(url)
            //设置请求方法
            http.requestMethod = method
            //允许输出
            http.doOutput = true
            //设置请求方的参数类型
            http.setRequestProperty("Content-Type", contentType)

            http.outputStream.run {
                //发送请求参数
                write(params)
                //写入分隔符，结束请求
                if (contentType.contains("multipart/form-data")) {
                    write("$twoHyphens$boundary$twoHyphens$lineEnd".toByteArray())
                }
                //从缓存中写入
                close()
            }

            getHttpResult(http)
        } catch (e: Exception) {
            e.printStackTrace()
            val msg = e.toString()
            log(msg)
            // Exception text naming UnknownHostException or ConnectException, or containing
            // ".service.example", is replaced with the fixed message "设备断网". All other errors keep
            // the exception text. In both cases the code is -1.
            val err = if (
                msg.contains("UnknownHostException")
                || msg.contains("ConnectException")
                || msg.contains(".service.example")
            ) {
                "设备断网"
            } else {
                msg
            }
            Response.Error(-1, err)
        }
    }

    /***
     * multipart请求
     */
    fun requestMultipart(
        method: String, url: String, params: Map<String, String>, vararg file: FileBody
    ): Response {
        log("Http-$method --> $url")
        log("Http-params-multipart/form-data --> $params")
        //封装一个Http请求
        return try {
            val http = buildHttp(url)
            // Uploads with at least one file get 120-second timeouts instead of buildHttp's 8
            // seconds. Field-only requests keep the shorter limits.
            if (file.isNotEmpty()) {
                http.connectTimeout = 120000
                http.readTimeout = 120000
            }
            //设置请求方法
            http.requestMethod = method
            //允许输出
            http.doOutput = true
            //设置请求方的参数类型
            http.setRequestProperty(
                "Content-Type", "multipart/form-data; charset=utf-8; boundary=$boundary"
            )
            // Writes the file parts first, then the text fields, then a single closing
            // "--boundary--" line. Each file part has its own Content-Disposition with the
            // filename, plus a Content-Type guessed from the extension. The raw bytes follow, then
            // a CRLF that separates them from the next delimiter.
            http.outputStream.run {
                //写入文件
                file.forEach {
                    val bff = StringBuilder()
                    bff.run {
                        append("$twoHyphens$boundary$lineEnd")
                        val contentType = getContentTypeFromFilename(it.fileName)
                        log("Http-files-multipart/form-data --> key=${it.key}, fileName=${it.fileName}，contentType=$contentType")
                        append("Content-Disposition: form-data; name=\"${it.key}\"; filename=\"${it.fileName}\"$lineEnd")
                        append("Content-Type: $contentType$lineEnd")
                        append(lineEnd)
                    }
                    write(bff.toString().toByteArray())
                    write(it.data)
                    write(lineEnd.toByteArray())
                }
                //请求参数写入
                params.forEach {
                    val bff = StringBuilder()
                    bff.run {
                        append("$twoHyphens$boundary$lineEnd")
                        append("Content-Disposition: form-data; name=\"${it.key}\"$lineEnd")
                        append(lineEnd)
                        append(it.value + lineEnd)
                    }
                    write(bff.toString().toByteArray())
                }
                //写入分隔符，结束请求
                write("$twoHyphens$boundary$twoHyphens$lineEnd".toByteArray())
                //从缓存中写入
                close()
            }
            getHttpResult(http)
        } catch (e: Exception) {
            e.printStackTrace()
            log(e.toString())
            Response.Error(-1, e.toString())
        }
    }

    /**
     * One upload part. key becomes the form field name, fileName sets both the filename attribute
     * and the guessed Content-Type, and data is written unchanged.
     */
    class FileBody(val key: String, val fileName: String, val data: ByteArray)

    /**
     * Used only by the callback-style get and post. Exactly one method is called per request, on
     * the thread that made the blocking call.
     */
    interface Callback {
        fun onSuccess(string: String)
        fun onFailed(string: String)
    }

    /**
     * Success holds the raw reply body text, which has not been parsed further. Error holds either
     * the server's status and message, the HTTP response code, or -1 for local failures.
     */
    sealed class Response {
        data class Success(val string: String) : Response()
        data class Error(val code: Int, val msg: String) : Response()
    }

    /**
     * Because it extends CancellationException, coroutine machinery would treat it as a
     * cancellation rather than a failure if it escaped a coroutine. Its message is the server's
     * msg text.
     */
    class ApiException(val code: Int, val msg: String) : CancellationException(msg)
}
