// Stand-in for the web bridge library (served by no registry), written from this tree's callers:
// a registered plugin instance and the methods the page may call on it.
package com.getcapacitor;

import com.getcapacitor.annotation.CapacitorPlugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class PluginHandle {
    private final String pluginId;
    private final Plugin instance;
    private final CapacitorPlugin pluginAnnotation;

    public PluginHandle(String pluginId, Plugin instance) {
        this.pluginId = pluginId;
        this.instance = instance;
        this.pluginAnnotation = instance.getClass().getAnnotation(CapacitorPlugin.class);
    }

    public Plugin getInstance() {
        return instance;
    }

    public CapacitorPlugin getPluginAnnotation() {
        return pluginAnnotation;
    }

    /** Runs the @PluginMethod named methodName; what it throws is rethrown as is. */
    public void invoke(String methodName, PluginCall call) throws Exception {
        Method method = null;
        for (Method candidate : instance.getClass().getMethods()) {
            if (candidate.getName().equals(methodName) && candidate.isAnnotationPresent(PluginMethod.class)) {
                method = candidate;
            }
        }
        if (method == null) {
            throw new NoSuchMethodException("No method " + methodName + " found for plugin " + pluginId);
        }
        try {
            method.invoke(instance, call);
        } catch (InvocationTargetException e) {
            throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
        }
    }
}
