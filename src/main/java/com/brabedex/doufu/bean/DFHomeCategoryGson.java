/*
 * Holds one section's title and its entries. Nothing here fills the fields, so both stay null
 * until set from an answer.
 */
package com.brabedex.doufu.bean;

import java.io.Serializable;

/** The entries of one home section. */
public class DFHomeCategoryGson implements Serializable {
    private String title;
    private java.util.List<DFHomeCategoryDetailBean> list;

    public String getTitle() { return title; }
    public java.util.List<DFHomeCategoryDetailBean> getList() { return list; }
}
