package model;

import lombok.Getter;

import org.json.JSONObject;

/**
 * A person found by a search, with how similar its best image is to the searched face.
 */
@Getter
public class Person {
    private String id;
    private String name;
    private double similarity;

    public static Person fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        Person person = new Person();
        person.id = json.optString("id");
        person.name = json.optString("name");
        // optDouble gives NaN when the similarity is missing or not a number.
        person.similarity = json.optDouble("similarity");
        return person;
    }
}
