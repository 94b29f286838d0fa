package com.getcapacitor;

/**
 * The answer to a runtime permission request made for a web page.
 */
public interface r_2 {
    void c(Boolean granted);
}
