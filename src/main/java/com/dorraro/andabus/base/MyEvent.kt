/*
 * Groups small message classes, each holding only the values passed to its constructor;
 * StopService, UploadLog, UploadLogComplete, ClearLog and UploadTransactionInformation carry no
 * fields, so their type alone is the message.
 */
package com.dorraro.andabus.base

object MyEvent {

    class Toast(val msg: String)

    class ScanResult(val code: String)

    class FindIC(val code: String)

    class FindID(val code: String, val name: String)

    class FindCPU(val code: String)

    /**
     * voice has a default, so a caller may pass only msg.
     */
    class ShowResult(val msg: String, val voice: String = "")

    class FindOneCardPass(val balance: Long, val cardType: Int)

    class DriverGoWork(val isBus: Boolean)

    class SetCurrentActivity(val tag: Int)

    class StopService

    class UploadLog

    class UploadLogComplete

    class WarningVoice(val voice: String)

    class ClearLog

    class UploadTransactionInformation
}
