package com.brabedex.doufu.bean.cp;

import java.io.Serializable;

/** Data item of an ApiServer answer; no caller reads its fields yet. */
public class NovelCPBanner implements Serializable {
}
