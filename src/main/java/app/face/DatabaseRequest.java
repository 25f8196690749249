/*
 * Sends an upload through an ApiClient and turns the reply into model objects for a
 * ResponseListener. execute hands the client a callback. handleResponse sends failures to
 * onFailure and passes the body to parseResponse. parseResponse switches on the type fixed at
 * construction to pick the result shape: a single Entry, Item or Record, a Page of one of them, a
 * list of Person, or UTF-8 bytes. An exception while parsing is logged and reported as a failure
 * instead of escaping into the client callback.
 */
package app.face;

import java.util.ArrayList;

import listener.ResponseListener;

import camera.util.Logger;

import model.Entry;
import model.Item;
import model.Page;
import model.Person;
import model.Record;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class DatabaseRequest {
    final ApiClient client;
    /**
     * Chooses the parse branch: 0 Entry, 1 Page of Entry, 2 Page of Item, 3 Item, 4 Page of
     * Record, 5 Record, 6 Person list, 7 raw bytes. Any other value yields null.
     */
    final int type;

    public DatabaseRequest(int type, ApiClient client) {
        this.type = type;
        this.client = client;
    }

    /**
     * The client sends the upload and hands back its outcome.
     */
    public final void execute(UploadParams uploadParams, ResponseListener responseListener) {
        this.client.send(uploadParams, result -> handleResponse(responseListener, result));
    }

    /**
     * Either result reaches the listener only when one is present.
     */
    private void handleResponse(ResponseListener responseListener, ErrorResult errorResult) {
        boolean success = errorResult.success;
        if (!success) {
            // A missing message gets a fixed text, so a failure never reaches the listener with a
            // null message.
            String message = errorResult.message == null ? "Response json in null" : errorResult.getMessage();
            if (responseListener != null) {
                responseListener.onFailure(message);
            }
        }
        // Stops after a failure, so the listener never gets both onFailure and onSuccess for one
        // reply. With no listener, nothing is parsed.
        if (!success || responseListener == null) {
            return;
        }
        try {
            // A null body reaches onSuccess as null rather than as a failure.
            responseListener.onSuccess(parseResponse(errorResult.body));
        } catch (Exception e) {
            Logger.logError(e);
            responseListener.onFailure(e.getMessage());
        }
    }

    // The request type decides how the response body is parsed.
    protected final Object parseResponse(String body) throws JSONException {
        // A missing body yields null for every type, before any JSON is built.
        if (body == null) {
            return null;
        }
        switch (this.type) {
            case 0:
                // A malformed body throws JSONException here, which handleResponse turns into a
                // failure.
                return Entry.fromJson(new JSONObject(body));
            case 1:
                Page<Entry> page = new Page<>();
                ArrayList list = new ArrayList();
                JSONObject json = new JSONObject(body);
                // optJSONArray gives null for an absent or non-array items key, which leaves the
                // page with an empty list.
                JSONArray items = json.optJSONArray("items");
                if (items != null) {
                    for (int i = 0; i < items.length(); i++) {
                        Entry entry = Entry.fromJson(items.optJSONObject(i));
                        // Items that fromJson returns as null are skipped, so the list can be
                        // shorter than the array.
                        if (entry != null) {
                            list.add(entry);
                        }
                    }
                }
                page.setItems(list);
                // optInt falls back to 0 when a key is missing. For example, a body of {} yields
                // an empty page with totalPages and page both 0.
                page.setTotalPages(json.optInt("totalPages"));
                page.setPage(json.optInt("page"));
                return page;
            case 2:
                // Same paging shape as case 1, for Item values.
                Page<Item> page2 = new Page<>();
                ArrayList list2 = new ArrayList();
                JSONObject json2 = new JSONObject(body);
                JSONArray items2 = json2.optJSONArray("items");
                if (items2 != null) {
                    for (int i2 = 0; i2 < items2.length(); i2++) {
                        Item item = Item.fromJson(items2.optJSONObject(i2));
                        if (item != null) {
                            list2.add(item);
                        }
                    }
                }
                page2.setItems(list2);
                page2.setTotalPages(json2.optInt("totalPages"));
                page2.setPage(json2.optInt("page"));
                return page2;
            case 3:
                return Item.fromJson(new JSONObject(body));
            case 4:
                // Same paging shape again, for Record values.
                Page<Record> page3 = new Page<>();
                ArrayList list3 = new ArrayList();
                JSONObject json3 = new JSONObject(body);
                JSONArray items3 = json3.optJSONArray("items");
                if (items3 != null) {
                    for (int i3 = 0; i3 < items3.length(); i3++) {
                        Record record = Record.fromJson(items3.optJSONObject(i3));
                        if (record != null) {
                            list3.add(record);
                        }
                    }
                }
                page3.setItems(list3);
                page3.setTotalPages(json3.optInt("totalPages"));
                page3.setPage(json3.optInt("page"));
                return page3;
            case 5:
                return Record.fromJson(new JSONObject(body));
            case 6:
                ArrayList list4 = new ArrayList();
                // Persons come from a persons array, not items, and are returned as a plain list
                // with no paging fields.
                JSONArray persons = new JSONObject(body).optJSONArray("persons");
                if (persons != null) {
                    for (int i4 = 0; i4 < persons.length(); i4++) {
                        Person person = Person.fromJson(persons.optJSONObject(i4));
                        if (person != null) {
                            list4.add(person);
                        }
                    }
                }
                return list4;
            case 7:
                // The body is handed back as bytes instead of being parsed as JSON.
                return StringBytes.toUtf8Bytes(body);
            default:
                // Unknown types give null, which onSuccess then receives as the result.
                return null;
        }
    }
}
