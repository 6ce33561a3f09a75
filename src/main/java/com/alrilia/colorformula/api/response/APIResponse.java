/*
 * Common base type for every parsed reply a handler can receive.
 */
package com.alrilia.colorformula.api.response;

public abstract class APIResponse {

    public APIResponse(){ }

}
