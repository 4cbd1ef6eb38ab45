// Stand-in for the web bridge library (served by no registry), written from this tree's callers.
package com.getcapacitor;

public class PluginLoadException extends Exception {
    public PluginLoadException(String message, Throwable cause) {
        super(message, cause);
    }
}
