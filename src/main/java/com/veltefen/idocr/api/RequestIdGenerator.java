package com.veltefen.idocr.api;

import java.util.UUID;

/**
 * Request id of one read: 32 hex characters.
 */
public class RequestIdGenerator {

    public static String generate() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
