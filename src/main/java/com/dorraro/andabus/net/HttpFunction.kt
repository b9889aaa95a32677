/*
 * Extension functions that turn a HttpHelper.Response into a result. An Error always becomes an
 * ApiException whose message is picked by code. A Success has its body passed to a parser. The
 * parsers either read the standard body's "data" field or parse the whole body.
 */
package com.dorraro.andabus.net

import com.google.gson.Gson
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import com.google.gson.reflect.TypeToken
import com.dorraro.andabus.utils.PreferenceUtils
import java.net.HttpURLConnection

/**
 * 按 code 返回对应的错误提示，登录失效类的错误会清除用户缓存
 */
fun HttpHelper.Response.Error.error(): String =
        when (this.code) {
            // These codes clear the user cache on every call, not just on a throw. For example, a
            // 401 with an empty msg returns the built-in text.
            401, 410000, 410002 -> {
                PreferenceUtils.cleanUserCache()
                (if (this.msg.isEmpty()) "code = 401，未认证设备，请通过验证码登录" else this.msg)
            }

            406 -> {
                PreferenceUtils.cleanUserCache()
                "用户信息过期，请重新登录"
            }

            // 500 and 503 use built-in text only when msg is empty. 10001 and the else branch
            // return msg unchanged, even if it is empty.
            500 -> if (this.msg.isEmpty()) "code = 500，接口炸了 =_= " else this.msg
            503 -> if (this.msg.isEmpty()) "code = 503，服务没跑起来 =_= " else this.msg
            10001 -> this.msg
            205 ->
                "此第三方账号已绑定其他示例平台账号，无\n法再与您的示例平台账号绑定"

            else -> this.msg

        }

/**
 * 消息体如果是标准格式，那么请使用 toBean 操作符取出
 * 成功时，必须返回 data 字段，失败时，只返回 msg 字段
 */
fun <R> HttpHelper.Response.handleResponse(block: (HttpHelper.Response.Success) -> R): R {
    return when (this) {
        is HttpHelper.Response.Error -> {
            // error() runs before the throw, so any parser that gets an Error clears the cache for
            // login codes.
            throw HttpHelper.ApiException(this.code, this.error())
        }

        is HttpHelper.Response.Success -> {
            block.invoke(this)
        }
    }
}

fun HttpHelper.Response.string(): String {
    return handleResponse {
        // The field is serialised back to JSON text. A missing "data" gives the text "null",
        // because of Kotlin's nullable toString(), and a string value keeps its quotes, e.g.
        // "\"abc\"".
        JsonParser.parseString(it.string).asJsonObject["data"].toString()
    }
}

fun HttpHelper.Response.toJson(): org.json.JSONObject {
    return handleResponse {
        org.json.JSONObject(it.string)
    }
}

/**
 * 返回非固定格式的返回值，这里使用Gson 直接解析整个消息体
 */
inline fun <reified T> HttpHelper.Response.toCustomBean(): T {
    return handleResponse {
        val gson = Gson()
        // The anonymous TypeToken subclass with reified T keeps generic arguments, so a T such as
        // Map<String, Foo> is built with its element types.
        gson.fromJson(it.string, object : TypeToken<T>() {}.type)
    }
}

/**
 * 取出标准格式中的 data 字段，转对应的数据模型
 */
inline fun <reified T> HttpHelper.Response.toBean(): T {
    return handleResponse {
        val rsp = JsonParser.parseString(it.string).asJsonObject
        val data = rsp["data"]?.takeIf { !it.isJsonNull } ?: throw HttpHelper.ApiException(HttpURLConnection.HTTP_OK, "接口没有返回data，msg=${(rsp["msg"] as? JsonPrimitive)?.asString}")
        val gson = Gson()
        gson.fromJson(data.toString(), object : TypeToken<T>() {}.type)
    }
}

/**
 * 解析 data 字段中的 list 数组
 */
inline fun <reified T> HttpHelper.Response.toList(): List<T> {
    return handleResponse {
        val rsp = JsonParser.parseString(it.string).asJsonObject
        // A body without a "data" key, or with a null one, throws ApiException with code HTTP_OK
        // (200), so callers can tell a well-formed but empty success from a server error code.
        val data = rsp["data"]?.takeIf { !it.isJsonNull } ?: throw HttpHelper.ApiException(HttpURLConnection.HTTP_OK, "接口没有返回data，msg=${(rsp["msg"] as? JsonPrimitive)?.asString}")
        val gson = Gson()
        // The TypeToken is built over List<T>, so each element is parsed as T.
        gson.fromJson(data.toString(), object : TypeToken<List<T>>() {}.type)
    }
}
