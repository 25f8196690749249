/*
 * Abstract base type that turns a JSON object into an exception.
 */
package app.face;

import org.json.JSONObject;

abstract class AbstractResultParser {
    protected abstract Exception readError(JSONObject json);
}
