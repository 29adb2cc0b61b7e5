package com.getcapacitor;

/**
 * Stand-in for Capacitor's plugin call: the web app's data in, and its outcome as the web app
 * gets it.
 */
public class PluginCall {
    private final JSObject data;
    private JSObject result;
    private String errorMessage;

    public PluginCall(JSObject data) {
        this.data = data;
    }

    public String getString(String key, String defaultValue) {
        Object value = data.opt(key);
        return value instanceof String ? (String) value : defaultValue;
    }

    public void resolve() {
        resolve(new JSObject());
    }

    public void resolve(JSObject result) {
        // The result is only stored here, while Capacitor's call sends it on to the web app at
        // once.
        this.result = result;
    }

    public void reject(String message, String code, Exception exception) {
        // The code and the exception are ignored here; Capacitor's call passes the message and the
        // code on to the web app.
        this.errorMessage = message;
    }

    /** The resolved data, or null while not resolved. */
    public JSObject getResult() {
        return result;
    }

    /** The rejection's message, or null while not rejected. */
    public String getErrorMessage() {
        return errorMessage;
    }
}
