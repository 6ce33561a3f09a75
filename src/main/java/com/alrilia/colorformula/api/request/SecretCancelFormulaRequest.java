/*
 * Builds the call that removes a private formula by its id. It names the service path
 * "formula/deletePrivate", adds the id as the "formulaid" parameter, and turns the reply text into
 * a SecretCancelFormulaResponse that is passed to the inherited response handler.
 */
package com.alrilia.colorformula.api.request;

import com.alrilia.colorformula.api.CallAPI;
import com.alrilia.colorformula.api.response.SecretCancelFormulaResponse;

import java.util.HashMap;

public class SecretCancelFormulaRequest extends CallAPI<SecretCancelFormulaResponse>{

    private Long formulaid;
    
    public SecretCancelFormulaRequest(Long formulaid){
        super();
        this.formulaid=formulaid;
    }
    
    @Override
    protected String serviceComponent() {
        return "formula/deletePrivate";
    }
    
    @Override
    protected HashMap<String, String> getParameters() {
        HashMap<String, String> parameters = super.getParameters();
        // A null id is sent as the text "null", because String.valueOf turns a null Long into that
        // text.
        parameters.put("formulaid", String.valueOf(formulaid));
        return parameters;
    }

    @Override
    protected void onResponseReceived(String respString) throws Exception {
        SecretCancelFormulaResponse response = new SecretCancelFormulaResponse(respString);
        responseHandler.handleResponse(response);
    }

}
