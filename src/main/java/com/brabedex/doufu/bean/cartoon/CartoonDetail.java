package com.brabedex.doufu.bean.cartoon;

import java.io.Serializable;

/** A comic: its id and where its chapters come from ("1": pages on the web). */
public class CartoonDetail implements Serializable {
    private String id = "";
    private String origin = "";

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getOrigin() { return origin; }
    public void setOrigin(String origin) { this.origin = origin; }
}
