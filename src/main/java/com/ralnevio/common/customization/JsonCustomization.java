package com.ralnevio.common.customization;

import androidx.annotation.Keep;

import java.util.List;

/**
 * A POJO class, with the typical customization json structure that can be converted into view.
 * Contains 2 fields:
 * <ul>
 *     <li>List containing all view objects</li>
 *     <li>Json schema version</li>
 * </ul>
 *
 * @see ViewObject
 */
@Keep
@SuppressWarnings("unused")
class JsonCustomization {

    /**
     * Stays null until the parser finds a JSON array under "objects"; a customization whose array
     * is absent makes the parser throw, so callers never see null here.
     */
    private List<ViewObject> objects = null;
    /**
     * Copied as whatever JSON value sits under "version", and only if it is non-empty.
     */
    private String version;

    JsonCustomization() {

    }

    public List<ViewObject> getObjects() {
        return objects;
    }

    public void setObjects(List<ViewObject> objects) {
        this.objects = objects;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

}
