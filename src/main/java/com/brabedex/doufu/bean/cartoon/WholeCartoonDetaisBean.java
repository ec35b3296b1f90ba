package com.brabedex.doufu.bean.cartoon;

import java.io.Serializable;
import java.util.List;

/** A comic with its chapters and the script its web pages need. */
public class WholeCartoonDetaisBean implements Serializable {
    private CartoonDetail detail;
    private List<CartoonSectionInfo> section_info;
    private String js_url = "";

    public CartoonDetail getDetail() { return detail; }
    public List<CartoonSectionInfo> getSection_info() { return section_info; }
    public String getJs_url() { return js_url; }
}
