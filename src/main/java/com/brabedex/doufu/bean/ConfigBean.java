package com.brabedex.doufu.bean;

import java.io.Serializable;

/** The app's global config: a pop-up shown once per id on the home screen, and the home buoy. */
public class ConfigBean implements Serializable {
    private PupUp pop_up;
    private Buoy buoy;

    public PupUp getPop_up() {
        return pop_up;
    }

    public void setPop_up(PupUp pop_up) {
        this.pop_up = pop_up;
    }

    public Buoy getBuoy() {
        return buoy;
    }

    public void setBuoy(Buoy buoy) {
        this.buoy = buoy;
    }

    /** The pop-up banner: a buoy that also names what its tap opens. */
    public static class PupUp extends Buoy {
        private int object_type;

        public int getObject_type() {
            return object_type;
        }
    }

    public static class Buoy implements Serializable {
        private int id;
        private boolean visible;
        private String image;
        private String url;

        public int getId() {
            return id;
        }

        public boolean isVisible() {
            return visible;
        }

        public void setVisible(boolean visible) {
            this.visible = visible;
        }

        public String getImage() {
            return image;
        }

        public String getUrl() {
            return url;
        }
    }
}
