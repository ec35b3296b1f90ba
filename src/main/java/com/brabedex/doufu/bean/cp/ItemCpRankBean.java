package com.brabedex.doufu.bean.cp;

import com.brabedex.doufu.bean.base.ResponseBaseBean;

/** ApiServer answer (status, user_msg); no caller reads its data yet. */
public class ItemCpRankBean extends ResponseBaseBean {
}
