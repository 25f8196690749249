/*
 * Builds request headers holding the given client key and an octet-stream body type.
 */
package app.face;

import java.util.HashMap;

final class ApiHeaders extends HashMap<String, String> {
    ApiHeaders(String clientKey) {
        put("X-CLIENT-KEY", clientKey);
        put("Content-Type", "application/octet-stream");
    }
}
