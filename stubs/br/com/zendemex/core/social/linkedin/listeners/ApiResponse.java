// Stand-in for the LinkedIn SDK's API response: its data as JSON.
package br.com.zendemex.core.social.linkedin.listeners;

import org.json.JSONObject;

public class ApiResponse {

    private final JSONObject responseData;

    public ApiResponse(JSONObject responseData) {
        this.responseData = responseData;
    }

    public JSONObject getResponseDataAsJson() {
        return responseData;
    }
}
