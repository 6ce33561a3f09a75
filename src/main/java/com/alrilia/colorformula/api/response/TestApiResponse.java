/*
 * A response type that adds no fields or parsing beyond APIResponse.
 */
package com.alrilia.colorformula.api.response;

public class TestApiResponse extends APIResponse {
}
