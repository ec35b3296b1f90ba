/*
 * A Gson-serialised bean. ReadHistoryUtil saves it as JSON in shared preferences and sends its
 * fields as form values when it uploads.
 */
package com.brabedex.doufu.services.history;

/** One reading-history entry: the work, where the reader is, and when. */
public class ReadRecord {
    /**
     * type and novel_id together form ReadHistoryUtil's storage key: type 1 with id "42" gives
     * "1_42". A record saved with a changed type or id therefore becomes a separate entry.
     */
    private int type;
    private String novel_id;
    /**
     * section_id, img_url and progress start as empty strings, but their setters accept null,
     * which is why the upload form still checks them for null.
     */
    private String section_id = "";
    private int position;
    private int all_num;
    private String name;
    private String img_url = "";
    private String progress = "";
    /**
     * time is kept in the stored JSON but is not part of the upload form.
     */
    private String time;

    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public String getNovel_id() { return novel_id; }
    public void setNovel_id(String novel_id) { this.novel_id = novel_id; }
    public String getSection_id() { return section_id; }
    public void setSection_id(String section_id) { this.section_id = section_id; }
    public int getPosition() { return position; }
    public void setPosition(int position) { this.position = position; }
    public int getAll_num() { return all_num; }
    public void setAll_num(int all_num) { this.all_num = all_num; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getImg_url() { return img_url; }
    public void setImg_url(String img_url) { this.img_url = img_url; }
    public String getProgress() { return progress; }
    public void setProgress(String progress) { this.progress = progress; }
    public String getTime() { return time; }
    public void setTime(String time) { this.time = time; }
}
