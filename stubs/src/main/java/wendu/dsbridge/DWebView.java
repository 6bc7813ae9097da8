// Stand-in for DSBridge's DWebView (wendu.dsbridge, not served): a WebView whose page calls the
// Java objects added with addJavascriptObject, as dsBridge.call("namespace.method", args) does
// through the _dsbridge interface. Synchronous methods take the argument; asynchronous ones also
// take a CompletionHandler.
package wendu.dsbridge;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class DWebView extends WebView {
    private final Map<String, Object> objects = new HashMap<>();

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(this, "_dsbridge");
    }

    public void addJavascriptObject(Object object, String namespace) {
        objects.put(namespace == null ? "" : namespace, object);
    }

    public void evaluateJavascript(String script) {
        evaluateJavascript(script, null);
    }

    /**
     * A call from the page: argStr is {"data": argument, "_dscbstub": callback name}; the answer is
     * {"code": 0, "data": result}, or code -1 when no such method is there.
     */
    @JavascriptInterface
    public String call(String methodName, String argStr) {
        int dot = methodName.lastIndexOf('.');
        Object target = objects.get(dot < 0 ? "" : methodName.substring(0, dot));
        String name = methodName.substring(dot + 1);
        JSONObject answer = new JSONObject();
        try {
            answer.put("code", -1);
            JSONObject args = new JSONObject(argStr);
            Object arg = args.opt("data");
            final String callback = args.optString("_dscbstub");
            for (Method m : target == null ? new Method[0] : target.getClass().getMethods()) {
                if (!m.getName().equals(name) || m.getAnnotation(JavascriptInterface.class) == null) {
                    continue;
                }
                if (m.getParameterTypes().length == 2) {
                    // Picks by parameter count alone; DSBridge matches the parameter types.
                    m.invoke(target, arg, (CompletionHandler<Object>) () -> {
                        if (!callback.isEmpty()) {
                            // Always passes null and keeps the callback, where DSBridge passes the
                            // result and then deletes it.
                            post(() -> evaluateJavascript("window." + callback + "&&" + callback + "(null)"));
                        }
                    });
                } else {
                    answer.put("data", m.invoke(target, arg));
                }
                answer.put("code", 0);
                break;
            }
        } catch (Exception e) {
            android.util.Log.w("DWebView", "call " + methodName + " failed", e);
        }
        return answer.toString();
    }
}
