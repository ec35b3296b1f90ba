package com.brabedex.doufu.bean;

import com.brabedex.doufu.bean.base.ResponseBaseBean;

/** Answer of favorite/collect_updated_count: data.count = collected novels updated since last read. */
public class CollectUnReadBean extends ResponseBaseBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private int count;

        public int getCount() {
            return count;
        }
    }
}
