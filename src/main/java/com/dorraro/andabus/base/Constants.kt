package com.dorraro.andabus.base

object Constants {

    /**
     * The reader module (QR scanner and card reader) on the terminal's serial port; a run may
     * point it at a pseudo-terminal or FIFO.
     */
    var SERIAL_PORT = "/dev/ttyS3"
    var BAUD_RATE = 115200

    object API {
        /**
         * Mutable so the test domain and port can be chosen at runtime.
         */
        var DOMAIN = DOMAIN_RELEASE

        var UDP_PORT = UDP_PORT_RELEASE

        const val UDP_IP = "203.0.113.10"

        /**
         * The clearing platform that one-card-pass records go to; a run points them at this machine.
         */
        var CLEARING_IP = "203.0.113.10"
        var CLEARING_PORT = 60015

        /**
         * Where AndaBusService uploads the app's log.
         */
        const val UPLOAD_LOG = "/verifyapi/upload_log"
        private const val UDP_PORT_TEST = 50001
        private const val UDP_PORT_RELEASE = 50000
        private const val DOMAIN_TEST = "https://test.bus-api.example"
        private const val DOMAIN_RELEASE = "https://bus-api.example"
    }
}
