/*
 * Holds one ApiRequest of attributes, null until setAttributes is called.
 */
package app.model;

import app.order.ApiRequest;

public class AttributeHolder {
    private ApiRequest attributes;

    public ApiRequest getAttributes() {
        return attributes;
    }

    public void setAttributes(ApiRequest attributes) {
        this.attributes = attributes;
    }
}
