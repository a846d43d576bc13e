/*
 * IOException subclass whose getMessage always returns the fixed no-connection text.
 */
package com.lorlevex.news.server.error;

import java.io.IOException;

public class NoInternetException extends IOException {
    @Override
    public String getMessage() {
        return "No Internet Connection";
    }
}
