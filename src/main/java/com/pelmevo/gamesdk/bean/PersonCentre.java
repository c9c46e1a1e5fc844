/*
 * Carries the user-centre answer that PersonCentrePresenter loads and passes to
 * PersonCentreView.showPersonCentre. service and menuItem share the ServiceBean shape, so one list
 * view can show either list. Every type here is Serializable, so the whole object can go through
 * Java serialization.
 */
package com.pelmevo.gamesdk.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The user-centre data: bound mobile and e-mail, service contacts and extra menu pages.
 */
public class PersonCentre implements Serializable {
    private String mobile;
    private String email;
    private List<ServiceBean> service;
    private List<ServiceBean> menuItem;

    public String getMobile() {
        return mobile;
    }

    public String getEmail() {
        return email;
    }

    public List<ServiceBean> getService() {
        return service;
    }

    public List<ServiceBean> getMenuItem() {
        return menuItem;
    }

    /**
     * Shared by both lists. It has no setters, so entries are only read once built.
     */
    public static class ServiceBean implements Serializable {
        private String name;
        private String content;
        private String title;
        private String url;

        public String getName() {
            return name;
        }

        public String getContent() {
            return content;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }
    }
}
