/*
 * A serializable holder for one partner platform entry, so it can be put whole into a Bundle or
 * Intent.
 */
package com.elbevik.app.klxt.teacher.account.model;

import java.io.Serializable;

/**
 * A partner platform entry: its id, name and login page. Stored in the klxt_hjy table.
 */
public class HjyInfo implements Serializable {
    /**
     * The id is boxed, so an entry whose id was never set reports null, not 0.
     */
    private Integer id;
    private String name;
    private String loginUrl;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLoginUrl() {
        return loginUrl;
    }

    public void setLoginUrl(String loginUrl) {
        this.loginUrl = loginUrl;
    }
}
