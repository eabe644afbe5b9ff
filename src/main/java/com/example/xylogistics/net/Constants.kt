package com.example.xylogistics.net

/**
 * The server the app talks to. The system property "xylogistics.baseUrl" sets it; without it the
 * app talks to the server on this machine.
 */
object Constants {
    val BASE_URL: String = System.getProperty("xylogistics.baseUrl") ?: "http://127.0.0.1:8080"
}
