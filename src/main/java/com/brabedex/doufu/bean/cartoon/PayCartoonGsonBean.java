package com.brabedex.doufu.bean.cartoon;

import com.brabedex.doufu.bean.base.ResponseBaseBean;

/** ApiServer answer (status, user_msg); no caller reads its data yet. */
public class PayCartoonGsonBean extends ResponseBaseBean {
}
