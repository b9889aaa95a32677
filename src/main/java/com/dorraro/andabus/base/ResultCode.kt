/*
 * Names integer result codes; the LOCAL_ codes sit in the 8000 range, apart from the 200, 400 and
 * 700 codes.
 */
package com.dorraro.andabus.base

object ResultCode {

    /** 成功 */
    const val CODE_SUCCESS = 200
    /** 没有用户uid */
    const val CODE_UID_EMPTY = 400
    /** token失效 */
    const val CODE_TOKEN_INVALID = 700


    /** 访问没有联网 */
    const val LOCAL_NO_NETWORK = 8000
    /** 访问出问题了 */
    const val LOCAL_UNKNOWN_ERROR = 8001
    /** 请求超时 */
    const val LOCAL_TIMEOUT_ERROR = 8002
    /** 请求数据异常 */
    const val LOCAL_EMPTY_ERROR = 8003
}
