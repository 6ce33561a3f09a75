/*
 * Uploads a feedback text to "user/uploadFeedback" as a JSON object body and returns a
 * FeedbackCommitResponse through responseHandler. getStringContent wraps the stored content with
 * GetFeedbackJson.get, and onResponseReceived parses the reply.
 */
package com.alrilia.colorformula.api.request;

import com.alrilia.colorformula.api.CallAPI;
import com.alrilia.colorformula.api.json.GetFeedbackJson;
import com.alrilia.colorformula.api.response.FeedbackCommitResponse;
import com.alrilia.colorformula.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackCommitRequest extends CallAPI<FeedbackCommitResponse>{

    private String content;

    public FeedbackCommitRequest(String content){
        this.content = content;
    }


    /*
   * (non-Javadoc)
   *
   * @see com.alrilia.colorformula.api.CallAPI#serviceComponent()
   */
    @Override
    protected String serviceComponent() {
        return "user/uploadFeedback";
    }

    /*
     * (non-Javadoc)
     *
     * @see com.alrilia.colorformula.api.CallAPI#getStringContent()
     */
    @Override
    protected String getStringContent() {
        JSONObject jsonObject = null;
        try {
            // A JSONException raised while building the object is printed and logged and is not
            // rethrown.
            jsonObject = GetFeedbackJson.get(content);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.logE(e.getMessage());
        }

        // The body is the compact JSON text of the object built above.
        return jsonObject.toString();
    }

    @Override
    protected void onResponseReceived(String response) throws Exception {
        // The raw reply goes straight into the response constructor, with no empty check here.
        FeedbackCommitResponse feedbackCommitResponse = new FeedbackCommitResponse(response);
        responseHandler.handleResponse(feedbackCommitResponse);
    }
}
