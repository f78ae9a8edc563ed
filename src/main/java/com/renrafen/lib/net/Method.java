/*
 * Request verbs for NetManager; open() sends name() as the HTTP method.
 */
package com.renrafen.lib.net;

public enum Method {
    GET, POST
}
