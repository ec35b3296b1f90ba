package com.brabedex.doufu.services.history;

import com.brabedex.doufu.bean.base.ResponseBaseBean;

/** ApiServer answer (status, user_msg); no caller reads its data yet. */
public class ReadRecordGson extends ResponseBaseBean {
}
