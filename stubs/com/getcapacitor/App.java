// Stand-in for the web bridge library (served by no registry), written from this tree's callers:
// whether the app is in the foreground.
package com.getcapacitor;

public class App {
    private boolean isActive = false;

    public void fireStatusChange(boolean isActive) {
        this.isActive = isActive;
    }
}
