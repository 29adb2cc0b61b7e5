package com.getcapacitor;

import activity.PluginCallContext;

import android.webkit.ValueCallback;
import android.webkit.WebView;

import app.tasks.DispatchTask;

import com.getcapacitor.annotation.CapacitorPlugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Capacitor's bridge between the web view and the plugins.
 */
public class Bridge {
    public final WebView webView;
    final PluginCallContext activity;
    private final Map<String, Plugin> plugins = new HashMap<>();

    public Bridge(PluginCallContext activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    public void registerPlugin(Class<? extends Plugin> pluginClass) {
        try {
            Plugin plugin = pluginClass.getDeclaredConstructor().newInstance();
            plugin.bridge = this;
            plugins.put(pluginClass.getAnnotation(CapacitorPlugin.class).name(), plugin);
            plugin.load();
        } catch (ReflectiveOperationException error) {
            throw new IllegalStateException(error);
        }
    }

    public Plugin getPlugin(String name) {
        return plugins.get(name);
    }

    /** The web app's way in: runs the plugin's method of that name with the call. */
    public void callPluginMethod(String pluginName, String methodName, PluginCall call) {
        // The method runs on the caller's thread, and any failure is thrown; Capacitor's bridge
        // runs plugin methods on its own plugin thread and logs an unknown plugin or method rather
        // than throwing.
        try {
            Plugin plugin = plugins.get(pluginName);
            Method method = plugin.getClass().getMethod(methodName, PluginCall.class);
            if (!method.isAnnotationPresent(PluginMethod.class)) {
                throw new NoSuchMethodException(methodName);
            }
            method.invoke(plugin, call);
        } catch (InvocationTargetException error) {
            throw new IllegalStateException(error.getCause());
        } catch (ReflectiveOperationException error) {
            throw new IllegalStateException(error);
        }
    }

    public void eval(String js, ValueCallback<String> callback) {
        webView.post(new DispatchTask(this, js, callback, 3));
    }
}
