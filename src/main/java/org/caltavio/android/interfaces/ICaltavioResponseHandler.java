/*
 * Receives one request's outcome: the JSON body on success, or a numeric server code with a JSON
 * errors object.
 */
package org.caltavio.android.interfaces;

import org.json.JSONObject;

public interface ICaltavioResponseHandler {

    void onSuccess(JSONObject response);

    void onError(int serverCode, JSONObject errors);
}
