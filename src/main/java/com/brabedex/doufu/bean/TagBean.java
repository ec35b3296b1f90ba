package com.brabedex.doufu.bean;

import java.io.Serializable;

/** A tag of a work. */
public class TagBean implements Serializable {
    public String id = "";
    public String name = "";
}
