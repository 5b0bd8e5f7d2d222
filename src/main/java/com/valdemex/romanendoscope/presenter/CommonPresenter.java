/*
 * Base presenter that builds request bodies for the web service client and manages one loading
 * dialog on the attached activity. Subclasses pass a parameter map and an operation name to
 * getRequestBodyStr, which returns a SOAP envelope string for an apiStores call; the
 * getRequestBody overloads build JSON bodies instead.
 */
package com.valdemex.romanendoscope.presenter;

import com.google.gson.JsonObject;
import com.valdemex.romanendoscope.base.MvpPresenter;
import com.valdemex.romanendoscope.network.ApiStores;
import com.valdemex.romanendoscope.network.AppClient;
import com.valdemex.romanendoscope.utils.SpUtil;
import com.xiasuhuei321.loadingdialog.view.LoadingDialog;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommonPresenter<V> extends MvpPresenter<V> {

    /**
     * Created once per presenter instance from AppClient's Retrofit setup.
     */
    public ApiStores apiStores = AppClient.retrofitForWebService().create(ApiStores.class);

    private LoadingDialog loadingDialog;

    /**
     * The dialog is created on first use, so mActivity must already be set; later calls re-show
     * the same instance.
     */
    public void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(mActivity);
        }
        loadingDialog.show();
    }

    /**
     * Nulling the field makes the next showLoading build a fresh dialog.
     */
    public void hiddenLoading() {
        if (loadingDialog != null) {
            loadingDialog.close();
            loadingDialog = null;
        }
    }

    /**
     * True while a dialog instance exists, which is not necessarily while it is visible.
     */
    public boolean isShowingDialog() {
        return loadingDialog != null;
    }

    private String toStart(String param) {
        StringBuilder startStr = new StringBuilder();
        startStr.append("<").append(param).append(">");
        return startStr.toString();
    }

    private String toEnd(String param) {
        StringBuilder endStr = new StringBuilder();
        endStr.append("</").append(param).append(">");
        return endStr.toString();
    }

    // Escapes markup characters so a value cannot alter the SOAP document structure
    private String escapeXml(String value) {
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }

    /**
     * All overloads send UTF-8 JSON; this one converts the map through org.json first.
     */
    public RequestBody getRequestBody(Map<String, Object> map) {
        JSONObject jsonObject = new JSONObject(map);
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
    }

    public RequestBody getRequestBody(JSONArray jsonArray) {
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonArray.toString());
    }

    public RequestBody getRequestBody(JsonObject jsonObject) {
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
    }

    public RequestBody getRequestBody(JSONObject jsonObject) {
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
    }

    /**
     * Each entry becomes an element named by its key that holds the escaped value, in map
     * iteration order; a null value becomes the text "null". For example, ZHWS_SendYzm with
     * str_phone=123 gives a Body element ZHWS_SendYzm wrapping str_phone with text 123.
     */
    public String getRequestBodyStr(String pathName, Map<String, Object> parameters) {
        StringBuffer sb = new StringBuffer();
        for (Map.Entry<String, Object> entry : parameters.entrySet()) {
            sb.append(toStart(entry.getKey())).append(escapeXml(String.valueOf(entry.getValue()))).append(toEnd(entry.getKey()));
        }
        // Any request with a UserId key also carries SingleLoginNum, read from the stored
        // singleNum preference, which defaults to empty.
        if (parameters.containsKey("UserId")) {
            sb.append(toStart("SingleLoginNum")).append(escapeXml(String.valueOf(SpUtil.getString("singleNum", "")))).append(toEnd("SingleLoginNum"));
        }
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><" + pathName + " xmlns=\"http://tempuri.org/\">" + sb.toString() + "</" + pathName + "></soap:Body></soap:Envelope>";
    }
}
