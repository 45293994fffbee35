// Stand-in replacement for the LiteHttp library, written for this project.
package com.litesuits.http.request.content.multi;

/**
 * One text field of a multipart/form-data body. A null value is sent as an empty string.
 */
public class StringPart {
    private final String name;
    private final String value;

    public StringPart(String name, String value) {
        this.name = name;
        this.value = value == null ? "" : value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
