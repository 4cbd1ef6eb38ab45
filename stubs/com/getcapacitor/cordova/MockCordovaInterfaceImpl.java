// Plain stand-in for the Cordova layer of the web bridge (served by no registry; this app has no
// Cordova plugins), written from this tree's callers: no result is ever a Cordova plugin's.
package com.getcapacitor.cordova;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import org.apache.cordova.PluginManager;
import org.json.JSONException;

public class MockCordovaInterfaceImpl {

    public MockCordovaInterfaceImpl(AppCompatActivity activity) {
    }

    public void restoreInstanceState(Bundle savedInstanceState) {
    }

    public void onCordovaInit(PluginManager pluginManager) {
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent intent) {
        return false;
    }

    public boolean handlePermissionResult(int requestCode, String[] permissions, int[] grantResults) throws JSONException {
        return false;
    }

    public Object getActivityResultCallback() {
        return null;
    }
}
