package com.valberex.architecture.component.shared.domain;

import java.io.Serializable;
import java.util.List;

/**
 * A server resource: its id and its links. In JSON:
 * {"id": 7, "links": [{"rel": "self", "href": "http://...", "methods": ["GET", "PUT", "DELETE"]}]}.
 * A link without methods allows GET only.
 */
public class BaseDomain implements Serializable {

    private long id;

    private List<Link> links;

    public static class Link implements Serializable {
        private String rel;
        private String href;
        private List<String> methods;
    }

    public long getId() {
        return id;
    }

    private Link findLink(String rel) {
        if (links == null) {
            return null;
        }
        for (Link link : links) {
            if (rel.equals(link.rel)) {
                return link;
            }
        }
        return null;
    }

    /**
     * The href of the link with this rel, or null.
     */
    public String getLink(String rel) {
        Link link = findLink(rel);
        return link != null ? link.href : null;
    }

    public boolean hasLink(String rel) {
        return findLink(rel) != null;
    }

    public boolean linkHasMethod(String rel, String method) {
        Link link = findLink(rel);
        if (link == null) {
            return false;
        }
        if (link.methods == null || link.methods.isEmpty()) {
            return "GET".equalsIgnoreCase(method);
        }
        for (String linkMethod : link.methods) {
            if (linkMethod.equalsIgnoreCase(method)) {
                return true;
            }
        }
        return false;
    }
}
