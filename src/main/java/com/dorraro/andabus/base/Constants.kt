package com.dorraro.andabus.base

object Constants {

    object API {
        /**
         * Mutable so the test domain and port can be chosen at runtime.
         */
        var DOMAIN = DOMAIN_RELEASE

        var UDP_PORT = UDP_PORT_RELEASE

        const val UDP_IP = "203.0.113.10"
        private const val UDP_PORT_TEST = 50001
        private const val UDP_PORT_RELEASE = 50000
        private const val DOMAIN_TEST = "https://test.bus-api.example"
        private const val DOMAIN_RELEASE = "https://bus-api.example"
    }
}
