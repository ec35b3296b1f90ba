package com.brabedex.doufu.bean;

/** One chapter of the user's own novel, as the author's chapter list shows it. */
public class NovelSectionBean extends MineAbstractBean {

    /** Counters of the chapter. */
    public static class ActionMsg implements java.io.Serializable {
        private String read_times = "";

        public String getRead_times() { return read_times; }
        public void setRead_times(String read_times) { this.read_times = read_times; }
    }

    private String id = "";
    private String title = "";
    private String topicId = "";
    /** 4, 6, 7, 8: under review; 5: refused. */
    private String draft_status;
    /** "1": locked chapter. */
    private String locked;
    /** "1": paid chapter (no read count shown). */
    private String is_pay;
    /** Publication time, seconds since 1970. */
    private String update_time;
    private String length;
    /** True while a local backup of the chapter is not yet uploaded. */
    private boolean backupUnSync;
    private ActionMsg actionMsg;
    private UserBean user = new UserBean();

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getTopicId() { return topicId; }
    public void setTopicId(String topicId) { this.topicId = topicId; }
    public String getDraft_status() { return draft_status; }
    public void setDraft_status(String draft_status) { this.draft_status = draft_status; }
    public String getLocked() { return locked; }
    public void setLocked(String locked) { this.locked = locked; }
    public String getIs_pay() { return is_pay; }
    public void setIs_pay(String is_pay) { this.is_pay = is_pay; }
    public String getUpdate_time() { return update_time; }
    public void setUpdate_time(String update_time) { this.update_time = update_time; }
    public String getLength() { return length; }
    public void setLength(String length) { this.length = length; }
    public boolean isBackupUnSync() { return backupUnSync; }
    public void setBackupUnSync(boolean backupUnSync) { this.backupUnSync = backupUnSync; }
    public ActionMsg getActionMsg() { return actionMsg; }
    public void setActionMsg(ActionMsg actionMsg) { this.actionMsg = actionMsg; }
    public UserBean getUser() { return user; }
    public void setUser(UserBean user) { this.user = user; }
}
